/*
 * Shows a grid of photo thumbnails that the user fills from the camera or the album, with each
 * photo's upload progress and buttons to retry or delete it. The view builds a RecyclerView on an
 * UpLoadAdapter whose list ends with an add tile (viewType 1). New images go in just before that
 * tile and are handed to UploadManger. UploadManger reports back through the weakly held
 * UploadCallback, and the adapter then replaces the item at the bean's stored position. The host
 * must forward activity results to onActivityResult: code 2 brings album paths, code 1 starts a
 * crop of the captured photo, and REQUEST_CODE_CROP adds the cropped file.
 */
package com.belromex.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.activity.ImagesActivity
import com.belromex.app.UrlConstants
import com.belromex.bean.UpLoadImageBean
import com.belromex.listener.OnSingleClickListener
import com.belromex.manager.UploadManger
import com.belromex.multiselect.BaseViewHolder
import com.belromex.tools.DensityUtil
import com.belromex.tools.PhotoUtils
import com.belromex.widget.dialog.CommonItemDialog
import java.io.File
import java.lang.ref.WeakReference
import org.kymjs.kjframe.tools.KeyboardUtils
import org.kymjs.kjframe.tools.StringUtil
import org.kymjs.kjframe.universalimageloader.core.assist.ImageSize
import org.kymjs.kjframe.utils.FileUtils
import org.kymjs.kjframe.utils.ImageUtils

/**
 * A FrameLayout that inflates its own layout and hosts the upload grid; mContext is cast to
 * Activity and AppCompatActivity, so it must be one.
 */
class UpLoadPhotoView
constructor(private val mContext: Context, private val mAttrs: AttributeSet?) : FrameLayout(mContext, mAttrs, 0) {

    private lateinit var mRootView: View
    private lateinit var mData: MutableList<UpLoadImageBean>
    // Column count of the grid; also divides the row width in getItemImageWith and groups items
    // into rows in countRowsChanged.
    private var spanCount: Int = 5
    // Declared before the init block, so it already exists when init passes it to UploadManger.
    private val mHandler = UploadCallback(this)
    private var mUpLoadmanger: UploadManger
    // Set by releasePhoto; after that, UploadCallback drops every success report.
    private var mStop: Boolean = false
    private var mImageW: Int = 0
    // Read from attributes and copied into the adapter once in initView; later changes reach only
    // the album picker limit, not the adapter's maxSize.
    var photoMaxSize = 10
    // Set only by the camera branch of onActivityResult and read by the crop branch, so a crop
    // result must come after a camera result or the lateinit read throws.
    private lateinit var cropUri: Uri
    private var onRowsChangedListener: OnRowsChangedListener? = null
    private lateinit var uploadRecyclerView: RecyclerView


    // The setter also pushes the listener into the adapter, which is the object that calls it.
    var onRowsChanged: OnRowsChangedListener?
        get() = onRowsChangedListener
        set(onRowsChangedListener) {
            this.onRowsChangedListener = onRowsChangedListener
            (uploadRecyclerView.adapter as UpLoadAdapter).rowsChanged = onRowsChangedListener
        }



    //
    // 获取图片数量
    //
    val nowListSize: Int
        get() = (uploadRecyclerView.adapter as UpLoadAdapter).realSize


    // Collects the adapter's beans that have an httpUrl StringUtil.isNull accepts, in list order.
    val uploadedImage: List<UpLoadImageBean>
        get() {
            val mDatas = (uploadRecyclerView.adapter as UpLoadAdapter).mData
            val photos = ArrayList<UpLoadImageBean>()
            for (bean in mDatas) {
                if (!StringUtil.isNull(bean.httpUrl)) {
                    photos.add(bean)
                }
            }
            return photos
        }

    // The manager is built first because initView hands it to the adapter.
    init {
        mUpLoadmanger = UploadManger(mContext, mHandler)
        initView()
    }


    // Hides the keyboard, then opens a two-item dialog. Each item carries the permissions it
    // needs. Camera uses request code 1; album uses code 2 and gets the current count and the
    // maximum so the picker can cap the selection.
    private fun addItemView() {
        KeyboardUtils.hideSoftInput(mContext as Activity?)

        CommonItemDialog.Builder()
                .setNoRadius(true)
                .setItemText(mContext.getString(R.string.camera_take), R.color.c666666, View.OnClickListener {
                    PhotoUtils.takePicture(mContext as Activity, 1)
                }, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                .setItemText(mContext.getString(R.string.mobile_album), R.color.c666666, View.OnClickListener {
                    PhotoUtils.openPic(mContext as Activity, nowListSize, photoMaxSize, 2)
                }, "android.permission.READ_EXTERNAL_STORAGE")

                .show((mContext as AppCompatActivity).supportFragmentManager)
    }


    // Square tile side in pixels: screen width minus 30dp margin, minus 5dp gaps between columns,
    // divided by spanCount. With a 1080px screen at 3x density and 5 columns: 1080-90=990,
    // (990-15*4)/5 = 186.
    private fun getItemImageWith() {
        val width =
                DensityUtil.getInstance().getScreenW() - DensityUtil.getInstance().dip2px(30f)
        mImageW = (width - DensityUtil.getInstance().dip2px(5f) * (spanCount - 1)) / spanCount

    }


    // Attributes must be read before getItemImageWith, because the tile width depends on
    // spanCount. Index 1 is spanCount and index 0 is photoMaxSize, with fallbacks of 5 and 10.
    private fun initView() {

        if (mAttrs != null) {
            val a = mContext?.obtainStyledAttributes(
                    mAttrs, R.styleable.UpLoadPhotoView)
            spanCount = a?.getInteger(1, spanCount) ?: 5
            photoMaxSize = a?.getInteger(0, photoMaxSize) ?: 10
            a?.recycle()
        }
        getItemImageWith()

        mRootView = View.inflate(mContext, R.layout.layout_upload_view, null)
        mData = ArrayList()
        // The list starts with only the add tile, so an empty view shows one tappable "add" cell.
        val bean = UpLoadImageBean()
        bean.viewType = 1
        mData.add(bean)

        uploadRecyclerView = mRootView.findViewById(R.id.upload_RecyclerView)
        uploadRecyclerView.isNestedScrollingEnabled = false
        uploadRecyclerView.layoutManager = GridLayoutManager(mContext, spanCount)
        uploadRecyclerView.itemAnimator = DefaultItemAnimator()
        // The adapter keeps this same list and mutates it directly.
        val adapter = UpLoadAdapter(mData, mUpLoadmanger, spanCount, photoMaxSize, mImageW)
        uploadRecyclerView.adapter = adapter
        this.addView(mRootView)
        adapter.onAddClick = object : OnAddButtonClickListener {
            override fun onAddClick() {
                addItemView()
            }

        }
    }

    private fun upDataUI(bean: UpLoadImageBean) {
        (uploadRecyclerView.adapter as UpLoadAdapter).upData(bean)
    }


    // Server images are marked state 4, which counts as already uploaded, and are only added to
    // the list; UploadManger never sees them.
    fun addHttpImages(images: List<String>) {
        val adapter = uploadRecyclerView.adapter as UpLoadAdapter
        for (image in images) {
            val bean = UpLoadImageBean()
            bean.uploadState = 4
            bean.httpUrl = image
            adapter.add(bean)
        }
    }

    // Added first so the adapter assigns bean.position before the upload starts; the success
    // callback later writes back to that index.
    fun addImage(bean: UpLoadImageBean) {
        (uploadRecyclerView.adapter as UpLoadAdapter).add(bean)
        mUpLoadmanger.upLoadImage(bean)
    }

    fun addImage(mImages: List<UpLoadImageBean>) {
        for (image in mImages) {
            this.addImage(image)
        }
    }


    // True while any item is still in state 1, which is the uploading state the retry button also
    // sets.
    val isUploading: Boolean
        get() {
            val mData = (uploadRecyclerView.adapter as UpLoadAdapter).mData
            for (dataBean in mData) {
                if (dataBean.uploadState == 1) {
                    return true
                }
            }
            return false
        }

    fun onActivityResult(requestCode: Int, data: Intent?) {
        if (requestCode == 2) {
            val pathList = data?.getStringArrayListExtra("imageUrlList")
            val imageList = ArrayList<UpLoadImageBean>()
            var index = 0
            pathList?.forEach {
                val bean = UpLoadImageBean()
                bean.uploadState = 1
                // The tag joins the batch index and the current time so beans from one batch
                // differ; remove uses the tag to cancel the upload in UploadManger.
                bean.tag = "image$index;${System.currentTimeMillis()}"
                bean.url = it
                bean.showUrl = "file://" + it
                imageList.add(bean)
                index++
            }

            this.addImage(imageList)
        } else if (requestCode == 1) {
            //takePhoto
            cropUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N the capture file is passed as a FileProvider content Uri, and on
                // older versions as a plain file Uri. Both point to photo.jpg under
                // FileUtils.getSysPath(). cropUri keeps what cropPhoto returns for the crop
                // branch.
                val imageUri = FileProvider.getUriForFile(mContext as Activity, "com.quamevik.ymLifeStyle.fileprovider",
                        File(FileUtils.getSysPath(), "photo.jpg"))
                PhotoUtils.cropPhoto(imageUri, REQUEST_CODE_CROP, mContext as Activity)
            } else {
                PhotoUtils.cropPhoto(Uri.fromFile(File(FileUtils.getSysPath(), "photo.jpg")),
                        REQUEST_CODE_CROP, mContext as Activity)
            }

        } else if (requestCode == REQUEST_CODE_CROP) {
            //裁切后的图片
            val path = ImageUtils.getImageAbsolutePath(mContext as Activity, cropUri)
            // The cropped result is added as a single uploading bean, tagged by time alone.
            val bean = UpLoadImageBean()
            bean.uploadState = 1
            bean.tag = "image${System.currentTimeMillis()}"
            bean.url = path
            bean.showUrl = "file://" + path
            this.addImage(bean)
        }
    }

    // Silences later callbacks and then calls showDownAll on the manager.
    fun releasePhoto() {
        mStop = true
        mUpLoadmanger.showDownAll()
    }

    fun setSate(state: Int) {
        mUpLoadmanger.state = state
    }

    // Holds the view through a WeakReference, so pending uploads do not keep the view alive; each
    // callback gives up once the view is gone or stopped.
    private class UploadCallback(upLoadView: UpLoadPhotoView) : UploadManger.UploadCallback {
        private val mUpLoadView: WeakReference<UpLoadPhotoView> = WeakReference(upLoadView)

        override fun onSuccess(imageBean: UpLoadImageBean) {
            if (StringUtil.isNull(mUpLoadView.get())) {
                return
            }
            if (mUpLoadView.get() != null && mUpLoadView.get()!!.mStop) {
                return
            }
            mUpLoadView.get()?.upDataUI(imageBean)
        }
    }

    // Keeps images in order with the add tile last, except when the list is full; then the tile's
    // slot holds the last image and isLast is true.
    class UpLoadAdapter(val mData: MutableList<UpLoadImageBean>,
                        val manger: UploadManger,
                        val spanCount: Int,
                        val maxSize: Int,
                        val imageW: Int)
        : RecyclerView.Adapter<UpLoadAdapter.MyViewHolder>() {
        var onAddClick: OnAddButtonClickListener? = null
        var rowsChanged: OnRowsChangedListener? = null
        private var isLast: Boolean = false
        /**
         * Starts at 1 because the list starts with just the add tile.
         */
        private var lastRowSize = 1

        /**
         * Rows are ceil(size/spanCount). With 5 columns, going from 5 to 6 items gives 2 rows
         * instead of 1, so the listener fires. Removals only update lastRowSize and never notify.
         */
        private fun countRowsChanged(isAdd: Boolean) {
            val nowRowSize = Math.ceil(mData.size.toDouble() / spanCount).toInt()
            if (lastRowSize != nowRowSize && isAdd) {
                if (rowsChanged != null) {
                    rowsChanged!!.onRowsChanged()
                }
            }
            lastRowSize = nowRowSize
        }

        private fun getItem(position: Int): UpLoadImageBean {
            return mData[position]
        }

        /**
         * The bean's position is its index before insertion. With 3 images plus the tile (size 4),
         * the bean gets position 3, goes in at 3, and the tile moves to 4. When size already
         * equals maxSize (e.g. 9 images + tile = 10), the bean overwrites the tile at index 9
         * instead.
         */
        fun add(bean: UpLoadImageBean) {
            bean.position = mData.size - 1
            if (mData.size == maxSize) {
                isLast = true
                mData[mData.size - 1] = bean
                notifyItemChanged(mData.size - 1, "UpLoadAdapter")
            } else {
                mData.add(mData.size - 1, bean)
                notifyItemInserted(bean.position)
            }

            countRowsChanged(true)
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun getItemViewType(position: Int): Int {
            return getItem(position).viewType
        }

        /**
         * Number of images: itemCount minus the add tile, or all items when the tile has been
         * replaced.
         */
        val realSize: Int
            get() {
                return if (isLast) {
                    itemCount
                } else {
                    itemCount - 1
                }
            }

        /**
         * Cancels the item's upload by its tag, then removes it and passes the shrunk list to
         * reSetPosition. If the list was full, a new add tile is appended so the grid can grow
         * again.
         */
        fun remove(position: Int) {
            val tag = mData[position].tag
            if (tag != null) {
                manger.removeImage(tag)
            }
            if (isLast) {
                isLast = false
                mData.removeAt(position)
                notifyItemRemoved(position)
                manger.reSetPosition(mData)
                val bean = UpLoadImageBean()
                bean.viewType = 1
                mData.add(mData.size, bean)
                notifyItemInserted(mData.size - 1)
            } else {
                mData.removeAt(position)
                notifyItemRemoved(position)
                manger.reSetPosition(mData)
            }
            countRowsChanged(false)
        }

        /**
         * Relies on bean.position still matching the bean's index in mData.
         */
        fun upData(bean: UpLoadImageBean) {
            mData[bean.position] = bean
            notifyItemChanged(bean.position, "UpLoadAdapter")
        }

        /**
         * Both view types inflate the same layout; bindData decides whether it shows an image or
         * the add tile.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpLoadAdapter.MyViewHolder {
            val holder: MyViewHolder
            if (viewType == 0) {
                //有图片的样式
                val layoutView = View.inflate(parent.context, R.layout.item_upload_view, null)
                holder = MyViewHolder(layoutView)
            } else {
                val layoutView = View.inflate(parent.context, R.layout.item_upload_view, null)
                holder = MyViewHolder(layoutView)
            }
            return holder
        }

        /**
         * The payload overload is the one RecyclerView calls here, and it rebinds the whole item
         * whatever payload is given.
         */
        override fun onBindViewHolder(holder: UpLoadAdapter.MyViewHolder, position: Int) {}
        override fun onBindViewHolder(holder: UpLoadAdapter.MyViewHolder, position: Int, payloads: MutableList<Any>) {
            holder.bindData(getItem(position))
        }

        inner class MyViewHolder(view: View) : BaseViewHolder<UpLoadImageBean>(view) {
            private fun intentToImageActivity() {
                val context = itemView.context
                val intent = Intent(context, ImagesActivity::class.java)
                val urls = ArrayList<String>()
                // The tapped item's state decides the source the gallery prefers: server paths
                // with the read prefix, or local showUrl values. An image without that kind of url
                // gives its other one, so each image keeps its place and layoutPosition stays its
                // index.
                if (4 == mData[layoutPosition].uploadState) {
                    for (bean in mData) {
                        val url = bean.httpUrl
                        if (url != null) {
                            urls.add(UrlConstants.getImageUrlRead() + url)
                        } else if (bean.showUrl != null) {
                            urls.add(bean.showUrl!!)
                        }
                    }
                } else {
                    for (bean in mData) {
                        val showUrl = bean.showUrl
                        if (showUrl != null) {
                            urls.add(showUrl)
                        } else if (bean.httpUrl != null) {
                            urls.add(UrlConstants.getImageUrlRead() + bean.httpUrl)
                        }
                    }
                }
                intent.putExtra("urls", urls)
                intent.putExtra("currentItem", layoutPosition)
                itemView.context.startActivity(intent)
            }

            override fun bindData(data: UpLoadImageBean?) {

                // Forces each cell to an imageW square so the grid matches the width from
                // getItemImageWith.
                val layoutParams = (getView(R.id.fly_image) as FrameLayout).layoutParams
                layoutParams.width = this@UpLoadAdapter.imageW
                layoutParams.height = this@UpLoadAdapter.imageW
                (getView(R.id.fly_image) as FrameLayout).layoutParams = layoutParams

                if (data != null && data.viewType == 0) {
                    setVisible(R.id.tv_add_word, false)
                    // Uploaded server images load from httpUrl; local ones load from showUrl at a
                    // 100x100 target size.
                    if (4 == data.uploadState) {
                        displayImage(R.id.iv_image, data.httpUrl ?: "")
                    } else {
                        displayImageNot(R.id.iv_image, data.showUrl, ImageSize(100, 100))
                    }
                    setViewClick(R.id.iv_image, object : OnSingleClickListener() {
                        override fun onSingleClick(view: View?) {
                            intentToImageActivity()
                        }
                    })

                    setViewClick(R.id.progressbar, object : OnSingleClickListener() {
                        override fun onSingleClick(view: View?) {
                            intentToImageActivity()
                        }
                    })

                    // State 1 shows progress and 2 and 4 show a plain image, both with delete; 3
                    // shows retry; any other state shows progress with no delete.
                    when (data.uploadState) {
                        2 -> {
                            setVisible(R.id.iv_minus, true)
                            setVisible(R.id.progressbar, false)
                            setVisible(R.id.tv_retry, false)
                        }
                        1 -> {
                            setVisible(R.id.iv_minus, true)
                            setVisible(R.id.progressbar, true)
                            setVisible(R.id.tv_retry, false)
                        }
                        3 -> {
                            setVisible(R.id.iv_minus, true)
                            setVisible(R.id.progressbar, false)
                            setVisible(R.id.tv_retry, true)
                        }
                        4 -> {
                            setVisible(R.id.iv_minus, true)
                            setVisible(R.id.progressbar, false)
                            setVisible(R.id.tv_retry, false)
                        }
                        else -> {
                            setVisible(R.id.iv_minus, false)
                            setVisible(R.id.progressbar, true)
                            setVisible(R.id.tv_retry, false)
                        }
                    }
                    // The delete label follows whatever visibility the delete icon just got.
                    setVisible(R.id.tv_minus_word, getView<View>(R.id.iv_minus).visibility == View.VISIBLE)

                    setViewClick(R.id.iv_minus, object : OnSingleClickListener() {
                        override fun onSingleClick(view: View?) {
                            // layoutPosition is read at click time, so earlier removals do not
                            // make this delete the wrong item.
                            remove(layoutPosition)
                        }
                    })

                    // Retry updates the views right away, then stores the current layoutPosition
                    // in the bean so the later success callback writes to the right slot. It sets
                    // state 1, rebinds, and sends the bean again.
                    setViewClick(R.id.tv_retry, object : OnSingleClickListener() {
                        override fun onSingleClick(view: View?) {
                            setVisible(R.id.iv_minus, false)
                            setVisible(R.id.tv_minus_word, false)
                            setVisible(R.id.progressbar, true)
                            setVisible(R.id.tv_retry, false)
                            val bean = mData[layoutPosition]
                            bean.position = layoutPosition
                            bean.uploadState = 1
                            upData(bean)
                            manger.upLoadImage(bean)
                        }
                    })
                } else {
                    // Also taken when data is null, so such an item is drawn as the add tile.
                    setVisible(R.id.progressbar, false)
                    setVisible(R.id.tv_retry, false)
                    setVisible(R.id.iv_minus, false)
                    setVisible(R.id.tv_minus_word, false)
                    setVisible(R.id.tv_add_word, true)
                    setImageRes(R.id.iv_image, R.mipmap.add_image_icon)
                    setViewClick(R.id.iv_image, object : OnSingleClickListener() {
                        override fun onSingleClick(view: View?) {
                            if (onAddClick != null) {
                                onAddClick!!.onAddClick()
                            }
                        }
                    })
                }
            }
        }
    }

    interface OnAddButtonClickListener {
        fun onAddClick()
    }

    interface OnRowsChangedListener {
        fun onRowsChanged()
    }

    companion object {
        /**
         * Distinct from the camera (1) and album (2) codes that onActivityResult also handles.
         */
        private val REQUEST_CODE_CROP = 10
    }
}
