/*
 * Shows the user's promotion summary: one request fills the invite and order counts, lists the log
 * entries and switches between an empty placeholder and a link to the full list. The QR and share
 * click handlers are attached only inside that response, so they capture its data. Saving a QR
 * image is a chain of calls: the dialog's OK button loads the chosen URL as a Bitmap through
 * Glide, jurisdiction requests storage permissions, and savePicture writes a JPEG under
 * DCIM/Camera and adds it to MediaStore.
 */
package com.belromex.inlife.activity

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.PromotionAdapter
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.manager.WxShareUtil
import com.belromex.inlife.model.PromotionBean
import com.belromex.inlife.popupwindow.PromotionDialogView
import com.belromex.inlife.popupwindow.ShareView
import com.belromex.tools.ImgUrlUtils
import com.belromex.zxing.PermissionSetting

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.activity_promotion.*

import org.kymjs.kjframe.db.utils.LogUtils
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToastUtils

class PromotionActivity : SwipeBackActivity(){

    /**
     * Supplies the layout that the kotlinx synthetic properties such as rv_list, ll_empty and
     * tv_invit look up.
     */
    override fun setRootView() {
        setContentView(R.layout.activity_promotion)
    }

    /**
     * Read only when a storage permission is permanently denied; the settings prompt is skipped
     * while it is null.
     */
    private var mSetting: PermissionSetting? = null

    /**
     * Builds a fresh adapter on every call from a mutable copy of the entries, so the adapter
     * works on its own list rather than the response's list; an empty list gives an empty
     * RecyclerView.
     */
    fun initAdaper(spreadLogVo: List<PromotionBean.Data>) {
        var adapter = PromotionAdapter(this, spreadLogVo.toMutableList())
        rv_list?.layoutManager = LinearLayoutManager(this)
        rv_list?.adapter = adapter
        rv_list?.isNestedScrollingEnabled = false
    }

    fun shareWX(data: PromotionBean) {
        var url = ImgUrlUtils.saleImageUrl(data.shareUrl)
        // Page path handed to WxShareUtil with the spread number as a query parameter, e.g.
        // spreadNumber 42 gives "pages/index/index/index?spreadNumber=42".
        var path = "pages/index/index/index?spreadNumber=${data.spreadNumber}"
        var title = data.shareTitle
        WxShareUtil.shareWX(this, url, path, title)
    }

    /**
     * Both URLs arrive with the spread number already appended by initHttp; the dialog decides
     * which image URL is saved when OK is pressed.
     */
    fun showQr(appurl: String, weChatUrl: String) {
        var dialog = PromotionDialogView(this@PromotionActivity, appurl, weChatUrl)
        dialog.setOkClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Type 0 picks dialog.save and any other value picks save2; apart from the URL the
                // two branches are identical.
                if (dialog.type == 0) {
                    var url = dialog.save
                    // The image is loaded as a Bitmap because savePicture compresses a Bitmap;
                    // binding Glide to this activity ties the load to its lifecycle.
                    Glide.with(this@PromotionActivity)
                            .asBitmap()
                            .load(url)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    ToastUtils.showMessage("图片解析失败")
                                }

                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    // The permission request starts only after decoding succeeds,
                                    // so the decoded Bitmap is kept in the callbacks until
                                    // permission is granted or denied.
                                    jurisdiction(resource)
                                }
                            })
                } else {
                    var url = dialog.save2
                    Glide.with(this@PromotionActivity)
                            .asBitmap()
                            .load(url)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    ToastUtils.showMessage("图片解析失败")
                                }

                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    jurisdiction(resource)
                                }
                            })
                }
            }
        })
        dialog.showPopupWindow()
    }

    /**
     * A loading dialog is shown here, and every result path (success, failure, other) dismisses
     * it.
     */
    fun initHttp() {
        showCustomDialog(R.string.loading)
        GiftManager.INSTANCE.spread(object : HttpPostAdapterListener<PromotionBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<PromotionBean>) {
                dismissCustomDialog()
                val data = result.jsonResult.data
                // isNullOrEmpty treats a null list and an empty list alike; in both cases ll_more
                // is hidden, and orEmpty below turns null into an empty list so initAdaper still
                // runs.
                if (data.spreadLogVo.isNullOrEmpty()) {
                    ll_empty.setVisibility(View.VISIBLE)
                    ll_more.setVisibility(View.GONE)
                } else {
                    ll_empty.setVisibility(View.GONE)
                    ll_more.setVisibility(View.VISIBLE)
                }
                initAdaper(data.spreadLogVo.orEmpty())
                // Registered inside the response so the lambdas capture data; before the first
                // successful response this class gives these views no handler.
                ll_qr?.setOnClickListener {
                    // With spreadAppUrl "A" and spreadNumber 42 the app URL becomes
                    // "A?spreadNumber=42"; the mini-program URL is built the same way.
                    showQr(data.spreadAppUrl + "?spreadNumber=" + data.spreadNumber,
                            data.spreadWeChatMiniUrl + "?spreadNumber=" + data.spreadNumber)
                }
                tv_share?.setOnClickListener {
                    // 分享弹窗
                    val shareview = ShareView(this@PromotionActivity)
                    shareview.setWxClick(View.OnClickListener {
                        LogUtils.i("微信分享")
                        shareWX(data)
                    })
                    shareview.showPopupWindow()
                }
                var invit = "人"
               // The count gets the suffix 人 appended, e.g. 5 is shown as "5人".
               tv_invit?.text = data.spreadPeopleNumber.toString()+invit
                tv_order?.text = data.orderPeopleNumber.toString() + "人"
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<PromotionBean>?) {
                // Base handling runs first, then the loading dialog is closed so it does not stay
                // on screen after an error.
                super.onFailResult(statusCode, result)
                dismissCustomDialog()
            }

            override fun onOtherResult(result: HttpResult<PromotionBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
            }
        })
    }

    /**
     * Wires the back button and the link to the full list, then starts the data request as the
     * last step.
     */
    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        ll_more?.setOnClickListener {
            startActivity(Intent(this@PromotionActivity, PromotionListActivity::class.java))
        }
        initHttp()
    }

    /**
     * Requests read and write storage together; the Bitmap is saved only in the granted callback.
     */
    fun jurisdiction(bitmap: Bitmap) {
        AndPermission.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(object : Action {
                    override fun onAction(permissions: List<String>) {
                        // The millisecond timestamp makes each name distinct, e.g.
                        // "share_image<millis>.jpg", so earlier saves are not overwritten unless
                        // two happen in the same millisecond.
                        val fileName = "share_image" + System.currentTimeMillis() + ".jpg"
                        savePicture(bitmap, fileName)
                    }
                })
                .onDenied(object : Action {
                    override
                    fun onAction(permissions: List<String>) {
                        // A permanent denial goes to the settings prompt; an ordinary denial of
                        // either storage permission shows a toast instead.
                        if (AndPermission.hasAlwaysDeniedPermission(this@PromotionActivity, permissions)) {
                            if (mSetting != null) {
                                mSetting!!.showSetting(permissions)
                            }
                        } else {
                            if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    || permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ToastUtil.getInstance().showToast(getString(com.belromex.inlife.R.string.permission_read_storage))
                                return
                            }
                        }
                    }
                })
                .start()
    }

    // 保存图片
    fun savePicture(bm: Bitmap?, fileName: String) {
        // A null bitmap returns silently, with no file, MediaStore entry or toast.
        if (bm == null) {
            return
        }
        //系统相册目录
        val galleryPath = Environment.getExternalStorageDirectory()
                .toString() + File.separator + Environment.DIRECTORY_DCIM
                .toString() + File.separator + "Camera" + File.separator
        // 声明文件对象
        var file: File? = null
        // 声明输出流
        var out: FileOutputStream? = null
        // An IOException while creating the folder, creating the file or compressing prints the
        // trace and returns before the MediaStore insert, so no success toast is shown.
        try {
            val dir = File(galleryPath)
            if (!dir.exists())
                dir.mkdirs()
            // 如果图片不存在, 创建一个, 如果已经存在, 覆盖创建新的
            file = File(galleryPath, fileName)
            // An existing file with the same name is not deleted; opening a FileOutputStream on it
            // truncates it before writing.
            if (!file!!.exists()) {
                file!!.createNewFile()
            }
            // 初始化输出流
            out = FileOutputStream(file)
            val bos = BufferedOutputStream(out)
            // 开始压缩图片, 第一个参数 图片的格式, 第二个参数 图片压缩后的质量, 最大100.
            // 第三个参数 写入的流
            bm.compress(Bitmap.CompressFormat.JPEG, 90, bos)
            // 刷新流
            bos.flush()
            // 关闭流
            bos.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }

        // 通知系统相册刷新

        val resolver = contentResolver
        val values = ContentValues()
        // The DATA column points the new MediaStore row at the written file; insert returns that
        // row's uri, which the scan broadcast then uses.
        values.put(MediaStore.Images.Media.DATA,
                file?.absolutePath)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        // 获取插入图片后的uri
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        //保存图片后发送广播通知更新数据库
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        // Shown after the insert and broadcast, whether or not insert returned a uri.
        Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show()
    }

}
