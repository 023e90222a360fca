/*
 * Compresses local images to Base64 and uploads them on a fixed thread pool, tracking each one in
 * a map keyed by its tag. upLoadImage decides whether an image needs sending, upLoadsync registers
 * it and queues the work, and the worker compresses it and posts it through one of two managers
 * chosen by state. Success and failure both go to the single onSuccess callback, with uploadState
 * 2 meaning uploaded and 3 meaning failed. removeImage and showDownAll change shared state that
 * the response handlers check, so late responses for removed images or after shutdown change
 * nothing.
 */
package com.belromex.manager

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import com.belromex.bean.UpLoadImageBean
import com.belromex.data.ResultDate
import com.belromex.inlife.manager.DisputeManager
import com.belromex.inlife.model.UpLoadImageInfo
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.StringUtil
import org.kymjs.kjframe.utils.DensityUtils
import org.kymjs.kjframe.utils.ImageUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The callback gets both finished and failed images, so receivers must read uploadState to tell
 * them apart.
 */
class UploadManger(private val mActivity: Context, internal val callback: UploadCallback) {
    /**
     * Only images with a non-null tag are stored here, and handlers look up the current entry by
     * tag rather than the captured bean.
     */
    internal val upLoadImages = ConcurrentHashMap<String, UpLoadImageBean>()
    private val fixedThreadPool: ExecutorService // 创建一个线程池
    var isShutDown: Boolean = false
    /**
     * Selects the upload route: YTX posts through UserManager, and any other value posts through
     * DisputeManager.
     */
    internal var state = INLIFE

    interface UploadCallback {
        fun onSuccess(imageBean: UpLoadImageBean)
    }

    init {
        val nThreads = Runtime.getRuntime().availableProcessors()
        // Pool size equals the core count, for example 8 cores gives 8 concurrent
        // compress-and-upload tasks, and further tasks wait in the queue.
        fixedThreadPool = Executors.newFixedThreadPool(nThreads)
    }

    internal fun compressImages(image: UpLoadImageBean): String {
        //修改宽高可调节图片大小
        val imgMaxWidth = 600
        val imgMaxHeight = 600
        // Each side is the smaller of 600 and the screen size, for example a 1080 pixel wide
        // screen gives 600.
        val width = Math.min(imgMaxWidth,DensityUtils.getScreenW(mActivity))
        val height = Math.min(imgMaxHeight,DensityUtils.getScreenH(mActivity))
        val options = ImageUtils.setImageOptions(mActivity, image.url, width, height)
        val bitmap = BitmapFactory.decodeFile(image.url, options)

        val compressBitmap = ImageUtils.compressBitmap(bitmap, 100, options)
        val imgBytes = ImageUtils.bitmapToBytes(compressBitmap)
        Log.e("compressImages", "" + DensityUtils.getScreenW(mActivity))
        Log.e("imgBytesize", "${imgBytes.size / 1024}k")

        // The bytes are already extracted, so both bitmaps can be released before encoding.
        compressBitmap.recycle()
        bitmap.recycle()
        System.gc()
        // DEFAULT flags add line breaks, and the text is about 4/3 of the byte size.
        val imgBase64 = Base64.encodeToString(imgBytes, Base64.DEFAULT)
        Log.e("imgBase64size", "${imgBase64.length / 1024}k")
        return imgBase64
    }

    private fun upLoadsync(image: UpLoadImageBean) {
        // Registering before queuing lets a repeat upLoadImage call see the image while it is
        // still pending.
        image.tag?.let { upLoadImages.put(it, image) }
        fixedThreadPool.execute(object: Runnable {
            override fun run() {
                // Covers a task that starts after showDownAll set the flag.
                if (isShutDown) return
                // 1 marks the image as in progress.
                image.uploadState = 1
                image.tag?.let { upLoadImages.put(it, image) }
                // Any compression error is reported as a failure and ends the task without a
                // network call.
                val imgBase64 = try {
                    compressImages(image)
                } catch (e: Exception) {
                    failAction(image)
                    return
                }
                if (state == YTX) {
                    val params = HashMap<String, String>()
                    params["image"] = imgBase64
                    UserManager.getInstance().uploadDisputeImage(params, object : HttpPostListener<ResultDate> {
                        override fun onResult(statusCode: Int, result: HttpResult<ResultDate>) {
                            // A removed tag, a deleted bean or a shutdown makes the response do
                            // nothing.
                            if (upLoadImages[image.tag] != null) {
                                val upLoadImageBean = upLoadImages[image.tag]
                                if (upLoadImageBean != null && upLoadImageBean.isDelete) return
                                if (isShutDown) return
                                // A non-200 status or a false result both fall through to
                                // failAction.
                                if (statusCode == 200) {

                                    val resultDate = result.data
                                    if (resultDate.result) {
                                        //成功
                                        if (upLoadImages[image.tag] != null) {
                                            upLoadImages[image.tag]?.uploadState = 2
                                            upLoadImages[image.tag]?.httpUrl = resultDate.path
                                            callback.onSuccess(upLoadImages[image.tag]!!)
                                        }
                                        return
                                    }
                                }
                                failAction(image)
                            }
                        }
                    })
                } else {
                    // On this route any onResult counts as success, so httpUrl is null when the
                    // response lacks the path.
                    DisputeManager.manager.upLoadImage(imgBase64, object : HttpPostAdapterListener<UpLoadImageInfo>() {
                        override fun onResult(statusCode: Int, result: HttpResult<UpLoadImageInfo>?) {
                            if (upLoadImages[image.tag] != null) {
                                val upLoadImageBean = upLoadImages[image.tag]
                                if (upLoadImageBean != null && upLoadImageBean.isDelete) return
                                if (isShutDown) return

                                if (upLoadImages[image.tag] != null) {
                                    upLoadImages[image.tag]?.uploadState = 2
                                    upLoadImages[image.tag]?.httpUrl = result?.jsonResult?.data?.imagePath
                                    callback.onSuccess(upLoadImages[image.tag]!!)
                                }
                            }
                        }

                        // Both failure paths report state 3 through failAction.
                        override fun onFailResult(statusCode: Int, result: HttpResult<UpLoadImageInfo>?) {
                            failAction(image)
                        }

                        override fun onOtherResult(result: HttpResult<UpLoadImageInfo>?) {
                            failAction(image)
                        }
                    })
                }
            }
        })
    }

    /**
     * Applies the same guards as the success handlers and reports state 3 through onSuccess.
     */
    fun failAction(image: UpLoadImageBean) {
        if (upLoadImages[image.tag] != null) {
            val upLoadImageBean = upLoadImages[image.tag]
            if (upLoadImageBean != null && upLoadImageBean.isDelete) return
            if (isShutDown) return
            if (upLoadImages[image.tag] != null) {
                upLoadImages[image.tag]?.uploadState = 3
                callback.onSuccess(upLoadImages[image.tag]!!)
            }
        }
    }

    /**
     * Position is the index in datas, and untracked entries still use up an index: for [a,
     * untagged, c], a gets 0 and c gets 2.
     */
    fun reSetPosition(datas: List<UpLoadImageBean>) {
        var i = 0
        for (image in datas) {
            val tag = image.tag
            if (tag != null) {
                val bean = upLoadImages[tag]
                if (bean != null) bean.position = i
            }
            i++
        }
    }

    /**
     * After removal, lookups by this tag find nothing, so pending responses for it are ignored.
     */
    fun removeImage(tag: String) {
        val imageBean = upLoadImages[tag]
        if (imageBean != null) {
            imageBean.isDelete = true
        }
        upLoadImages.remove(tag)
    }

    fun setState(state: Int) {
        this.state = state
    }

    /**
     * shutdownNow discards queued tasks and interrupts running ones, and the pool is never
     * recreated, so this manager cannot upload again.
     */
    fun showDownAll() {
        isShutDown = true
        upLoadImages.clear()
        fixedThreadPool.shutdownNow()
    }

    fun upLoadImage(images: List<UpLoadImageBean>) {
        for (image in images) {
            upLoadImage(image)
        }
    }

    fun upLoadImage(images: UpLoadImageBean) {
        // Only an image already in state 2 skips the upload and is reported again at once, while
        // unknown, pending or failed images are queued again.
        val uploadBean = upLoadImages[images.tag]
        if (!StringUtil.isNull(uploadBean)) {
            if (uploadBean != null && uploadBean.uploadState == 2) {
                callback.onSuccess(images)
            } else {
                upLoadsync(images)
            }
        } else {
            upLoadsync(images)
        }
    }

    companion object {
        /**
         * Values passed to setState to choose the upload route.
         */
        val YTX = 1
        val INLIFE = 2
    }
}
