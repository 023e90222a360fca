/*
 * A RecyclerView row holder whose subclasses fill a row in bindData, using chainable setters that
 * each return the holder. Every setter finds its child view by id through a lazy per-holder cache,
 * then sets text, visibility or a click listener, or starts an image load through ImageUtil. The
 * ratio image methods size the row from an image's aspect ratio before showing it: they fetch the
 * bitmap once to measure it, set the view's height, then load the same url into the view. Both
 * maps are keyed by view id and live as long as the holder, so values persist across rebinds of
 * recycled rows.
 */
package com.belromex.multiselect

import android.graphics.Bitmap
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.belromex.listener.OnSingleClickListener
import com.belromex.tools.DensityUtil
import com.belromex.tools.ImageUtil
import org.kymjs.kjframe.universalimageloader.core.assist.ImageSize

abstract class BaseViewHolder<T>(item: View) : RecyclerView.ViewHolder(item) {
    /**
     * Child views found so far, keyed by id, so repeated binds of a recycled row skip the tree
     * search.
     */
    private val mViews: MutableMap<Int, View> = LinkedHashMap()
    /**
     * The size-finding load of displayRatioImage for each image view, cleared when the view is
     * bound again so that an earlier item's late bitmap neither resizes nor fills the row.
     */
    private val ratioTargets: MutableMap<Int, SimpleTarget<Bitmap>> = LinkedHashMap()
    /**
     * 绑定数据
     */
    abstract fun bindData(data: T?)

    /**
     * 通过id查找控件
     *
     * @param viewId id
     * @param V      泛型 赋值
     */
    fun <V : View> getView(viewId: Int): V {
        // The first request for an id searches itemView and stores the result; later requests
        // return the stored view.
        var view = mViews[viewId]
        if (view == null) {
            view = itemView.findViewById(viewId)
            mViews[viewId] = view
        }
        return view as V
    }

    /**
     * 文本显示
     */
    fun setText(viewId: Int, text: String?): BaseViewHolder<T> {
        val textView = getView<TextView>(viewId)
        textView!!.text = text
        return this
    }

    /**
     * Takes a string resource id rather than the text itself.
     */
    fun setText(viewId: Int, strRes: Int): BaseViewHolder<T> {
        val textView = getView<TextView>(viewId)
        textView!!.setText(strRes)
        return this
    }

    fun setTextSize(viewId: Int, size: Float?): BaseViewHolder<T> {
        val textView = getView<TextView>(viewId)
        // The size is read as sp, so it scales with the user's font setting; a null size becomes
        // 0f.
        textView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, size ?: 0f)
        return this
    }

    fun setTextColorRes(viewId: Int, textColorRes: Int): BaseViewHolder<T> {
        val textView = getView<TextView>(viewId)
        textView!!.setTextColor(ContextCompat.getColor(itemView.context, textColorRes))
        return this
    }

    /**
     * 设置图片
     */
    fun setImageRes(viewId: Int, imgRes: Int): BaseViewHolder<T> {
        val imageView = getView<ImageView>(viewId)
        imageView!!.setImageResource(imgRes)
        return this
    }

    /**
     * 设置是否可点击
     */
    fun setClickable(viewId: Int, clickable: Boolean): BaseViewHolder<T> {
        val view = getView<View>(viewId)
        view!!.isClickable = clickable
        return this
    }

    /**
     * 设置显示隐藏（GONE）
     *
     * @param viewId  控件id
     * @param visible 是否可见
     */
    fun setVisible(viewId: Int, visible: Boolean): BaseViewHolder<T> {
        val view = getView<View>(viewId)
        // GONE frees the view's layout space, while setInVisible below keeps the space and only
        // hides the view.
        view!!.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /**
     * 设置显示隐藏（INVISIBLE）
     */
    fun setInVisible(viewId: Int, visible: Boolean): BaseViewHolder<T> {
        val view = getView<View>(viewId)
        view!!.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        return this
    }

    /**
     * 设置控件是否显示
     */
    fun setViewText(viewId: Int, text: String?): BaseViewHolder<T> {
        val v = getView<TextView>(viewId)
        // Null and "" both count as empty and hide the view, and any other text shows it again, so
        // a recycled row never keeps an earlier item's hidden or shown state.
        if (TextUtils.isEmpty(text)) {
            v!!.visibility = View.GONE
        } else {
            v!!.visibility = View.VISIBLE
            v.text = text
        }
        return this
    }

    fun displayImage(viewId: Int, url: String?): BaseViewHolder<T> {
        var imageView = getView<ImageView>(viewId)
        // Loads with center crop and a cross-fade.
        ImageUtil.loader(url).imageView(imageView).isCenterCrop(true).isCrossFade(true).into(itemView.context)
        return this
    }

    fun displayImage(viewId: Int, url: String?, placeId: Int): BaseViewHolder<T> {
        var imageView = getView<ImageView>(viewId)
        ImageUtil.loader(url).imageView(imageView).isCenterCrop(true).isCrossFade(true).placeholder(placeId).into(itemView.context)
        return this
    }

    fun displayImage(viewId: Int, url: String?, isCenterCrop: Boolean): BaseViewHolder<T> {
        var imageView = getView<ImageView>(viewId)
        ImageUtil.loader(url).imageView(imageView).isCenterCrop(isCenterCrop).isCrossFade(true).into(itemView.context)
        return this
    }

    fun displayOriginalImage(viewId: Int, url: String?): BaseViewHolder<T> {
        var imageView = getView<ImageView>(viewId)
        ImageUtil.loader(url).imageView(imageView).into(itemView.context)
        return this
    }

    fun displayRatioImage(viewId: Int, url: String?, targetWidth: Int): BaseViewHolder<T> {
        // Clears this view id's earlier size-finding load before a new one is started and stored.
        Glide.with(itemView.context).clear(ratioTargets[viewId])
        ImageUtil.loader(url).asBitmap().target(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                var imageView = getView<ImageView>(viewId)
                val width = resource.width
                val height = resource.height
                // The height keeps the bitmap's aspect ratio at the given width, in integer
                // arithmetic: targetWidth 1080 and an 800x600 bitmap give 1080 * 600 / 800 = 810.
                val targetHeight = targetWidth * height / width
                imageView!!.layoutParams.height = targetHeight
                imageView.requestLayout()
                // The first load only measures the bitmap; this second load puts the image into
                // the view once its height is set.
                ImageUtil.loader(url).imageView(imageView).isCrossFade(true).into(itemView.context)
            }
        }.also { ratioTargets[viewId] = it }).into(itemView.context)
        return this
    }

    fun displayRatioImage(viewId: Int, url: String?): BaseViewHolder<T> {
        Glide.with(itemView.context).clear(ratioTargets[viewId])
        ImageUtil.loader(url).asBitmap().target(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                var imageView = getView<ImageView>(viewId)
                val width = resource.width
                val height = resource.height
                // Same as the overload above, with the screen width from DensityUtil as the target
                // width: a 1080 screen and a 1000x500 bitmap give 540.
                val targetHeight = DensityUtil.getInstance()!!.screenW * height / width
                imageView!!.layoutParams.height = targetHeight
                imageView.requestLayout()
                ImageUtil.loader(url).imageView(imageView).isCrossFade(true).into(itemView.context)
            }
        }.also { ratioTargets[viewId] = it }).into(itemView.context)
        return this
    }

    fun displayRatioImage(viewId: Int, url: String?, ratioWith: Float?, ratioHeight: Float?): BaseViewHolder<T> {
        // If either ratio part is exactly 0f, the height comes from the bitmap instead, through
        // the overload above.
        if (0f == ratioWith || 0f == ratioHeight) {
            displayRatioImage(viewId, url)
        } else {
            // Clears any pending size-finding load for this id, so it cannot later replace the
            // height set from the fixed ratio.
            Glide.with(itemView.context).clear(ratioTargets[viewId])
            var imageView = getView<ImageView>(viewId)
            // The height follows the given ratio at screen width, in float arithmetic truncated by
            // toInt: 1080 with 16:9 gives 1080 * 9 / 16 = 607.5, so 607.
            val targetHeight = (DensityUtil.getInstance()!!.screenW * ratioHeight!! / ratioWith!!).toInt()
            imageView!!.layoutParams.height = targetHeight
            imageView.requestLayout()
            ImageUtil.loader(url).imageView(imageView).isCrossFade(true).into(itemView.context)
        }
        return this
    }

    /**
     * Takes the ImageView itself rather than an id, so the view cache is not used.
     */
    fun displayRoundImage(imageView: ImageView?, url: String?, mTag: String): BaseViewHolder<T> {
        ImageUtil.loader(url)
                .imageView(imageView).isCenterCrop(true).isCrossFade(true).into(itemView.context)
        return this
    }

    fun displayImage(viewId: Int, url: String?, mTag: String): BaseViewHolder<T> {
        var imageView = getView<ImageView>(viewId)
        ImageUtil.loader(url).imageView(imageView).isCenterCrop(true).isCrossFade(true).into(itemView.context)
        return this
    }

    /**
     * url 不能为空
     */
    fun displayImageWithoutBaseServer(viewId: Int, url: String): BaseViewHolder<T> {
        var imageView = getView<ImageView>(viewId)
        ImageUtil.loader(url).imageView(imageView).isCenterCrop(true).isCrossFade(true).into(itemView.context)
        return this
    }

    fun displayImageNot(viewId: Int, url: String?, targetImageSize: ImageSize): BaseViewHolder<T> {
        var imageView = getView<ImageView>(viewId)
        ImageUtil.loader(url).imageView(imageView).isCenterCrop(true).isCrossFade(true).into(itemView.context)
        return this
    }

    fun displayImageNoPlaceHolder(viewId: Int, url: String?, isCenterCrop: Boolean): BaseViewHolder<T> {
        var imageView = getView<ImageView>(viewId)
        ImageUtil.loaderNoPlaceHolder(url).imageView(imageView).isCenterCrop(isCenterCrop).isCrossFade(true).into(itemView.context)
        return this
    }

    fun displayCircleImage(viewId: Int, url: String?): BaseViewHolder<T> {
        var imageView = getView<ImageView>(viewId)
        // Crops to fill the view, then draws the image as a circle.
        ImageUtil.loader(url).imageView(imageView).isCenterCrop(true).isCrossFade(true).isCircle(true).into(itemView.context)
        return this
    }

    fun setViewClick(viewId: Int, click: OnSingleClickListener): BaseViewHolder<T> {
        val view = getView<View>(viewId)
        // A view holds one click listener, so each setViewClick or setViewSingleClick call
        // replaces whatever listener was set before on that view.
        view!!.setOnClickListener(click)
        return this
    }

    fun setViewClick(viewId: Int, click: View.OnClickListener): BaseViewHolder<T> {
        val view = getView<View>(viewId)
        view!!.setOnClickListener(click)
        return this
    }

    fun setViewClick(view: View, click: OnSingleClickListener): BaseViewHolder<T> {
        view.setOnClickListener(click)
        return this
    }

    /**
     * kotlin点击事件
     */
    fun setViewClick(viewId: Int, method: (View) -> Unit): BaseViewHolder<T> {
        val view = getView<View>(viewId)
        // Each call wraps the lambda in a new listener.
        view!!.setOnClickListener { v -> method(v) }
        return this
    }

    fun setViewSingleClick(viewId: Int, method: (View) -> Unit): BaseViewHolder<T> {
        val view = getView<View>(viewId)
        // The lambda runs only when OnSingleClickListener calls onSingleClick, not straight from
        // the click.
        view!!.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(view: View?) {
                // the clicked view is passed on as is, even when it is null
                @Suppress("UNCHECKED_CAST")
                (method as (View?) -> Unit)(view)
            }
        })
        return this
    }

    /**
     * kotlin点击事件
     */
    fun setViewClick(view: View, method: (View) -> Unit): BaseViewHolder<T> {
        view.setOnClickListener { v -> method(v) }
        return this
    }

    fun setMarkText(viewId: Int): BaseViewHolder<T> {
        val textView = getView<TextView>(viewId)
        val textPaint = textView!!.getPaint()
        // setFlags replaces the paint's whole flag set, so any other flags set earlier on this
        // paint are dropped, leaving only strike-through and anti-aliasing.
        textPaint.setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG or TextPaint.ANTI_ALIAS_FLAG)
        return this
    }
}
