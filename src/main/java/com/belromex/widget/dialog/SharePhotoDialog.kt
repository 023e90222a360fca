/*
 * Shows a bottom-sheet share card for one product and lets the user save that card as a JPEG in
 * the camera folder. onCreateDialog inflates the layout, wraps it in a BottomSheetDialog and calls
 * initView, which fills the name, photo, group size and price labels from the ProductDetail in the
 * arguments and asks the server for a QR code image. A save tap asks for storage permission first.
 * Once it is granted, the rl_phone view is turned into a bitmap through its drawing cache and
 * written to disk. rl_phone is looked up in initView and used again by createPhoto and onDestroy.
 */
package com.belromex.widget.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.data.ProductDetail
import com.belromex.data.QrcodeInfo
import com.belromex.manager.ShopManager
import com.belromex.tools.ImageUtil
import com.belromex.zxing.PermissionSetting

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import org.kymjs.kjframe.KJActivity
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.StringUtil
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.tools.ToolImage
import org.kymjs.kjframe.utils.LoggerUtil
import org.kymjs.kjframe.utils.StringUtils

@SuppressLint("ValidFragment")
class SharePhotoDialog() : BaseBottomSheet(),
    View.OnClickListener {

    /**
     * The goods go into the arguments, so that the fragment manager can make the dialog again
     * with the no-argument constructor after a rotation or restore; the activity is the one the
     * dialog is attached to.
     */
    constructor(mActivity: KJActivity, data: ProductDetail) : this() {
        arguments = Bundle().apply { putSerializable("data", data) }
    }

    /**
     * Calls requireActivity on every access, so it throws IllegalStateException if used while the
     * fragment is not attached.
     */
    private val mActivity get() = requireActivity()
    /**
     * Reads and casts the argument again on each access; it throws if the arguments are missing or
     * hold something other than a ProductDetail.
     */
    private val data get() = requireArguments().getSerializable("data") as ProductDetail

    /**
     * The view that createPhoto captures as the saved image; it stays null until initView finds it
     * in the root view.
     */
    var rl_phone: View? = null
    /**
     * Made anew on each save request and used only when a permission is denied for good.
     */
    private var mSetting: PermissionSetting? = null

    override fun initView(content: View?) {
        val mView = mRootView
        rl_phone = mView?.findViewById(R.id.rl_phone)
        // When the item or its name is null, every label and the QR code request are skipped, and
        // only the three click handlers are set.
        if (data.item?.name != null) {
            setText(com.belromex.inlife.R.id.tv_name, data.item.name)
            val tv_original_price: TextView = mView!!.findViewById(R.id.tv_original_price)
            val tv_price: TextView = mView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_price)
            ImageUtil.loader(data.item.iconImageKey).imageView(getView(R.id.iv_photo) as ImageView?).into(context)
            // The group-size label is shown only for a collective item with a positive count; for
            // example, 3 gives "3人团".
            if (data.collectiveItem != null && data.collectiveItem.collectiveNum > 0) {
                setVisibility(R.id.tv_spellNum, true)
                setText(R.id.tv_spellNum, data.collectiveItem.collectiveNum.toString() + "人团")
            } else {
                setVisibility(R.id.tv_spellNum, false)
            }
            val tvPaint = tv_original_price.paint
            // Assigning flags replaces any earlier paint flags, leaving strike-through plus
            // anti-aliasing so the original price appears crossed out.
            tvPaint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            // Seller type 1 uses the item's own sale and market prices, while types 2 and 3 use
            // range prices chosen by lessPriceFlag. Any other type leaves the price views as the
            // layout set them.
            when (data.sellerType) {
                1 -> {
                    // A sale price of 0, or one equal to the market price (for example both 99),
                    // shows only the market price and hides the struck-through original.
                    if (data.item.salePrice <= 0 || data.item.salePrice == data.item.marketPrice) {
                        tv_price.text = StringUtils.formatSmallPrice(data.item.marketPrice)
                        tv_original_price.visibility = View.GONE
                        setVisibility(R.id.tv_original, false)
                    } else {
                        setVisibility(R.id.tv_original, true)
                        tv_original_price.visibility = View.VISIBLE
                        tv_price.text = StringUtils.formatSmallPrice(data.item.salePrice)
                        tv_original_price.text = StringUtils.formatSmallPrice(data.item.marketPrice)
                    }
                }
                2, 3 -> when {
                    // A null flag shows only saleMinPrice. "member" or "discount" shows that
                    // lowest price with saleMaxPrice crossed out, and any other string changes
                    // nothing in this branch.
                    data.lessPriceFlag == null -> {
                        setVisibility(R.id.tv_original, false)
                        tv_original_price.visibility = View.GONE
                        tv_price.text = StringUtils.formatSmallPrice(data.saleMinPrice)
                    }
                    "member" == data.lessPriceFlag -> {
                        setVisibility(R.id.tv_original, true)
                        tv_original_price.visibility = View.VISIBLE
                        tv_price.text = StringUtils.formatSmallPrice(data.minMemberPrice)
                        tv_original_price.text = StringUtils.formatSmallPrice(data.saleMaxPrice)
                    }
                    "discount" == data.lessPriceFlag -> {
                        setVisibility(R.id.tv_original, true)
                        tv_original_price.visibility = View.VISIBLE
                        tv_price.text = StringUtils.formatSmallPrice(data.minDiscountPrice)
                        tv_original_price.text = StringUtils.formatSmallPrice(data.saleMaxPrice)
                    }
                }
            }
            //团购特殊处理
            if (data.collectiveItem != null && data.collectiveItem.activityPrice > 0) {
                // This runs after the seller-type branch, so a positive activity price overrides
                // whatever that branch set and is paired with the item's lowPrice as the original.
                setVisibility(R.id.tv_original, true)
                tv_original_price.visibility = View.VISIBLE
                tv_price.text = StringUtils.formatSmallPrice(data.collectiveItem.activityPrice)
                tv_original_price.text = StringUtils.formatSmallPrice(data.item.lowPrice)
            }

            // A distribution URL is sent as it is, with the distribution flag set. Otherwise the
            // item id is sent, with the host intent's collectiveItemId added as a query; for
            // example, id 42 and extra 7 give "42?collectiveItemId=7".
            if (!StringUtil.isEmpty(data.distributionUrl)) {
                getQsimageUrl(data.distributionUrl, true)
            } else {
                var str: String
                val collectiveItemId = activity?.intent?.getStringExtra("collectiveItemId")
                str = if (!StringUtil.isEmpty(collectiveItemId)) {
                    data.item?.id.toString() + "?collectiveItemId=" + collectiveItemId
                } else {
                    data.item?.id.toString()
                }
                getQsimageUrl(str, false)
            }
        }
        setViewClick(R.id.iv_wx, this)
        setViewClick(com.quamevik.ymLifeStyle.R.id.iv_back, this)
        setViewClick(R.id.iv_save, this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            com.quamevik.ymLifeStyle.R.id.iv_back -> dismiss()

            R.id.iv_wx -> gotoWx()

            R.id.iv_save -> gotoSave()
        }
    }

    /**
     * 获取二维码
     */
    private fun getQsimageUrl(url: String, isDistribution: Boolean) {
        (activity as? KJActivity)?.showCustomDialog(R.string.loading)
        // The loading dialog, shown only when the host is a KJActivity, is closed on every result
        // before the payload is checked.
        ShopManager.getInstance().getTwoCode(url, isDistribution, object : HttpPostAdapterListener<QrcodeInfo>() {
            override fun onResult(statusCode: Int, result: HttpResult<QrcodeInfo>?) {
                (activity as? KJActivity)?.dismissCustomDialog()
                // The image is set only when the response carries a non-empty qrcode path;
                // otherwise the QR view keeps its current content.
                if (result?.jsonResult?.data != null && result.jsonResult?.data?.qrcode != null && result.jsonResult?.data?.qrcode?.length!! > 0) {
                    // The returned path is relative and is added to the image-read base URL.
                    val qsimageUrl = UrlConstants.getImageUrlRead() + result.jsonResult?.data?.qrcode
                    LoggerUtil.e(qsimageUrl)
                    ToolImage.getImageLoader().displayImage(qsimageUrl, getView(R.id.iv_twoCode) as ImageView)
                }
            }
        })
    }

    private var bottomSheetDialog: Dialog? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // mRootView has to be assigned before initView runs, because initView finds all its views
        // through it.
        mRootView = View.inflate(context, R.layout.dialog_share_photo, null)
        bottomSheetDialog = BottomSheetDialog(context!!, R.style.Dialog_FullScreen)
        bottomSheetDialog?.setContentView(mRootView!!)
        initView(mRootView)
        val window = bottomSheetDialog?.window
        val lp: WindowManager.LayoutParams?
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        return bottomSheetDialog!!
    }


    /**
     * 微信分享
     */
    fun gotoWx() {


    }

    /**
     * 保存本地
     */
    fun gotoSave() {
        // Saving always goes through the storage-permission request rather than writing straight
        // away.
        jurisdiction()
    }

    /**
     * 把这个 view 变成一个 bitmap
     */
    fun createPhoto(): Bitmap? {
        /*将控件转换为bitmap形式*/
        rl_phone?.isDrawingCacheEnabled = true
        // The cache stays enabled after this call, so later calls return the same cached bitmap
        // until onDestroy releases it. The method returns null if rl_phone was not found.
        rl_phone?.buildDrawingCache()
        return rl_phone?.drawingCache
    }

    /**
     * The same layout that onCreateDialog inflates by hand.
     */
    override fun setContentViewLayout(): Int {
        return R.layout.dialog_share_photo
    }

    override fun onDestroy() {
        // Frees the bitmap that createPhoto kept through the drawing cache.
        rl_phone?.destroyDrawingCache()
        super.onDestroy()
    }

    /**
     * 申请存储权限后保存图片
     */
    fun jurisdiction() {

        mSetting = PermissionSetting(context)
        // On grant, the card is saved under a name with the current time in milliseconds, so each
        // save gets a new file, and then the dialog closes. On denial, the dialog closes first. A
        // permanent denial then opens the settings prompt; otherwise a toast is shown if either
        // storage permission is in the denied list.
        AndPermission.with(context!!)
            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onGranted(Action { savePicture(createPhoto(), "share_image" + System.currentTimeMillis() + ".jpg");dismiss() })
            .onDenied(Action {
                dismiss()
                if (AndPermission.hasAlwaysDeniedPermission(context!!, it)) {
                    mSetting?.showSetting(it)
                } else {
                    if (it.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || it.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ToastUtil.getInstance().showToast(getString(R.string.permission_read_storage))
                    }
                }
            })
            .start()
    }

    fun savePicture(bm: Bitmap?, fileName: String) {
        // With no bitmap there is nothing to write, so there is no file, gallery entry or toast.
        if (null == bm) return
        // The target is the DCIM/Camera folder under the external storage root, and it is created
        // if it is missing.
        val folder = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator
        val dirFile = File(folder)
        //文件夹不存在，则创建它
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        var f: File? = null
        try {
            f = File(folder, fileName)
            // An existing file with the same name is truncated and overwritten by the stream
            // below.
            if (!f.exists()) {
                f.createNewFile()
            }
            val out = BufferedOutputStream(FileOutputStream(f))
            // The bitmap is written as JPEG at quality 90; flushing before closing pushes the
            // buffered bytes into the file.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.flush()
            out.close()
        } catch (e: IOException) {
            // A write failure is logged and the gallery insert and the success toast below are
            // skipped.
            e.printStackTrace()
            return

        }

        // 其次把文件插入到系统图库
        val values = ContentValues()
        // Records the file's absolute path in the media store's DATA column so the gallery entry
        // points at the written JPEG.
        values.put(MediaStore.Images.Media.DATA, f?.absolutePath)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        val uri = mActivity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        // 最后通知图库更新
        mActivity.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(f)
            )
        )
        // Reached only when the write threw no IOException; the gallery insert and scan broadcast
        // run before it.
        Toast.makeText(mActivity, "保存成功!", Toast.LENGTH_SHORT).show()

    }
}
