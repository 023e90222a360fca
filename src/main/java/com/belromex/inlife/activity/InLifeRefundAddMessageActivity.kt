/*
 * Lets the user write a message of up to 200 characters and attach up to five photos, then submits
 * them to a dispute identified by the launching intent. Photos come from the gallery picker or
 * from the camera followed by the system cropper. Each photo is added to `uploadImages` and shown
 * in the grid adapter. `startUploadImageQueue` then uploads waiting items one at a time, guarded
 * by `isUploading`. Submitting sends the text plus the comma-joined server paths of every uploaded
 * item, so anything still waiting or failed is left out.
 */
package com.belromex.inlife.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.belromex.R
import com.belromex.activity.ImagesActivity
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.InLifeChoosePicListAdapter
import com.belromex.inlife.manager.DisputeManager
import com.belromex.inlife.model.NewImageMessage
import com.belromex.inlife.model.UpLoadImageInfo
import com.belromex.multiselect.ImageFloderActivity
import com.belromex.widget.CustomDialogView
import com.belromex.widget.dialog.CommonItemDialog
import com.belromex.zxing.PermissionSetting

import java.io.File

import kotlinx.android.synthetic.main.activity_in_life_refund_add_message.*

import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.KeyboardUtils
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.DensityUtils
import org.kymjs.kjframe.utils.FileUtils
import org.kymjs.kjframe.utils.ImageUtils

class InLifeRefundAddMessageActivity : SwipeBackActivity(), InLifeChoosePicListAdapter.Companion.SelectImageUploadListener {
    /**
     * Cap on attached images; it is passed to the picker together with the current count.
     */
    private val maxNun = 5
    private val imageName = "photo.jpg" // 拍照选择的图片的文件名

    private var currentMills: String = ""
    private var cameraUrl: String = ""
    private var smallImagePath: String = ""
    private var disputeNo: String = ""
    private var updatedAt: Long = 0

    /**
     * Every attached image in grid order, each holding its own status (0 waiting, 1 failed, 2
     * uploaded). The adapter is redrawn from this list.
     */
    private val uploadImages = ArrayList<NewImageMessage>()
    /**
     * Gets each server path on upload success.
     */
    private val upLoadSuccessImages = ArrayList<String>()
    private var scanUrls: ArrayList<String> = ArrayList()
    var adapter: InLifeChoosePicListAdapter? = null
    private var uriTempFile: Uri? = null
    /**
     * Set by a removal from the grid. The next `startUpLoadImage` call clears it and re-runs the
     * queue instead of uploading, so the choice of item is made again from the changed list.
     */
    var isUserCancel: Boolean = false
    /**
     * True while one upload request is in flight; it keeps the queue to a single request at a
     * time.
     */
    private var isUploading = false
    /**
     * Distinct from codes 1 (camera) and 2 (gallery) so `onActivityResult` can tell the three
     * results apart.
     */
    private val REQUEST_CODE_CROP = 10
    // 检查权限工具类
    private var mSetting: PermissionSetting? = null


    /**
     * Leaves at once only when the text is empty and no image is attached; otherwise it asks for
     * confirmation because nothing is saved.
     */
    override fun onBackPressed() {
        if (TextUtils.isEmpty(edt_explain.text.toString()) && uploadImages.size <= 0) {
            finish()
        } else {
            showNoticeDialog()
        }
    }

    /**
     * 调用系统裁剪图片功能
     */
    private fun cropPhoto(uri: Uri) {
        // Asks the system cropper for a 1:1 square at screen width. On a 1080-pixel-wide screen
        // the output is 1080x1080. With `return-data` false, the result is written to
        // `uriTempFile` instead of being returned in the intent.
        val intent = Intent("com.android.camera.action.CROP")
        //如果Android版本7.0或以上要加入临时授权
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.setDataAndType(uri, "image/*")  // uri是已经选择的图片Uri
        intent.putExtra("crop", "true")
        intent.putExtra("scale", true)
        intent.putExtra("scaleUpIfNeeded", true)
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", DensityUtils.getScreenW(this))
        intent.putExtra("outputY", DensityUtils.getScreenW(this))
        intent.putExtra("noFaceDetection", true)
        intent.putExtra("return-data", false)
        // The timestamp makes each crop write a new file, so earlier crops that are already listed
        // are not overwritten.
        smallImagePath = "file://" + FileUtils.getSysPath() + "/" + System.currentTimeMillis() + "small.jpg"
        uriTempFile = Uri.parse(smallImagePath)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriTempFile)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        startActivityForResult(intent, REQUEST_CODE_CROP)    //启动系统裁剪
    }

    override fun initData() {
        super.initData()
        // Dispute number and its last-update time both come from the launcher. The time defaults
        // to 0 and is sent back as a string on submit.
        disputeNo = intent.getStringExtra("disputeNo")
        updatedAt = intent.getLongExtra("disputeUpdatedAt", 0)
        iv_back.setOnClickListener(this)
        tv_submit.setOnClickListener(this)


        // Keeps the "n/200" counter current as the user types.
        edt_explain.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // `count` is the number of characters this single edit inserted, not the total
                // length. A paste of more than 200 characters shows a toast and leaves the counter
                // as it was.
                if (count <= 200){
                    tv_explain_num.text = edt_explain.text.toString().length.toString() + "/200"
                }else{
                    ToastUtils.showMessage(this@InLifeRefundAddMessageActivity,"说明内容最多200字")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // This activity is the adapter's listener for add, remove, retry and preview clicks. The
        // grid shows five cells per row.
        adapter = InLifeChoosePicListAdapter(this, this)
        val layoutManager = GridLayoutManager(this, 5)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 2 is the gallery picker, 1 is the camera, and `REQUEST_CODE_CROP` is the cropper.
        // Only the camera and crop branches check `resultCode`.
        when (requestCode) {
            2 -> {
                // 这是从相册选取图片
                if (data == null) return
                // The picker returns local file paths. Each one becomes a new waiting entry before
                // the queue is started.
                val list: java.util.ArrayList<String>? = data.getStringArrayListExtra("imageUrlList")
                Log.e("list**", list.toString())
                for (i in 0 until list!!.size) {
                    val newImageMessage = NewImageMessage()
                    newImageMessage.imageUrl = list[i]
                    uploadImages.add(newImageMessage)
                }
                startUploadImageQueue()
            }

            1 -> {
                // 这是拍照
                if (resultCode != Activity.RESULT_OK) return
                // The camera wrote to the fixed file `imageName`, so that file is cropped. On API
                // 24+ it must be shared through a FileProvider URI; older versions use a plain
                // file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    //如果Android版本7.0或以上临时就得进行授权
                    val photoFile = File(FileUtils.getSysPath(), imageName)
                    val mUri: Uri =
                        FileProvider.getUriForFile(this, "com.quamevik.ymLifeStyle.fileprovider", photoFile)
                    cropPhoto(mUri)
                } else {
                    val mUri = Uri.fromFile(File(FileUtils.getSysPath(), imageName))
                    cropPhoto(mUri) //传递文件Uri对象
                }
            }

            REQUEST_CODE_CROP -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The path is rebuilt from `smallImagePath` because the crop result carries no
                    // data; the image lives only in the output file.
                    uriTempFile = Uri.parse(smallImagePath)
                    val imagePath = ImageUtils.getImageAbsolutePath(this@InLifeRefundAddMessageActivity, uriTempFile)
                    var newImageMessage = NewImageMessage()
                    newImageMessage.imageUrl = imagePath
                    uploadImages.add(newImageMessage)
                    startUploadImageQueue()
                }
            }
        }
    }

    /**
     * Uploads a single image. Status codes: 0 waiting, 1 failed, 2 uploaded. If the bitmap cannot
     * be decoded, no request is sent; the item is marked failed and the queue moves on.
     */
    private fun startUpLoadImage(b: NewImageMessage) {
        if (isUserCancel) {
            isUserCancel = false
            startUploadImageQueue()
            return
        }

        // Decode bounds are capped at 600 and at the screen size. A 1080x2340 screen gives
        // 600x600; a 480x800 screen gives 480x600.
        val w = if (600 > DensityUtils.getScreenW(this)) DensityUtils.getScreenW(this) else 600
        val h = if (600 > DensityUtils.getScreenH(this)) DensityUtils.getScreenH(this) else 600

        val options = ImageUtils.setImageOptions(this, b.imageUrl, w, h)
        val bitmap = BitmapFactory.decodeFile(b.imageUrl, options)

        if (bitmap != null) {
            // Compression quality 100 keeps full quality. Both bitmaps are recycled once the bytes
            // exist, to free memory before encoding.
            val finallyBitmap: Bitmap = ImageUtils.compressBitmap(bitmap, 100, options)
            val finallyBytes: ByteArray = ImageUtils.bitmapToBytes(finallyBitmap)
            finallyBitmap.recycle()
            bitmap.recycle()
            System.gc()
            // Flag 0 is Android's default Base64 mode, which includes line breaks in the output.
            val imgBase64 = Base64.encodeToString(finallyBytes, 0)
            // 0: 等待上传
            b.upLoadStatus = 0

            // Checked again after decoding because a removal may have happened during that work;
            // if so, nothing is sent and the queue is re-scanned.
            if (isUserCancel) {
                isUserCancel = false
                startUploadImageQueue()
                return
            }

            // Set before the request so that any queue call made meanwhile only refreshes the
            // grid. Each callback clears it before moving on.
            isUploading = true
            DisputeManager.getManager().upLoadImage(imgBase64, object : HttpPostAdapterListener<UpLoadImageInfo>() {
                override fun onResult(statusCode: Int, result: HttpResult<UpLoadImageInfo>?) {
                    Log.e("UpLoadImageInfo", (result!!.jsonResult.data as UpLoadImageInfo).imagePath)
                    // 2: 上传成功
                    b.upLoadStatus = 2

                    scanUrls.add("file://" + b.imageUrl!!)

                    // After success the item's `imageUrl` holds the server path; the local path
                    // survives only in `scanUrls`. Submit joins these server paths.
                    b.imageUrl = (result.jsonResult.data as UpLoadImageInfo).imagePath
                    upLoadSuccessImages.add((result.jsonResult.data as UpLoadImageInfo).imagePath)
                    isUploading = false
                    startUploadImageQueue()

                }

                override fun onFailResult(statusCode: Int, result: HttpResult<UpLoadImageInfo>?) {
                    super.onFailResult(statusCode, result)
                    // 1: 上传失败
                    b.upLoadStatus = 1

                    scanUrls.add("file://" + b.imageUrl!!)

                    isUploading = false
                    startUploadImageQueue()
                }

                // Other outcomes are treated as a failure, so the item becomes retryable and the
                // queue continues.
                override fun onOtherResult(result: HttpResult<UpLoadImageInfo>?) {
                    super.onOtherResult(result)
                    onFailResult(0, result)
                }
            })
        } else {
            // 1: 上传失败
            b.upLoadStatus = 1
            scanUrls.add("file://" + b.imageUrl)
            startUploadImageQueue()
        }
    }

    /**
     * Always refreshes the grid first, then starts the first item with status 0 unless a request
     * is in flight. Each upload callback calls back here, which drains the list one item at a
     * time.
     */
    private fun startUploadImageQueue() {
        if (adapter != null) {
            adapter!!.setData(uploadImages)
        }
        if (isUploading) return
        for (item in uploadImages) {
            if (item.upLoadStatus == 0) {
                startUpLoadImage(item)
                break
            }
        }
    }

    /**
     * Offers camera or album. Each option carries the permissions it needs, and the keyboard is
     * hidden so it doesn't cover the dialog.
     */
    override fun onAddClickListener(position: Int) {
        KeyboardUtils.hideSoftInput(this)
        CommonItemDialog.Builder()
            .setNoRadius(true)
            .setItemText(getString(R.string.camera_take), com.belromex.inlife.R.color.c666666, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requestPermission()
                }
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .setItemText(getString(R.string.mobile_album), com.belromex.inlife.R.color.c666666, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    toPick()
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE)
            .show(supportFragmentManager)
    }

    /**
     * `mSetting` is created here so the settings guide exists if the camera permission is later
     * denied permanently. Below API 23 the camera opens directly.
     */
    private fun requestPermission() {
        mSetting = PermissionSetting(this)
        // 判断当前Android版本号
        if (Build.VERSION.SDK_INT >= 23) {
            // 申请运行时权限
            requestRuntimePermission()
        } else {
            toTakePic()
        }
    }

    // 运行时权限的申请
    @RequiresApi(23)
    private fun requestRuntimePermission() {
        // 申请权限
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //申请相机权限
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
        } else {
            toTakePic()
        }
    }

    /**
     * Request code 1 here is the permission request, separate from the camera's activity result
     * code 1. If the denial still allows a rationale, it asks again; otherwise it sends the user
     * to the settings guide.
     */
    @RequiresApi(23)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1 ->   //获取CAMERA的回调
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        // 再次申请相机权限
                        requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
                    } else {
                        // 引导用户去设置中开启权限
                        val deniedPermissions = ArrayList<String>()
                        deniedPermissions.add(Manifest.permission.CAMERA)
                        mSetting?.showSetting(deniedPermissions)
                    }
                } else {
                    // 跳转到拍照界面
                    toTakePic()
                }
        }
    }

    /**
     * Drops the item and, when the index exists, the preview URL at the same position. This keeps
     * the two lists aligned only while their orders match.
     */
    override fun onRemoveClickListener(position: Int, imgUrls: ArrayList<NewImageMessage>) {
        uploadImages.removeAt(position)
        if (position < scanUrls.size) scanUrls.removeAt(position)
        if (adapter != null) {
            adapter!!.setData(uploadImages)
        }
        if (adapter != null) {
            adapter!!.notifyItemChanged(position)
        }
        // Removal during the queue makes the next upload attempt re-scan the changed list instead
        // of sending.
        isUserCancel = true
    }

    /**
     * Setting status 0 puts the item back in the queue. If another upload is running, it waits its
     * turn.
     */
    override fun onRetryClickListener(position: Int, data: java.util.ArrayList<NewImageMessage>) {
        uploadImages[position].upLoadStatus = 0
        startUploadImageQueue()
    }

    /**
     * The preview opens at the tapped position within `scanUrls`.
     */
    override fun onScanImageListener(position: Int) {
        toImagesViewActivity(position, scanUrls)
    }

    private fun toImagesViewActivity(currentItem: Int, imgUrls: java.util.ArrayList<String>) {
        val intent = Intent(this, ImagesActivity::class.java)
        intent.putExtra("urls", imgUrls)
        intent.putExtra("currentItem", currentItem)
        startActivity(intent)
    }

    /**
     * Result returns under request code 2.
     */
    private fun toPick() {
        val intent = Intent(this, ImageFloderActivity::class.java)
        intent.putExtra("imageNum", uploadImages.size)
        intent.putExtra("maxNum", maxNun)
        startActivityForResult(intent, 2)
    }


    /**
     * The camera writes the full-size photo to the fixed `imageName` file, which the result
     * handler under code 1 crops. Each capture overwrites the previous one.
     */
    private fun toTakePic() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        //判断版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= 24) {
            //如果在Android7.0以上,使用FileProvider获取Uri
            val photoFile = File(FileUtils.getSysPath(), imageName)
            intent.putExtra(
                MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                    this, "com.quamevik.ymLifeStyle.fileprovider",
                    photoFile
                )
            )
        } else {
            //否则使用Uri.fromFile(file)方法获取Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(FileUtils.getSysPath(), imageName)))
        }
        startActivityForResult(intent, 1)
    }

    /**
     * 显示提示对话框
     */
    private fun showNoticeDialog() {
        // `ok` closes the screen without saving; `cancel` does nothing and the dialog just closes.
        val dialog = CustomDialogView(this)
        dialog.setTitle("退出编辑")
        dialog.setMessgae("退出将不会保存你编辑的信息,确定要退出编辑吗?")
        dialog.setOkStr("确定")
        dialog.setCancelStr("取消")
        dialog.setDialogClickCallBack(object : CustomDialogView.DialogClickCallBack {
            override fun ok(v: View?) {
                finish()
            }

            override fun cancel(v: View?) {
            }
        })
        dialog.show(false)
    }

    /**
     * Synthetic view references such as `edt_explain` rely on this layout being set before
     * `initData` runs.
     */
    override fun setRootView() {
        setContentView(R.layout.activity_in_life_refund_add_message)
    }

    override fun widgetClick(v: View?) {
        super.widgetClick(v)
        when (v) {
            iv_back -> {
                // Same exit rule as `onBackPressed`.
                if (TextUtils.isEmpty(edt_explain.text.toString()) && uploadImages.size <= 0) {
                    finish()
                } else {
                    showNoticeDialog()
                }
            }

            tv_submit -> {
                val describe = edt_explain.text.toString()
                if (TextUtils.isEmpty(describe)) {
                    Toast.makeText(this, "请添加留言", Toast.LENGTH_SHORT).show()
                    return
                }
                // Only items with status 2 are sent. Waiting or failed images are silently left
                // out.
                val list = ArrayList<NewImageMessage>()
                uploadImages.forEach {
                    if (it.upLoadStatus == 2) {
                        list.add(it)
                    }
                }
                // Two uploaded items with paths `a` and `b` give `"a,b"`; with none uploaded, the
                // string is empty.
                val images = list.joinToString(",", transform = {
                    it.imageUrl.toString()
                })
                Log.e("images****", images)
                // The loading dialog blocks further taps until one of the callbacks dismisses it.
                showCustomDialog(resources.getString(R.string.loading))
                DisputeManager.getManager()
                    .commitDisputeMessage(disputeNo, describe, images, "" + updatedAt, object : HttpPostAdapterListener<Any?>() {
                        override fun onResult(statusCode: Int, result: HttpResult<Any?>?) {
                            dismissCustomDialog()
                            // Posts the `bus_cancel_order_submit` event on the bus before closing.
                            DNBus.getDefault().post("bus_cancel_order_submit", Any())
                            Toast.makeText(this@InLifeRefundAddMessageActivity, "提交成功", Toast.LENGTH_SHORT).show()
                            finish()
                        }

                        // A failure also closes the screen after showing the server message, so
                        // the typed text is lost.
                        override fun onFailResult(statusCode: Int, result: HttpResult<Any?>?) {
                            super.onFailResult(statusCode, result)
                            dismissCustomDialog()
                            Toast.makeText(this@InLifeRefundAddMessageActivity, "提交失败", Toast.LENGTH_SHORT).show()
                            ToastUtils.showMessage(this@InLifeRefundAddMessageActivity, result!!.jsonResult.message)
                            finish()
                        }

                        // Only the loading dialog is dismissed here; the screen stays open and the
                        // text is kept.
                        override fun onOtherResult(result: HttpResult<Any?>?) {
                            super.onOtherResult(result)
                            dismissCustomDialog()
                        }
                    })
            }
        }
    }
}
