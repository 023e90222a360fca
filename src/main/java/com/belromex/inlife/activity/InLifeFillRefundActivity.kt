/*
 * Collects return-shipping details for a refund dispute (tracking number, courier, phone, remark)
 * and attached photos, then submits them. initWidget parses the refund detail from the "list" JSON
 * extra before building the goods strip and the picture strip. Photos come from the album picker,
 * or from the camera followed by a square crop, and each becomes a NewImageMessage in
 * uploadImages. startUploadImageQueue uploads one image at a time as base64, guarded by
 * isUploading, and every upload callback calls it again until no status-0 entry remains. The
 * courier arrives through the "bus_company" bus event, and submit sends only images whose status
 * is 2.
 */
package com.belromex.inlife.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.belromex.R
import com.belromex.activity.ImagesActivity
import com.belromex.activity.SwipeBackActivity
import com.belromex.data.RefundDetailData
import com.belromex.inlife.adapter.InLifeRefundPicListAdapter
import com.belromex.inlife.adapter.InlifeRefundDetailGoodsAdapter
import com.belromex.inlife.manager.DisputeManager
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.model.AfterSalesBean
import com.belromex.inlife.model.BusCompanyInfo
import com.belromex.inlife.model.NewImageMessage
import com.belromex.inlife.model.UpLoadImageInfo
import com.belromex.multiselect.ImageFloderActivity
import com.belromex.tools.DensityUtil
import com.belromex.widget.dialog.CommonItemDialog
import com.belromex.zxing.PermissionSetting
import java.io.File
import java.util.ArrayList
import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.db.utils.LogUtils
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.KeyboardUtils
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.DensityUtils
import org.kymjs.kjframe.utils.FileUtils
import org.kymjs.kjframe.utils.ImageUtils

class InLifeFillRefundActivity : SwipeBackActivity(), InLifeRefundPicListAdapter.Companion.SelectImageUploadListener {

    /**
     * Output URI of the crop step, rebuilt from smallImagePath when the crop result arrives.
     */
    private var uriTempFile: Uri?=null

    /**
     * Held so the dialog's item click handlers can dismiss it after acting.
     */
    var commonItemDialog: AppCompatDialogFragment? = null
    private var mSetting: PermissionSetting? = null
    /**
     * Parsed from the "list" extra in initWidget; it can be null, so readers use safe calls.
     */
    var response: RefundDetailData?=null
    var adapter: InLifeRefundPicListAdapter? = null
    var detailGoodsAdapter: InlifeRefundDetailGoodsAdapter? = null
    /**
     * Stays empty until a "bus_company" event arrives; submit refuses to proceed while it is
     * empty, and both id and name are sent with the request.
     */
    var deliverySupplierId: String = ""
    var deliverySupplierName: String = ""


    /**
     * Asks the system crop activity for a 1:1 crop of screen-width size, written as JPEG to a new
     * file instead of being returned as a bitmap. Because of this, the REQUEST_CODE_CROP branch of
     * onActivityResult finds the result through smallImagePath, not through the result intent. The
     * read-URI flag on API 24+ lets the cropper open the FileProvider content URI produced by the
     * camera step.
     */
    private fun cropPhoto(uri: Uri) {
        val intent = Intent("com.android.camera.action.CROP")
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.setDataAndType(uri, "image/*")
        //同意弹出裁切页面
        intent.putExtra("crop", "true")
        //放大比例
        intent.putExtra("scale", true)
        intent.putExtra("scaleUpIfNeeded", true)
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", DensityUtils.getScreenW(this))
        intent.putExtra("outputY", DensityUtils.getScreenW(this))
        //是否返回图片的Bitmap
        intent.putExtra("noFaceDetection", true)
        intent.putExtra("return-data", false)
        // The timestamp gives each crop its own file, so a later crop does not overwrite a file
        // that an earlier queued image still points at.
        smallImagePath = "file://" + FileUtils.getSysPath() + "/" + System.currentTimeMillis() + "small.jpg"
        uriTempFile = Uri.parse(smallImagePath)
        intent.putExtra("output", uriTempFile)
        //意思是输出类型为 jpg 格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        startActivityForResult(intent, REQUEST_CODE_CROP)
    }

    /**
     * Builds the horizontal dispute-goods list. Items come from
     * response.disputeJournalSummary.disputeJournalItems; if any link in that chain is null,
     * updateData is never called.
     */
    private fun initAdapter() {
        val linearLayoutManager = LinearLayoutManager(this)
        //这里用线性显示 类似于listview
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        findViewById<RecyclerView>(R.id.recyclerViewRefundGoods)?.run {
            this.layoutManager = linearLayoutManager
        }

        findViewById<RecyclerView>(R.id.recyclerViewRefundGoods)?.run {
            this.addItemDecoration(RefundGoodsItemDecoration())
        }
        detailGoodsAdapter = InlifeRefundDetailGoodsAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerViewRefundGoods)?.run {
            this.adapter = detailGoodsAdapter
        }
        response?.run {
            disputeJournalSummary?.run {
                disputeJournalItems?.run {
                    detailGoodsAdapter?.updateData(this)
                }
            }
        }

    }



    /**
     * Wires the photo strip, with this activity as its add/remove/retry/preview listener, plus the
     * courier row and the submit button.
     */
    private fun initView() {
        adapter = InLifeRefundPicListAdapter(this, this@InLifeFillRefundActivity)
        val linearLayoutManager = LinearLayoutManager(this)
        //这里用线性显示 类似于listview
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        findViewById<RecyclerView>(R.id.recyclerView).run {
            this.layoutManager = linearLayoutManager
        }

        findViewById<RecyclerView>(R.id.recyclerView).run {
            this.adapter = this@InLifeFillRefundActivity.adapter
        }

        findViewById<RelativeLayout>(R.id.rl_address)?.run {
            this.setOnClickListener(object: View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Started without a result request; the chosen courier comes back through the
                    // "bus_company" bus event handled by getReturnReason.
                    var intent = Intent(this@InLifeFillRefundActivity, InLifeLogisticsCompanyActivity::class.java)
                    startActivity(intent)
                }
            })
        }
        findViewById<TextView>(R.id.tv_submit)?.run {
            this.setOnClickListener(object: View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Checks run in order: tracking number, then courier, then phone; the first
                    // empty one shows a toast and stops the submit.
                    if (TextUtils.isEmpty(this@InLifeFillRefundActivity.findViewById<EditText>(R.id.et_num).text)) {
                        ToastUtils.showMessage("请填写快递订单号")
                        return
                    }
                    if (TextUtils.isEmpty(deliverySupplierId)) {
                        ToastUtils.showMessage("请选择快递")
                        return
                    }
                    if (TextUtils.isEmpty(this@InLifeFillRefundActivity.findViewById<EditText>(R.id.et_phone).text)) {
                        ToastUtils.showMessage("请选择快递")
                        return
                    }
                    // Only uploaded images (status 2) are sent, and their imageUrl already holds
                    // the server path. Example: statuses [2,1,2] with server paths p1 and p3 give
                    // "p1,p3".
                    var images = uploadImages.filter {
                        it.upLoadStatus==2
                    }.joinToString(",") {
                        it.imageUrl?:""
                    }
                    LogUtils.i("images-$images")
                    // Kotlin's toString on a null value gives the text "null", which is what gets
                    // sent when the response or its summary is absent.
                    var disputeJournalCode = response?.disputeJournalSummary?.disputeJournalCode.toString()
                    // Every callback below dismisses this loading dialog.
                    showCustomDialog(R.string.loading)
                    GiftManager.INSTANCE.submitSelfPickup(disputeJournalCode,this@InLifeFillRefundActivity.findViewById<EditText>(R.id.et_num).text.toString( ),
                    deliverySupplierId, deliverySupplierName, this@InLifeFillRefundActivity.findViewById<EditText>(R.id.et_phone).text.toString(),this@InLifeFillRefundActivity.findViewById<EditText>(R.id.et_remark).text.toString(),
                    images, object : HttpPostAdapterListener<AfterSalesBean>() {
                        // Non-success replies show the server message; on success the form closes.
                        override fun onOtherResult(result: HttpResult<AfterSalesBean>?) {
                            super.onOtherResult(result)
                            dismissCustomDialog()
                            ToastUtils.showMessage(result?.msg)
                        }

                        override fun onFailResult(statusCode: Int, result: HttpResult<AfterSalesBean>?) {
                            super.onFailResult(statusCode, result)
                            dismissCustomDialog()
                        }

                        override fun onResult(statusCode: Int, result: HttpResult<AfterSalesBean>) {
                            dismissCustomDialog()
                            // Posts the event with an empty payload before closing the screen.
                            DNBus.getDefault().post("bus_cancel_order_submit", Any())
                            finish()
                        }
                    })
                }
            })
        }

    }

    /**
     * 申请拍照权限，由于6.0以下不用申请动态权限，只需要申请相机权限即可
     */
    private fun requestPermission() {
        // Created here so onRequestPermissionsResult can offer the settings prompt if the camera
        // permission is permanently refused.
        mSetting = PermissionSetting(this)
        // Below API 23 permissions are granted at install time, so the camera opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            requestRuntimePermission()
        } else {
            toTakePic()
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun requestRuntimePermission() {
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the code onRequestPermissionsResult checks for.
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
        } else {
            toTakePic()
        }
    }



    /**
     * Decodes one image at a reduced size, compresses it, base64-encodes it and uploads it.
     * isUserCancel is checked both before decoding and just before the request. When it is set,
     * the flag is cleared and the queue restarts from the first status-0 entry. After a removal
     * this means the same or next pending image is simply picked up again on the second pass.
     */
    private fun startUpLoadImage(currentImage: NewImageMessage) {

        if (isUserCancel) {
            isUserCancel = false
            startUploadImageQueue()
            return
        }

        var screenW = DensityUtils.getScreenW(this)
        var screenH = DensityUtils.getScreenH(this)
        val mWidth = 600
        val mHeight = 600
        //处理图片
        screenW = if (mWidth > screenW) screenW else mWidth
        screenH = if (mHeight > screenH) screenH else mHeight
        var bitmapOptions = ImageUtils.setImageOptions(this, currentImage.imageUrl, screenW, screenH)
        var bitmap = BitmapFactory.decodeFile(currentImage.imageUrl, bitmapOptions)
        // If the file cannot be decoded, nothing is uploaded; the image is marked failed (status 1)
        // and the queue moves on.
        if (bitmap != null) {
            val compressedBitmap = ImageUtils.compressBitmap(bitmap, 100, bitmapOptions)
            val bytes = ImageUtils.bitmapToBytes(compressedBitmap)
            // Both bitmaps are recycled once their bytes are extracted; only the byte array is
            // used after this.
            compressedBitmap.recycle()
            bitmap.recycle()
            System.gc()
            val base64 = Base64.encodeToString(bytes, Base64.DEFAULT)
            currentImage.upLoadStatus = 0
            if (isUserCancel) {
                isUserCancel = false
                startUploadImageQueue()
                return
            }
            // Set just before the request, so queue calls made from retries, removals or new picks
            // only refresh the adapter instead of starting a parallel upload. Each callback clears
            // it before continuing the queue.
            isUploading = true
            DisputeManager.getManager().upLoadImage(base64, object : HttpPostAdapterListener<UpLoadImageInfo>() {
                override fun onFailResult(statusCode: Int, result: HttpResult<UpLoadImageInfo>?) {
                    super.onFailResult(statusCode, result)
                    currentImage.upLoadStatus = 1
                    // The local file URI is added for preview whether the upload fails or
                    // succeeds.
                    scanUrls.add("file://" + currentImage.imageUrl!!)
                    isUploading = false
                    startUploadImageQueue()

                }

                override fun onOtherResult(result: HttpResult<UpLoadImageInfo>?) {
                    super.onOtherResult(result)
                    // Any non-success reply is treated as a failure with status code 0.
                    onFailResult(0, result)
                }

                override fun onResult(statusCode: Int, result: HttpResult<UpLoadImageInfo>) {
                    Log.e("UpLoadImageInfo", result.jsonResult.data.imagePath)
                    currentImage.upLoadStatus = 2
                    // The local path is recorded for preview before imageUrl is overwritten with
                    // the server path that submit later reads.
                    scanUrls.add("file://" + currentImage.imageUrl!!)
                    currentImage.imageUrl = result.jsonResult.data.imagePath
                    upLoadSuccessImages.add(result.jsonResult.data.imagePath)
                    isUploading = false
                    startUploadImageQueue()
                }
            })
        } else {
            // On a decode failure no request was sent and isUploading was never set, so the queue
            // can continue at once.
            currentImage.upLoadStatus = 1
            scanUrls.add("file://" + currentImage.imageUrl!!)
            startUploadImageQueue()
        }
    }

    /**
     * Refreshes the adapter first so status changes always show. It then starts the first status-0
     * image unless an upload is in flight, and the chain ends once no entry has status 0.
     */
    private fun startUploadImageQueue() {
        adapter?.setData(uploadImages)
        if (isUploading) return
        for(v in uploadImages) {
            if (v.upLoadStatus == 0) {
                startUpLoadImage(v)
                break
            }
        }
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        val json  = intent.getStringExtra("list")
        // Must be parsed before initAdapter, which reads response.
        response = Gson().fromJson(json, RefundDetailData::class.java)
        initAdapter()
        initView()
    }

    /**
     * 接收 bus_company 事件，更新所选快递公司
     * @param data
     */
    @Subscribe("bus_company")
    fun getReturnReason(data: BusCompanyInfo) {
        findViewById<TextView>(R.id.tv_address)?.run {
            this.text = data.name
        }
        // Both id and name are sent on submit.
        deliverySupplierId = data.id
        deliverySupplierName = data.name
    }

    /**
     * Opens the full-screen viewer on the given list, starting at position.
     */
    private fun toImagesViewActivity(position: Int, imgUrls: ArrayList<String>) {
        val intent = Intent(this@InLifeFillRefundActivity, ImagesActivity::class.java)
        intent.putExtra("urls", imgUrls)
        intent.putExtra("currentItem", position)
        startActivity(intent)
    }


    /**
     * Hides the keyboard and offers two choices, camera or album; each handler dismisses the
     * dialog after starting its flow.
     */
    override fun onAddClickListener(position: Int) {
        KeyboardUtils.hideSoftInput(this)
        commonItemDialog = CommonItemDialog.Builder()
            .setNoRadius(true)
            .setItemText(getString(R.string.camera_take), com.belromex.inlife.R.color.c666666, View.OnClickListener {
                requestPermission()
                commonItemDialog?.dismiss()
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).setItemText(getString(R.string.mobile_album), com.belromex.inlife.R.color.c666666, View.OnClickListener {
                toPick()
                commonItemDialog?.dismiss()
            }, Manifest.permission.READ_EXTERNAL_STORAGE)
            .show(supportFragmentManager)
    }

    override fun onRemoveClickListener(position: Int, imgUrls: ArrayList<NewImageMessage>) {
        // Removes the entry at the same index from scanUrls only when that index exists there.
        // isUserCancel then makes the next startUpLoadImage step drop its current image and rescan
        // the queue.
        uploadImages.removeAt(position)
        if (position < scanUrls.size) scanUrls.removeAt(position)
        adapter?.setData(uploadImages)
        adapter?.notifyItemChanged(position)
        isUserCancel = true
    }

    @RequiresApi(23)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 1) {
            // An empty result array means the request was interrupted, so nothing happens.
            if (grantResults.isEmpty()) return
            if (grantResults[0] ==  PackageManager.PERMISSION_GRANTED) {
                toTakePic()
            } else {
                // If the user can still be asked, the request is repeated; otherwise a settings
                // prompt is shown for the camera permission.
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
                } else {
                    //弹出一个提示框，引领到权限设置界面
                    val list = ArrayList<String>()
                    list.add(Manifest.permission.CAMERA)
                    mSetting?.showSetting(list)
                }
                return
            }
        }
    }

    override fun onRetryClickListener(position: Int, data: ArrayList<NewImageMessage>) {
        // Resetting to 0 puts the image back in the queue; if another upload is running, it waits
        // its turn.
        uploadImages[position].upLoadStatus = 0
        startUploadImageQueue()
    }

    override fun onScanImageListener(position: Int) {
        // The position is used as an index into scanUrls, the local preview URIs.
        toImagesViewActivity(position, scanUrls)
    }

    private fun toPick() {
        val intent = Intent(this, ImageFloderActivity::class.java)
        //传递当前已选中的图片数量，为了计算maxNum
        intent.putExtra("imageNum", uploadImages.size)
        intent.putExtra("maxNum", maxNun)
        // Request code 2 routes the picked paths to the album branch of onActivityResult.
        startActivityForResult(intent, 2)
    }

    private fun toTakePic() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (Build.VERSION.SDK_INT >= 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.quamevik.ymLifeStyle.fileprovider",
                File(FileUtils.getSysPath(), imageName)))
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(FileUtils.getSysPath(), imageName)))

        }
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 2) {
            // No result intent means nothing was picked.
            data?:return
            val list = data.getStringArrayListExtra("imageUrlList")
            Log.e("list**", list.toString())
            // Each picked path is appended as a new NewImageMessage before the queue is kicked
            // once.
            for (i in 0 until list.size) {
                val newImageMessage = NewImageMessage()
                newImageMessage.imageUrl = list[i]
                uploadImages.add(newImageMessage)
            }
            startUploadImageQueue()
        } else if (requestCode == 1) {
            // A cancelled or failed capture stops here; otherwise the captured file goes straight
            // to cropping.
            if (resultCode != Activity.RESULT_OK) return
            var uri: Uri
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, "com.quamevik.ymLifeStyle.fileprovider", File(FileUtils.getSysPath(), imageName))
                cropPhoto(uri)
            } else {
                uri = Uri.fromFile(File(FileUtils.getSysPath(), imageName))
                cropPhoto(uri)
            }
        }else if (requestCode==REQUEST_CODE_CROP){
            if (resultCode==Activity.RESULT_OK){
                // The path comes from smallImagePath, set in cropPhoto, because the crop was asked
                // to write a file rather than return data.
                uriTempFile = Uri.parse(smallImagePath)
                val path = ImageUtils.getImageAbsolutePath(this, uriTempFile)
                val newImageMessage = NewImageMessage()
                newImageMessage.imageUrl = path
                uploadImages.add(newImageMessage)
                startUploadImageQueue()
            }
        }

    }

    private var smallImagePath:String=""
    /**
     * Kept distinct from 1 (camera) and 2 (album), which share onActivityResult.
     */
    private val REQUEST_CODE_CROP =10
    /**
     * Local file URIs of processed images, used for previews.
     */
    private var scanUrls = ArrayList<String>()
    /**
     * The single list behind the photo strip, the upload queue and the submit payload.
     */
    private val uploadImages = ArrayList<NewImageMessage>()
    private val upLoadSuccessImages = ArrayList<String>()
    /**
     * Sent to the album picker as maxNum.
     */
    private val maxNun = 6
    private val imageName = "photo.jpg"

    override fun setRootView() {
        setContentView(R.layout.activity_inlife_fill_refund)
    }

    /**
     * Set by a removal and consumed by the next startUpLoadImage step.
     */
    var isUserCancel: Boolean = false

    /**
     * True only while a network upload is in flight.
     */
    private var isUploading = false

    //商品列表项之间的右侧间距，最后一项无间距
    inner class RefundGoodsItemDecoration : RecyclerView.ItemDecoration()  {

        /**
         * getChildAdapterPosition can return -1 while an item is being removed, which never
         * matches the last index, so such a view still gets the 20-unit scaled gap.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val pos = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter
            if (pos == adapter!!.itemCount - 1)
            // 最后一个
                outRect.right = 0
            else
                outRect.right = DensityUtil.getInstance().getRateWidth(20)
        }
    }


}
