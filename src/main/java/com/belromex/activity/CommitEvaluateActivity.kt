/*
 * Drives a screen for rating and reviewing the items of one order, with photos. It loads the
 * order's review data into `commitEvas`, a single list shared with `CommitEvaAdapter`; the list
 * holds the order items plus one extra header row (type 0) or footer row (type 2). Photos picked
 * from a gallery (request 2) or taken by camera (request 1, then cropped as request 10) are
 * appended to the row at `mPosition`. Each photo is compressed, Base64-encoded and uploaded, and
 * its status is tracked. A submit click validates ratings, builds a JSON array of comments and
 * posts it, provided no upload is still pending. After a full submit the screen moves on to
 * `OrderEvaluateActivity`; after a partial submit it reloads and resets the ratings.
 */
package com.belromex.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.belromex.R
import com.belromex.adapter.CommitEvaAdapter
import com.belromex.bean.CommitEavInfo
import com.belromex.bean.EvaluateMessageInfo
import com.belromex.bean.OrderItenInfo
import com.belromex.bean.PackCommonInfo
import com.belromex.data.ResultDate
import com.belromex.manager.ShopManager
import com.belromex.view.TitleBar

import java.io.File
import java.util.Date

import kotlinx.android.synthetic.main.activity_commit_evaluate.*

import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions
import org.kymjs.kjframe.utils.DensityUtils
import org.kymjs.kjframe.utils.FileUtils
import org.kymjs.kjframe.utils.ImageUtils

/**
 * Screen state lives in mutable fields that are filled by network callbacks and activity results,
 * and every change is pushed to the adapter through `onRefresh(commitEvas)`.
 */
class CommitEvaluateActivity: SwipeBackActivity() {

    /**
     * Holds the order items plus exactly one header or footer row added in `getEvaluateData`, so
     * `size - 1` is the item count. Row 0 also carries the order-wide delivery and service levels.
     */
    var commitEvas: ArrayList<OrderItenInfo> = arrayListOf()
    var mAdapter: CommitEvaAdapter? = null
    /**
     * Target Uri where the crop screen writes its output. It is read back in `onActivityResult`
     * for `REQUEST_CODE_CROP`.
     */
    var uritempFile: Uri? = null
    var cameraUrl = ""
    /**
     * Request code for the crop result. It must differ from 1 (camera) and 2 (gallery), which
     * `onActivityResult` also dispatches on.
     */
    val REQUEST_CODE_CROP: Int = 10
    val IMAGE_NAME = "photo.jpg"
    var currentMills = ""
    /**
     * Set from the loaded data: true when the order already has images, which selects the footer
     * layout and the shorter validation path in `widgetClick`.
     */
    var hasCommit = false  //判断是否已评价
    /**
     * Id read from the launching Intent and passed to `getEvaluateData`. It stays empty when the
     * extra is absent.
     */
    var mEvaluateId = ""
    /**
     * Images returned with an earlier review. They are collected here when `hasCommit` is true.
     */
    var mFootImgs = arrayListOf<String>()
    var mOrderNo = ""
    /**
     * Seller type from the server. Values 2 and 3 make the service-attitude rating mandatory in
     * `widgetClick`; it defaults to 1 when the server sends null.
     */
    var mSellerType = 1
    /**
     * Row index that receives picked or cropped photos. This code only reads it.
     */
    var mPosition = 0
    var mOptions: DisplayImageOptions? = null
    /**
     * Submit gate: cleared just before `commitEva` and restored in its callback, or at once when
     * uploads are still pending. This blocks repeated submissions while a request is in flight.
     */
    var isCommiting: Boolean = true //为true时允许提交评价
    /**
     * Timestamped file Uri string, rebuilt by every `cropPhoto` call so each crop writes to a new
     * file.
     */
    var smallImagePath: String = ""

    /**
     * Runs the title setup, reads the intent extra and starts the first data load with `refresh`
     * false, so ratings keep whatever the server returned.
     */
    override fun initData() {
        super.initData()
        initTitleView()
        // Example: with a time of 1700000000000 ms, the path ends in "/1700000000000small.jpg"
        // under `FileUtils.getSysPath()`.
        smallImagePath = ("file:///" + FileUtils.getSysPath() + "/" + Date()
                .time + "small.jpg")
        /**
         * 接受活动跳转传过来的字段
         */
        val intent: Intent = intent
        // The evaluateId extra is used as the key for `getEvaluateData`.
        val evaluateId = intent.getStringExtra("evaluateId")
        if (evaluateId != null){
            this.mEvaluateId = evaluateId
        }
        //获取评价数据
        getEvaluateData(mEvaluateId, false)
    }

    /**
     * The left title icon only closes the screen; no state is saved.
     */
    fun initTitleView() {
        title_commit.setBarClickListener(object : TitleBar.TitleBarClickListener(){
            override fun onLeftImageClick(ivLeft: ImageView?) {
                finish()
            }
        })
        title_commit.setBarTitleText("评价")
    }


    /**
     * 获取评价数据
     */
    fun getEvaluateData(orderNo:String, refresh:Boolean) {
        // Appends to `commitEvas` without clearing it, so callers that reload must clear the list
        // first, as `commitEva` does. Responses with a non-200 code leave the screen unchanged.
        val manager = ShopManager.getInstance()
        manager.getCommitEvaData(orderNo, object : HttpPostListener<CommitEavInfo> {
            override fun onResult(code: Int, result: HttpResult<CommitEavInfo>) {
                // Assumes that `packVo` is present on a 200 response; each field read below
                // dereferences it with `!!`.
                if (code == 200) {
                    /**
                     * 店铺类型，决定是否需要评价服务态度
                     */
                    if (result.data.packVo!!.vo.sellerType != null) {
                        // The null check keeps the previous or default seller type when the server
                        // omits it.
                        mSellerType = result.data.packVo!!.vo.sellerType!!
                    }

                    /**
                     * 订单号
                     */
                    if (result.data.packVo!!.vo.serialNumber != null) {
                        mOrderNo = result.data.packVo!!.vo.serialNumber!!
                    }
                    /**
                     * 是否已经评价
                     */
                    if (result.data.packVo!!.vo.images.size > 0) {
                        // An order that already has images is treated as reviewed: item rows come
                        // first and a type-2 footer row is appended last.
                        hasCommit = true

                        commitEvas.addAll(result.data.packVo!!.vo.orderItems)

                        /**
                         * 加入尾部
                         */
                        mFootImgs.addAll(result.data.packVo!!.vo.images)
                        // The footer row has no order data. It lets the adapter show `mFootImgs`
                        // after the items.
                        val info = OrderItenInfo()
                        info.type = 2
                        commitEvas.add(info)
                    } else {
                        //可以评价
                        hasCommit = false

                        /**
                         * 加入头部
                         */
                        val info = OrderItenInfo()
                        // For an order not yet reviewed, a type-0 header row is inserted first, so
                        // row 0 is the header and the items start at index 1.
                        info.type = 0
                        commitEvas.add(info)

                        commitEvas.addAll(result.data.packVo!!.vo.orderItems)
                   }

                    // On a reload after a partial submit, every row's `matchLevel` is set to 0, so
                    // only new ratings count toward the next submit.
                    if (refresh){

                        for (i in commitEvas.indices){
                            //初始化评分
                            commitEvas.get(i).comment.matchLevel = 0
                        }
                    }

                    //添加服务态度和发货速度（作为第一个评论）
                    commitEvas.get(0).comment.serviceLevel = result.data.packVo!!.vo.serviceLevel
                    // Row 0 is the header when `hasCommit` is false and the first item when it is
                    // true; in both cases it holds the order-level scores read later in
                    // `widgetClick`.
                    commitEvas.get(0).comment.deliveryLevel = result.data.packVo!!.vo.deliveryLevel

                    // Relies on `initWidget` having created the adapter before this response
                    // arrives.
                    mAdapter!!.onRefresh(commitEvas)
                }
            }

        })
    }

    override fun setRootView() {
        setContentView(R.layout.activity_commit_evaluate)
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel instead of four for ARGB_8888.
        mOptions = DisplayImageOptions.Builder().cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).build()
    }

    /**
     * Creates the adapter on the same list instance that later code mutates in place, so
     * `onRefresh` calls can show changes made elsewhere.
     */
    override fun initWidget() {
        super.initWidget()

        tv_submit.setOnClickListener(this)

        //设置评价
        recycler_evaluate.layoutManager = LinearLayoutManager(this)

        mAdapter =  CommitEvaAdapter(this, commitEvas)
        recycler_evaluate.adapter = mAdapter


    }

    /**
     * 查看是否上传图片已经完成
     */
    fun isPushing(): Boolean {
        // Returns false as soon as any image in any row has `LoadingStatus` 1, which marks it as
        // still uploading. Statuses 2 (uploaded) and 3 (failed) do not block. With no images at
        // all it returns true.
        for (info in commitEvas){
            for (imageUrl in info.EvaluateMessageInfos){
                //有没上传到的
                if (imageUrl.LoadingStatus == 1){

                    return false
                }
            }
        }

        return true
    }

    /**
     * 统一提交评价
     */
    private fun commitEva(commitJson:String, refresh:Boolean) {
        // The loading dialog is dismissed in the callback whatever the response code.
        showCustomDialog(resources.getString(R.string.loading))
        //拿到评价结果
        val manager = ShopManager.getInstance()
        manager.CommitEvaList(commitJson, object : HttpPostListener<PackCommonInfo> {
            override fun onResult(code: Int, result: HttpResult<PackCommonInfo>) {
                dismissCustomDialog()
                // Re-enables submitting for every outcome, including non-200 codes and server-side
                // rejection.
                isCommiting = true //评价恢复
                if (code == 200) {
                    if (result.data.packCommonVo!!.success) {

                        // A partial submit (`refresh` true) clears the list and reloads it with
                        // `refresh` true, so rated items come back with their `matchLevel` reset
                        // to 0.
                        if (refresh){
                                commitEvas.clear()
                                mAdapter!!.onRefresh(commitEvas)
                                ToastUtils.showMessage(this@CommitEvaluateActivity, "部分商品评价成功")
                                //获取评价数据
                                getEvaluateData(mEvaluateId, refresh)
                        }else{

                            // A full submit leaves this screen for `OrderEvaluateActivity`,
                            // passing the order serial number and `isCommitGo` true.
                            val bundle = Bundle()
                            bundle.putString("serialNumber", mOrderNo)
                            bundle.putBoolean("isCommitGo", true)
                            showActivity(
                                    this@CommitEvaluateActivity, OrderEvaluateActivity::class.java,
                                    bundle
                            )

                        }
                    } else {
                        //Y35-200403  当前订单项状态，不允许评价或已经失效
                        //Y35-001403  评价失败，商品已评价过

                        if (result.data.packCommonVo!!.messages[0].code == "Y35-200403") {
                            // Both known error codes lead to the same order screen; any other code
                            // only shows a generic failure toast and keeps the user here. Only
                            // `messages[0]` is examined.
                            ToastUtils.showMessage(this@CommitEvaluateActivity, "当前订单项状态，不允许评价或已经失效")
                            val bundle = Bundle()
                            bundle.putString("serialNumber", mOrderNo)
                            bundle.putBoolean("isCommitGo", true)
                            showActivity(
                                    this@CommitEvaluateActivity, OrderEvaluateActivity::class.java,
                                    bundle
                            )
                        } else if (result.data.packCommonVo!!.messages[0].code == "Y35-001403") {
                            ToastUtils.showMessage(this@CommitEvaluateActivity, "评价失败，商品已评价过")
                            val bundle = Bundle()
                            bundle.putString("serialNumber", mOrderNo)
                            bundle.putBoolean("isCommitGo", true)
                            showActivity(
                                    this@CommitEvaluateActivity, OrderEvaluateActivity::class.java,
                                    bundle
                            )
                        } else {
                            ToastUtils.showMessage(this@CommitEvaluateActivity, "评价失败")
                        }
                    }
                }
            }
        })
    }

    /**
     * 裁剪
     */
    fun cropPhoto(uri: Uri) {
        // Builds an Intent for the system crop action, asking for a square crop with sides equal
        // to the screen width in pixels.
        val intent = Intent("com.android.camera.action.CROP")
        // From API 24 the source is a FileProvider content Uri, so the crop app needs a temporary
        // read grant to open it.
        if (Build.VERSION.SDK_INT >= 24) { //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.setDataAndType(uri, "image/*")  //uri 表示 图片地址
        intent.putExtra("crop", "true")
        intent.putExtra("scale", true)
        intent.putExtra("scaleUpIfNeeded", true)
        intent.putExtra("aspectX", 1) // 输出图片呢宽高比
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", DensityUtils.getScreenW(this))
        intent.putExtra("outputY", DensityUtils.getScreenW(this))
        intent.putExtra("noFaceDetection", true) //no face detection
        // With `return-data` false the crop result is written to the `output` Uri rather than
        // returned in the Intent, which keeps large bitmaps out of the result Intent.
        intent.putExtra("return-data", false) //设置为不返回数据

        // 保存截图后的图片地址
        smallImagePath =
                ("file:///" + FileUtils.getSysPath() + "/" + Date().time + "small.jpg")

        // `uritempFile` must be set before the crop starts, because the `REQUEST_CODE_CROP` branch
        // of `onActivityResult` reads it back.
        uritempFile = Uri.parse(smallImagePath)
        intent.putExtra("output", uritempFile)
        intent.putExtra(
                "outputFormat",
                Bitmap.CompressFormat.JPEG.toString()
        )
        // The result comes back to `onActivityResult` with request code 10.
        startActivityForResult(intent, REQUEST_CODE_CROP)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results from the gallery, camera or crop screen are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return

        }

        // When `checkStoragePermission()` returns true, the result is dropped without handling.
        if (checkStoragePermission()) return

        // Request code 2 carries a list of image paths in the "imageUrlList" extra. Each path
        // becomes a new image entry on row `mPosition`, which is shown before its upload starts.
        if (requestCode == 2){
           val imageUrlList = data!!.getStringArrayListExtra("imageUrlList")
            if (imageUrlList != null) {
                for (i in imageUrlList.indices){
                    val info = EvaluateMessageInfo()
                    info.url = imageUrlList.get(i)
                    commitEvas.get(mPosition).EvaluateMessageInfos.add(info)
                }
                //提前显示图片
                mAdapter!!.onRefresh(commitEvas)
                //上传图片
                if (imageUrlList.size > 0) {
                    // Passes the row's image count after appending; the task subtracts the batch
                    // size to find the index of each new entry.
                    UpdateTextTask(this@CommitEvaluateActivity, imageUrlList,
                            commitEvas.get(mPosition).EvaluateMessageInfos.size,mPosition)
                            .execute()
                }
            }

        }else if (requestCode == 1 ) {

            currentMills = Date().time.toString() + ""
            cameraUrl = ("file:///" + FileUtils.getCameraImagesPath() + "/" +
                    currentMills + "small.jpg")

            // Both branches crop the same file, `photo.jpg` in `FileUtils.getSysPath()`. API 24
            // and later need a FileProvider content Uri, while older versions accept a plain file
            // Uri.
            if (Build.VERSION.SDK_INT >= 24) {
               val uriForFile = FileProvider.getUriForFile(aty, "com.quamevik.ymLifeStyle.fileprovider",
                        File(FileUtils.getSysPath(), IMAGE_NAME))
                cropPhoto(uriForFile)
            }else{
                val uri = Uri.fromFile(File(FileUtils.getSysPath(), IMAGE_NAME))
                cropPhoto(uri)
            }

        } else if (requestCode == this.REQUEST_CODE_CROP) {
            //裁剪后统一把 url替换
            val imageAbsolutePath = ImageUtils.getImageAbsolutePath(this@CommitEvaluateActivity, uritempFile)
            Log.e("REQUEST_CODE_CROP", imageAbsolutePath)
            val info = EvaluateMessageInfo()
            info.url = imageAbsolutePath
            // The cropped file becomes a new entry at the end of row `mPosition`, so its index is
            // `size - 1`, which is passed to `upLoadImage`.
            commitEvas.get(mPosition).EvaluateMessageInfos.add(info)
            //提前显示图片
            mAdapter!!.onRefresh(commitEvas)

            upLoadImage(imageAbsolutePath,commitEvas.get(mPosition).EvaluateMessageInfos.size-1,mPosition)
        }



    }

    /**
     * `mPosition` here is the task's own constructor value and shadows the activity field, so
     * uploads go to the row chosen when the task was created.
     */
    inner class UpdateTextTask(val context: Context, val images:ArrayList<String>, val childPosition: Int, val mPosition: Int) : AsyncTask<Void,Int,Int>(){
        override fun onPreExecute() {
        }

        /**
         * Runs on a background thread and starts one upload per path in order. Decoding and
         * compression happen off the main thread; the HTTP callbacks then update the list.
         */
        override fun doInBackground(vararg params: Void): Int? {

            for (position in images.indices) {
                val imgurl = images.get(position)

                // Example: a row held 2 images and 3 were picked, so `childPosition` is 5 and the
                // targets are 5-3+0=2, 3 and 4, the entries just appended.
                upLoadImage(imgurl, childPosition - images.size + position,mPosition)

            }
            return null

        }
    }

    /**
     * 上传图片
     */
    fun upLoadImage(url: String, childPosition: Int,mPosition: Int) {

        // Stops when the activity is destroyed, so no decode or network work starts for a closed
        // screen.
        if (isDestroyed) {
            return
        }
        // The options bound the decode to at most 600 px on each side, or the screen size if
        // smaller. Example: a 1080x1920 screen gives 600x600, and a 480x800 screen gives 480x600.
        val optionsBit: BitmapFactory.Options

        //1.先设置options  图片压缩
        optionsBit = ImageUtils.setImageOptions(
                this, url,

                if(600 > DensityUtils.getScreenW(this)) DensityUtils.getScreenW(this) else 600,
                if(600 > DensityUtils.getScreenH(this)) DensityUtils.getScreenH(this) else 600
        )
        //2.再加载图片
        val bitmap = BitmapFactory.decodeFile(url, optionsBit)
        // If the file cannot be decoded, nothing is uploaded and the entry's status is not changed
        // here.
        if (bitmap != null) {

            //3.压缩
            val bitmapCompress: Bitmap = ImageUtils.compressBitmap(bitmap, 100, optionsBit)

            //质量压缩   然后转字符串上传
            val bytes = ImageUtils.bitmapToBytes(bitmapCompress)
            // Both bitmaps are recycled only after their bytes are extracted; recycling earlier
            // would leave nothing to encode.
            bitmapCompress.recycle()
            bitmap.recycle()
            // `Base64.DEFAULT` inserts line breaks into the output. The log reports the string
            // length divided by 1024.
            val imgBase64 = Base64.encodeToString(bytes, Base64.DEFAULT)
            Log.e("imgBase64size", (imgBase64.length / 1024).toString() + "k")
            val params = HashMap<String,String>()
            params.put("image", imgBase64)

            val manager = ShopManager.getInstance()
            // The callback writes results through `mPosition` and `childPosition`, so the entry
            // must still sit at that index when the response arrives.
            manager.commitUpload(params, object : HttpPostListener<ResultDate> {
                override fun onResult(code: Int, result: HttpResult<ResultDate>) {
                    if (code == 200) {
                        if (result.data.result) {
                            // Success stores the server path in `netUrl`, which submission later
                            // sends in `pictures`, and marks the entry with status 2.
                            commitEvas.get(mPosition).EvaluateMessageInfos.get(childPosition).netUrl = result.data.path
                            commitEvas.get(mPosition).EvaluateMessageInfos.get(childPosition).LoadingStatus = 2
                            mAdapter!!.onRefresh(commitEvas)
                        } else {

                            //上传失败
                            commitEvas.get(mPosition).EvaluateMessageInfos.get(childPosition).LoadingStatus = 3
                            mAdapter!!.onRefresh(commitEvas)
                        }

                    } else {
                        // A non-200 response is handled like a rejected upload: status 3, so the
                        // image is skipped at submit and does not block `isPushing`.
                        commitEvas.get(mPosition).EvaluateMessageInfos.get(childPosition).LoadingStatus = 3
                        mAdapter!!.onRefresh(commitEvas)
                    }

                }

            })

        }
    }

    /**
     * Only the submit view is handled. `isCommiting` blocks a second submit while one is in
     * flight.
     */
    override fun widgetClick(v: View?) {
        when (v!!.id) {
            com.quamevik.ymLifeStyle.R.id.tv_submit -> {
                if (isCommiting){
                    // The already-reviewed path skips the delivery and service checks that the
                    // other branch enforces.
                    if (hasCommit) { //已经评价

                        //计算评价shu
                        var mCommentCount = 0

                        //计算是否有评分
                        for (i in commitEvas.indices){
                            // A row counts as rated when its `matchLevel` is non-zero; the header
                            // or footer row is counted the same way.
                            if (commitEvas.get(i).comment.matchLevel != 0){

                                mCommentCount++
                            }
                        }
                        // At least one rated row is required before anything is sent.
                        if (mCommentCount == 0){
                            ToastUtils.showMessage(this@CommitEvaluateActivity, "请至少对一个商品评分")
                        }else{
                            //计算有内容或图片但未评分的商品数
                            var mPushCount: Int
                            val indices = commitEvas.indices
                            // Keeps rows that have text or pictures but no rating; the negated
                            // condition is equivalent to the count used in the other branch.
                            // Example: content "ok" with `matchLevel` 0 is kept and blocks the
                            // submit.
                            val unratedList = indices.filter {
                                !((commitEvas[it].comment.content == "" &&
                                        commitEvas[it].comment.pictures.size == 0) ||
                                        commitEvas[it].comment.matchLevel != 0) }

                            mPushCount = 0
                            //数组遍历
                            for (i in unratedList){
                                mPushCount++
                            }
                            if (mPushCount != 0){
                                ToastUtils.showMessage(this@CommitEvaluateActivity, "请对所评价商品评分")
                            }else{
                                //装评论的数组
                                val commitArr = ArrayList<Any>()

                                //收集已评分商品的评论
                                for (i in commitEvas.indices){
                                    // Copies order identifiers from the row into its comment, and
                                    // copies the order-level delivery and service scores from row
                                    // 0, so each comment object is complete on its own.
                                    if (commitEvas.get(i).comment.matchLevel != 0){
                                        commitEvas.get(i).comment.orderNo = commitEvas.get(i).purchaseOrderSerialNumber
                                        commitEvas.get(i).comment.itemId = commitEvas.get(i).itemId
                                        commitEvas.get(i).comment.skuId = commitEvas.get(i).itemSkuId
                                        commitEvas.get(i).comment.orderItemId = commitEvas.get(i).id
                                        commitEvas.get(i).comment.itemName = commitEvas.get(i).itemName
                                        commitEvas.get(i).comment.deliveryLevel = commitEvas.get(0).comment.deliveryLevel
                                        commitEvas.get(i).comment.serviceLevel = commitEvas.get(0).comment.serviceLevel
                                        //图片url数组
                                        val images = ArrayList<String>()

                                        // A failure toast is shown once for each failed image, not
                                        // once per submit.
                                        for (x in commitEvas[i].EvaluateMessageInfos.indices){
                                            // netUrl is collected for every image of the row
                                            // except those whose upload failed.
                                            if (commitEvas.get(i).EvaluateMessageInfos.get(x).LoadingStatus == 3) {
                                                ToastUtils.showMessage(this@CommitEvaluateActivity, "部分图片上传失败，未随评价提交")
                                                continue
                                            }
                                            images.add(commitEvas.get(i).EvaluateMessageInfos.get(x).netUrl)
                                        }
                                        // `pictures` is reassigned only for rated rows. The
                                        // unrated check above read whatever list each comment held
                                        // before this loop.
                                        commitEvas.get(i).comment.pictures = images
                                        commitArr.add(commitEvas.get(i).comment)
                                    }
                                }

                                //转成json提交
                                val evaluates = Gson().toJson(commitArr)

                                // When the rated count equals the item count (`size - 1`), the
                                // submit is treated as full and `refresh` is false; otherwise it
                                // is partial and the screen reloads afterwards.
                                if (mCommentCount == commitEvas.size - 1) { //全部提交评价

                                    // The flag is cleared before the upload check and restored if
                                    // uploads are still pending, so a blocked attempt leaves
                                    // submitting enabled.
                                    isCommiting = false

                                    if (isPushing()) { //图片上传完成
                                        commitEva(evaluates, false)
                                    }else{
                                        isCommiting = true
                                        ToastUtils.showMessage(this@CommitEvaluateActivity,"图片正在上传，请稍后提交")
                                        return
                                    }
                                }else{  //分次提交评价

                                    isCommiting = false

                                    if (isPushing()) { //图片上传完成
                                        commitEva(evaluates, true)
                                    }else{
                                        isCommiting = true
                                        ToastUtils.showMessage(this@CommitEvaluateActivity,"图片正在上传，请稍后提交")
                                        return
                                    }
                                }

                            }
                        }
                    }else{//可以评价
                        // With an empty list there is nothing to validate and the click does
                        // nothing. Otherwise the delivery-speed score on row 0 must be non-zero
                        // first.
                        if (commitEvas.size != 0){

                            //计算是否填写发货速度
                            if (commitEvas.get(0).comment.deliveryLevel == 0){
                                ToastUtils.showMessage(this@CommitEvaluateActivity,"请对\"发货速度\"评分")
                            }else{
                                //计算是否填写服务态度
                                if (commitEvas.get(0).comment.serviceLevel == 0 &&
                                        (mSellerType == 2 || mSellerType == 3)){
                                    // The service-attitude score is required only for seller types
                                    // 2 and 3. Example: with `mSellerType` 1 and `serviceLevel` 0,
                                    // validation continues.
                                    ToastUtils.showMessage(this@CommitEvaluateActivity,"请对\"服务态度\"评分")
                                }else{
                                    //计算评价shu
                                    var mCommentCount = 0

                                    //计算是否有评分
                                    for (i in commitEvas.indices){
                                        if (commitEvas.get(i).comment.matchLevel != 0){

                                            mCommentCount++
                                        }
                                    }
                                    if (mCommentCount == 0){
                                        ToastUtils.showMessage(this@CommitEvaluateActivity, "请至少对一个商品评分")
                                    }else{

                                        //计算有内容或图片但未评分的商品数
                                        val mPushCount = commitEvas.indices.count { (commitEvas[it].comment.content != ""
                                                || commitEvas[it].comment.pictures.size != 0) &&
                                                commitEvas[it].comment.matchLevel == 0 }
                                        // Blocks sending while any row has text or pictures but no
                                        // rating.
                                        if (mPushCount != 0){
                                            ToastUtils.showMessage(this@CommitEvaluateActivity, "请对所评价商品评分")
                                        }else{
                                            //装评论的数组
                                            val commitArr = ArrayList<Any>()

                                            //收集已评分商品的评论
                                            for (i in commitEvas.indices){
                                                // Builds the comments the same way as the
                                                // already-reviewed branch, so both paths send the
                                                // same JSON shape.
                                                if (commitEvas.get(i).comment.matchLevel != 0){
                                                    commitEvas.get(i).comment.orderNo = commitEvas.get(i).purchaseOrderSerialNumber
                                                    commitEvas.get(i).comment.itemId = commitEvas.get(i).itemId
                                                    commitEvas.get(i).comment.skuId = commitEvas.get(i).itemSkuId
                                                    commitEvas.get(i).comment.orderItemId = commitEvas.get(i).id
                                                    commitEvas.get(i).comment.itemName = commitEvas.get(i).itemName
                                                    commitEvas.get(i).comment.deliveryLevel = commitEvas.get(0).comment.deliveryLevel
                                                    commitEvas.get(i).comment.serviceLevel = commitEvas.get(0).comment.serviceLevel
                                                    //图片url数组
                                                    val images = ArrayList<String>()

                                                    for (x in commitEvas[i].EvaluateMessageInfos.indices){
                                                        if (commitEvas.get(i).EvaluateMessageInfos.get(x).LoadingStatus == 3) {
                                                            ToastUtils.showMessage(this@CommitEvaluateActivity, "部分图片上传失败，未随评价提交")
                                                            continue
                                                        }
                                                        images.add(commitEvas.get(i).EvaluateMessageInfos.get(x).netUrl)
                                                    }
                                                    commitEvas.get(i).comment.pictures = images
                                                    commitArr.add(commitEvas.get(i).comment)
                                                }
                                            }

                                            //转成json提交
                                            val evaluates = Gson().toJson(commitArr)

                                            // Full or partial submit is chosen by the same `size -
                                            // 1` comparison; in both cases `commitEva` runs only
                                            // when `isPushing()` returns true.
                                            if (mCommentCount == commitEvas.size - 1) { //全部提交评价

                                                isCommiting = false
                                                if (isPushing()) { //图片上传完成
                                                    commitEva(evaluates, false)
                                                }else{
                                                    isCommiting = true
                                                    ToastUtils.showMessage(this@CommitEvaluateActivity,"图片正在上传，请稍后提交")
                                                    return
                                                }
                                            }else{  //分次提交评价
                                                isCommiting = false
                                                if (isPushing()) { //图片上传完成
                                                    commitEva(evaluates, true)
                                                }else{
                                                    isCommiting = true
                                                    ToastUtils.showMessage(this@CommitEvaluateActivity,"图片正在上传，请稍后提交")
                                                    return
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }

                    }
                    }

            }
        }
    }
}
