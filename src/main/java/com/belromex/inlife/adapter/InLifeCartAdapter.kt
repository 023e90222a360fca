/*
 * Drives a shopping-cart list with three row layouts, chosen per item: normal rows, grouped rows
 * that show a threshold-discount header, and invalid rows. Each item's flags (invalid, reduceId,
 * isChecked, isEditChecked) decide how it is laid out and which controls it offers. Quantity and
 * selection taps change the item in the shared mDatas list before the parent hears of them through
 * InLifeCartClickListener. Group headers are recomputed at bind time from the checked items and
 * from the rule list held in reduces. That list must be set with setReduceList before a refresh,
 * or the headers show the fallback text.
 */
package com.belromex.inlife.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.inlife.R
import com.belromex.inlife.activity.InlifeGoodsDetailActivity
import com.belromex.inlife.activity.ReduceDetailActivity
import com.belromex.inlife.model.InLifeCartInfo
import com.belromex.inlife.view.CenterAlignImageSpan
import com.belromex.tools.AndroidUtil
import com.belromex.tools.ImageUtil
import com.belromex.zxing.CodeUtil

import java.text.DecimalFormat

import org.kymjs.kjframe.tools.FastClickUtils
import org.kymjs.kjframe.tools.ToastUtil
import org.kymjs.kjframe.utils.NetWorkUtils
import org.kymjs.kjframe.utils.StringUtils

/**
 * Holds the list by reference; minus, select and selectForEdit mutate its items in place, so the
 * caller sees the same changes.
 */
class InLifeCartAdapter(val context: Context, var mDatas: ArrayList<InLifeCartInfo.InLifeCartItem>, val listener: InLifeCartClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Row views for a valid item that belongs to no discount group; each field is looked up
         * once when the holder is created.
         */
        class CartHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv_product = itemView.findViewById<View>(R.id.iv_product) as ImageView
            val ll_left = itemView.findViewById<View>(R.id.ll_left) as LinearLayout
            val ll_cart_swipe = itemView.findViewById<View>(R.id.ll_cart_swipe) as LinearLayout
            val fl_cbx = itemView.findViewById<View>(R.id.fl_cbx) as FrameLayout
            val fl_cbx2 = itemView.findViewById<View>(R.id.fl_cbx2) as FrameLayout
            val cbx_item = itemView.findViewById<View>(R.id.cbx_item) as ImageView
            val cbx_item2 = itemView.findViewById<View>(R.id.cbx_item2) as ImageView

            val item_left_txt = itemView.findViewById<View>(R.id.item_left_txt) as TextView
            val tv_color = itemView.findViewById<View>(R.id.tv_color) as TextView
            val tv_price_origin = itemView.findViewById<View>(R.id.tv_price_origin) as TextView
            val tv_tag = itemView.findViewById<View>(R.id.tv_tag) as TextView
            val tv_max = itemView.findViewById<View>(R.id.tv_max) as TextView
            val tv_price = itemView.findViewById<View>(R.id.tv_price) as TextView
            val tv_minus = itemView.findViewById<View>(R.id.tv_minus) as TextView
            val tv_num = itemView.findViewById<View>(R.id.tv_num) as TextView
            val tv_plus = itemView.findViewById<View>(R.id.tv_plus) as TextView
            val tv_invalid = itemView.findViewById<View>(R.id.tv_invalid) as TextView
        }

        /**
         * Row views for an invalid item; ll_invalid and line form the section header that only the
         * first invalid row shows.
         */
        class CartInvalidHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ll_invalid = itemView.findViewById<View>(R.id.ll_invalid) as LinearLayout
            val ll_car = itemView.findViewById<View>(R.id.ll_car) as LinearLayout
            val line = itemView.findViewById<View>(R.id.line) as View
            val tv_invalid_all = itemView.findViewById<View>(R.id.tv_invalid_all) as TextView
            val iv_product = itemView.findViewById<View>(R.id.iv_product) as ImageView
            val tv_num = itemView.findViewById<View>(R.id.tv_num) as TextView
            val tv_invalid = itemView.findViewById<View>(R.id.tv_invalid) as TextView
            val tv_price = itemView.findViewById<View>(R.id.tv_price) as TextView
            val item_left_txt = itemView.findViewById<View>(R.id.item_left_txt) as TextView
            val tv_color = itemView.findViewById<View>(R.id.tv_color) as TextView
            val ll_left = itemView.findViewById<View>(R.id.ll_left) as LinearLayout
        }

        /**
         * Row views for a valid item in a discount group, adding the group header
         * (rl_reduce_title) and its tappable link (ll_reduce).
         */
        class CarReduceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val rl_reduce_title = itemView.findViewById<View>(R.id.rl_reduce_title) as RelativeLayout
            val ll_reduce = itemView.findViewById<View>(R.id.ll_reduce) as LinearLayout
            val tv_reduce = itemView.findViewById<View>(R.id.tv_reduce) as TextView
            val tv_reduce_title = itemView.findViewById<View>(R.id.tv_reduce_title) as TextView
            val iv_product = itemView.findViewById<View>(R.id.iv_product) as ImageView
            val ll_left = itemView.findViewById<View>(R.id.ll_left) as LinearLayout
            val ll_cart_swipe = itemView.findViewById<View>(R.id.ll_cart_swipe) as LinearLayout
            val fl_cbx = itemView.findViewById<View>(R.id.fl_cbx) as FrameLayout
            val fl_cbx2 = itemView.findViewById<View>(R.id.fl_cbx2) as FrameLayout
            val cbx_item = itemView.findViewById<View>(R.id.cbx_item) as ImageView
            val cbx_item2 = itemView.findViewById<View>(R.id.cbx_item2) as ImageView

            val item_left_txt = itemView.findViewById<View>(R.id.item_left_txt) as TextView
            val tv_color = itemView.findViewById<View>(R.id.tv_color) as TextView
            val tv_price = itemView.findViewById<View>(R.id.tv_price) as TextView
            val tv_minus = itemView.findViewById<View>(R.id.tv_minus) as TextView
            val tv_num = itemView.findViewById<View>(R.id.tv_num) as TextView
            val tv_plus = itemView.findViewById<View>(R.id.tv_plus) as TextView
        }

        /**
         * Callbacks to the hosting screen; quantity changes are reported here rather than sent
         * anywhere by the adapter.
         */
        interface InLifeCartClickListener {
            fun onNumberClick(ids: Long, oldNumber: Int, number: Int, position: Int)
            fun onPlusNumberClick(ids: Long, oldNumber: Int, number: Int, position: Int)
            fun onItemListener(position: Int, view: View)
            fun onItemLongClick(position: Int, view: View)
        }

        /**
         * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
         * onBindViewHolder.
         */
        val MODEL_CART = 1
        val MODEL_INVALID_CART = 2
        val MODEL_REDUCE_CART = 3
    }

    /**
     * Discount groups, looked up by id in getReduceTitle; filled only through setReduceList.
     */
    var reduces: MutableList<InLifeCartInfo.InLifeReducesItem> = arrayListOf()
    /**
     * When true, rows show the edit checkbox (fl_cbx2, isEditChecked) instead of the normal one
     * (fl_cbx, isChecked); the caller must rebind after changing it.
     */
    var isEdit = false

    /**
     * The invalid flag is tested first, so an invalid item is drawn as invalid even if it has a
     * reduceId; only valid items split on whether reduceId is null.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mDatas[position].invalid) {
            MODEL_INVALID_CART
        } else {
            if (mDatas[position].reduceId == null) {
                MODEL_CART
            } else {
                MODEL_REDUCE_CART
            }
        }
    }

    /**
     * Each view type gets its own layout and holder class, so the casts in onBindViewHolder match
     * what was built here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            MODEL_CART -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_inlife_cart, parent, false)
                holder = CartHolder(view)
            }
            MODEL_INVALID_CART -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_inlife_cart_invalid, parent, false)
                holder = CartInvalidHolder(view)
            }
            MODEL_REDUCE_CART -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_inlife_cart_reduce, parent, false)
                holder = CarReduceHolder(view)
            }
            else -> {
                // Any unknown type code falls back to the invalid layout.
                val view = LayoutInflater.from(context).inflate(R.layout.item_inlife_cart_invalid, parent, false)
                holder = CartInvalidHolder(view)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the position; RecyclerView hands back a holder created for
        // that same type, so the cast below matches.
        val type = getItemViewType(position)
        when (type) {
            MODEL_CART -> {
                displayModelCart(holder as CartHolder, position)
            }
            MODEL_INVALID_CART -> {
                displayModelCartInvalid(holder as CartInvalidHolder, position)
            }
            MODEL_REDUCE_CART -> {
                displayModelReduceCart(holder as CarReduceHolder, position)
            }
        }
    }

    /**
     * Binds a normal valid row: listeners, checkbox mode and state, card background, then the
     * item's text and image, in that order.
     */
    @SuppressLint("SetTextI18n")
    private fun displayModelCart(itemHolder: CartHolder, position: Int) {
        val data = mDatas[position]
        // One listener serves all tappable views and branches on the view id; it captures the
        // position at bind time.
        val clickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    itemHolder.tv_minus.id -> {
                        // Quantity taps are ignored during rapid repeat clicks or when the network
                        // is unavailable, so no change is made locally either.
                        if (!FastClickUtils.isFastDoubleClick() && NetWorkUtils.isNetworkAvailable()) {
                            minus(position)
                        }
                    }
                    itemHolder.tv_plus.id -> {
                        if (!FastClickUtils.isFastDoubleClick() && NetWorkUtils.isNetworkAvailable()) {
                            plus(position)
                        }
                    }
                    itemHolder.iv_product.id -> {
                        jumpDetail(position)
                    }
                    itemHolder.ll_left.id -> {
                        jumpDetail(position)
                    }
                    itemHolder.fl_cbx.id -> {
                        select(position, v)
                    }
                    itemHolder.fl_cbx2.id -> {
                        selectForEdit(position, v)
                    }
                }
            }
        }
        // Returning true consumes the long press, so the click listener on the same view does not
        // also fire.
        val longClickListener = object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                listener.onItemLongClick(position, v)
                return true
            }
        }
        itemHolder.tv_minus.setOnClickListener(clickListener)
        itemHolder.tv_plus.setOnClickListener(clickListener)
        itemHolder.iv_product.setOnClickListener(clickListener)
        itemHolder.ll_left.setOnClickListener(clickListener)
        itemHolder.fl_cbx.setOnClickListener(clickListener)
        itemHolder.fl_cbx2.setOnClickListener(clickListener)
        itemHolder.iv_product.setOnLongClickListener(longClickListener)
        itemHolder.ll_left.setOnLongClickListener(longClickListener)

        //这里判断是否为编辑状态
        if (isEdit) {
            // Only one of the two checkbox frames is ever visible, so a tap reaches either select
            // or selectForEdit, never both.
            itemHolder.fl_cbx.visibility = View.GONE
            itemHolder.fl_cbx2.visibility = View.VISIBLE
        } else {
            itemHolder.fl_cbx.visibility = View.VISIBLE
            itemHolder.fl_cbx2.visibility = View.GONE
        }

        //显示正常状态的
        if (mDatas[position].isChecked) {
            // The icon reflects isChecked at bind time; select flips the flag and then rebinds
            // everything, which redraws this icon.
            itemHolder.cbx_item.setImageDrawable(context.resources.getDrawable(R.mipmap.login_selected, null))
        } else {
            itemHolder.cbx_item.setImageDrawable(context.resources.getDrawable(R.mipmap.login_unselected, null))
        }

        //显示编辑模式的
        if (mDatas[position].isEditChecked) {
            itemHolder.cbx_item2.setImageDrawable(context.resources.getDrawable(R.mipmap.login_selected, null))
        } else {
            itemHolder.cbx_item2.setImageDrawable(context.resources.getDrawable(R.mipmap.login_unselected, null))
        }

        //判断最后一个item背景
        val next = position + 1
        // Closes the card with rounded bottom corners when this is the last row or the next row is
        // invalid; otherwise the row stays square so it joins the row below.
        if (next < mDatas.size) {
            if (mDatas[next].invalid) {
                itemHolder.ll_cart_swipe.setBackgroundResource(R.drawable.inlife_shap_white_corners_bottom10)
            } else {
                itemHolder.ll_cart_swipe.setBackgroundResource(R.color.white)
            }
        } else {
            itemHolder.ll_cart_swipe.setBackgroundResource(R.drawable.inlife_shap_white_corners_bottom10)
        }

        // With a null name the row keeps whatever text, price and image its reused holder last
        // showed.
        if (data.name != null) {
            if (data.selfMention != 0) {//是否有自提
                // The leading "V" is a placeholder character that the image span below replaces
                // with the self_bg drawable, sized 45 by 17 dp.
                val spannableString = SpannableString("V ${data.name}")
                val drawable = context.resources.getDrawable(R.mipmap.self_bg, null)
                val height = CodeUtil.dp2px(17F)
                drawable.setBounds(0, 0, CodeUtil.dp2px(45F), height)
                val imageSpan = CenterAlignImageSpan(drawable)
                spannableString.setSpan(imageSpan, 0, 1, 1)//设置图片
                itemHolder.item_left_txt.text = spannableString
            } else {
                itemHolder.item_left_txt.text = data.name
            }

            if (data.skuDesc.isNullOrEmpty()) {
                // INVISIBLE rather than GONE keeps the spec line's space, so rows with and without
                // a spec have the same height.
                itemHolder.tv_color.visibility = View.INVISIBLE
            } else {
                itemHolder.tv_color.visibility = View.VISIBLE
                itemHolder.tv_color.text = data.skuDesc
            }
            // The price is rounded to cents with Math.round before formatting: salePrice 12.345
            // gives 1234.5, rounded to 1235, so 12.35, which DecimalFormat("#0.00") shows as
            // "12.35" before StringUtils.addComma and the currency prefix.
            itemHolder.tv_price.text = AndroidUtil.toStringBuilder("¥ ", StringUtils.addComma(DecimalFormat("#0.00").format(Math.round(data.salePrice * 100) / 100.0)))
            itemHolder.tv_num.text = AndroidUtil.toStringBuilder(data.number.toString())
            // Item types 0 and 3 show only the sale price; 1 and 2 get their own tag character,
            // and any other value gets the third one.
            if (data.itemType == 0 || data.itemType == 3) {
                itemHolder.tv_price_origin.visibility = View.GONE
                itemHolder.tv_tag.visibility = View.GONE
            } else {
                itemHolder.tv_price_origin.visibility = View.VISIBLE
                itemHolder.tv_tag.visibility = View.VISIBLE
                itemHolder.tv_price_origin.text = AndroidUtil.toStringBuilder("¥ ", StringUtils.addComma(DecimalFormat("#0.00").format(Math.round(data.marketPrice * 100) / 100.0)))
                // Assigning the flags replaces the paint's existing flags, leaving only
                // strike-through and anti-aliasing.
                itemHolder.tv_price_origin.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                when {
                    data.itemType == 1 -> itemHolder.tv_tag.text = "折"
                    data.itemType == 2 -> itemHolder.tv_tag.text = "秒"
                    else -> itemHolder.tv_tag.text = "拼"
                }
            }
            // A limit of 0 means no per-person limit, so the notice is hidden.
            if (data.saleMaxNum == 0) {
                itemHolder.tv_max.visibility = View.GONE
            } else {
                itemHolder.tv_max.visibility = View.VISIBLE
                itemHolder.tv_max.text = "每人限购" + data.saleMaxNum + "件"
            }
            ImageUtil.loader(data.iconImageKey).imageView(itemHolder.iv_product).into(context)
            // A warning is shown only when warnMessage is non-null; an empty string still shows an
            // empty line.
            if (mDatas[position].warnMessage != null) {
                itemHolder.tv_invalid.visibility = View.VISIBLE
                itemHolder.tv_invalid.text = mDatas[position].warnMessage
            } else {
                itemHolder.tv_invalid.visibility = View.GONE
            }
        }
    }

    /**
     * Binds an invalid row: its only actions are the clear-all link and opening the detail page,
     * and it has no quantity or checkbox controls.
     */
    @SuppressLint("SetTextI18n")
    private fun displayModelCartInvalid(itemHolder: CartInvalidHolder, position: Int) {
        var data = mDatas[position]
        val clickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    itemHolder.tv_invalid_all.id -> {
                        // Clearing invalid items is left entirely to the listener, which gets the
                        // position and the tapped view.
                        invalidEmpty(position, v)
                    }
                    itemHolder.iv_product.id -> {
                        jumpDetail(position)
                    }
                    itemHolder.ll_left.id -> {
                        jumpDetail(position)
                    }
                }
            }
        }
        itemHolder.tv_invalid_all.setOnClickListener(clickListener)
        itemHolder.iv_product.setOnClickListener(clickListener)
        itemHolder.ll_left.setOnClickListener(clickListener)
        if (data.name != null) {
            itemHolder.item_left_txt.text = data.name
            if (data.skuDesc.isNullOrEmpty()) {
                itemHolder.tv_color.visibility = View.INVISIBLE
            } else {
                itemHolder.tv_color.visibility = View.VISIBLE
                itemHolder.tv_color.text = data.skuDesc
            }
            itemHolder.tv_price.text = AndroidUtil.toStringBuilder("¥ ", StringUtils.addComma(DecimalFormat("#0.00").format(Math.round(data.salePrice * 100) / 100.0)))
            // Unlike valid rows, the count is prefixed with "x " because invalid rows show it as
            // plain text.
            itemHolder.tv_num.text = AndroidUtil.toStringBuilder("x ", data.number.toString())
            ImageUtil.loader(data.iconImageKey).imageView(itemHolder.iv_product).into(context)
        }
        // isFirst marks the row that carries the invalid-section header and divider.
        if (data.isFirst) {
            itemHolder.ll_invalid.visibility = View.VISIBLE
            itemHolder.line.visibility = View.VISIBLE
        } else {
            itemHolder.ll_invalid.visibility = View.GONE
            itemHolder.line.visibility = View.GONE
        }

        //判断ll_car背景
        if (data.disabledSize == 1) {
            itemHolder.ll_car.setBackgroundResource(R.drawable.inlife_shap_white_corners10)
        } else {
            if (data.isFirst) {
                itemHolder.ll_car.setBackgroundResource(R.drawable.inlife_shap_white_corners_top10)
            } else if (position == mDatas.size - 1) {
                itemHolder.ll_car.setBackgroundResource(R.drawable.inlife_shap_white_corners_bottom10)
            } else {
                itemHolder.ll_car.setBackgroundResource(R.color.white)
            }
        }
        if (mDatas[position].warnMessage != null) {
            itemHolder.tv_invalid.visibility = View.VISIBLE
            itemHolder.tv_invalid.text = mDatas[position].warnMessage
        } else {
            itemHolder.tv_invalid.visibility = View.GONE
        }
    }

    /**
     * Swaps in the caller's list by reference and rebinds every row; positions held by old
     * listeners are replaced on rebind.
     */
    fun onRefresh(data: ArrayList<InLifeCartInfo.InLifeCartItem>) {
        mDatas = data
        notifyDataSetChanged()
    }

    /**
     * Binds a discount-group row; it matches displayModelCart except that it adds the group header
     * and the ll_reduce link, and shows no strike price, tag or purchase limit.
     */
    private fun displayModelReduceCart(itemHolder: CarReduceHolder, position: Int) {
        val data = mDatas[position]
        val clickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    itemHolder.tv_minus.id -> {
                        if (!FastClickUtils.isFastDoubleClick() && NetWorkUtils.isNetworkAvailable()) {
                            minus(position)
                        }
                    }
                    itemHolder.tv_plus.id -> {
                        if (!FastClickUtils.isFastDoubleClick() && NetWorkUtils.isNetworkAvailable()) {
                            plus(position)
                        }
                    }
                    itemHolder.iv_product.id -> {
                        jumpDetail(position)
                    }
                    itemHolder.ll_left.id -> {
                        jumpDetail(position)
                    }
                    // ll_reduce is the header link; it opens the group's detail page.
                    itemHolder.ll_reduce.id -> {
                        reduce(position)
                    }
                    itemHolder.fl_cbx.id -> {
                        select(position, v)
                    }
                    itemHolder.fl_cbx2.id -> {
                        selectForEdit(position, v)
                    }
                }
            }
        }
        val longClickListener = object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                listener.onItemLongClick(position, v)
                return true
            }
        }
        itemHolder.tv_minus.setOnClickListener(clickListener)
        itemHolder.tv_plus.setOnClickListener(clickListener)
        itemHolder.iv_product.setOnClickListener(clickListener)
        itemHolder.ll_left.setOnClickListener(clickListener)
        itemHolder.fl_cbx.setOnClickListener(clickListener)
        itemHolder.fl_cbx2.setOnClickListener(clickListener)
        itemHolder.ll_reduce.setOnClickListener(clickListener)
        itemHolder.iv_product.setOnLongClickListener(longClickListener)
        itemHolder.ll_left.setOnLongClickListener(longClickListener)

        //这里判断是否为编辑状态
        if (isEdit) {
            itemHolder.fl_cbx.visibility = View.GONE
            itemHolder.fl_cbx2.visibility = View.VISIBLE
        } else {
            itemHolder.fl_cbx.visibility = View.VISIBLE
            itemHolder.fl_cbx2.visibility = View.GONE
        }

        //显示正常状态的
        if (mDatas[position].isChecked) {
            itemHolder.cbx_item.setImageDrawable(context.resources.getDrawable(R.mipmap.login_selected, null))
        } else {
            itemHolder.cbx_item.setImageDrawable(context.resources.getDrawable(R.mipmap.login_unselected, null))
        }

        //显示编辑模式的
        if (mDatas[position].isEditChecked) {
            itemHolder.cbx_item2.setImageDrawable(context.resources.getDrawable(R.mipmap.login_selected, null))
        } else {
            itemHolder.cbx_item2.setImageDrawable(context.resources.getDrawable(R.mipmap.login_unselected, null))
        }

        //判断最后一个item背景
        val next = position + 1
        if (next < mDatas.size) {
            if (mDatas[next].invalid) {
                itemHolder.ll_cart_swipe.setBackgroundResource(R.drawable.inlife_shap_white_corners_bottom10)
            } else {
                itemHolder.ll_cart_swipe.setBackgroundResource(R.color.white)
            }
        } else {
            itemHolder.ll_cart_swipe.setBackgroundResource(R.drawable.inlife_shap_white_corners_bottom10)
        }

        if (data.name != null) {
            // The header shows only when the previous row is missing, has no reduceId or has a
            // different one, so it appears once at the start of each run of rows with the same
            // reduceId; an item whose group is split by another item gets a second header.
            val previous = position - 1
            if (previous >= 0) {
                if (mDatas[previous].reduceId != null) {
                    if (mDatas[previous].reduceId == data.reduceId) {
                        itemHolder.rl_reduce_title.visibility = View.GONE
                    } else {
                        itemHolder.rl_reduce_title.visibility = View.VISIBLE
                    }
                } else {
                    itemHolder.rl_reduce_title.visibility = View.VISIBLE
                }
            } else {
                itemHolder.rl_reduce_title.visibility = View.VISIBLE
            }
            // The visibility set just above decides whether the header text is worked out, so
            // later rows in a run skip getReduceTitle.
            if (itemHolder.rl_reduce_title.visibility == View.VISIBLE) {
                // reduceId is non-null here because getItemViewType picks this row type only when
                // it is.
                val reduceTitle = getReduceTitle(data.reduceId!!)
                // getReduceTitle returns an empty list when the group is missing from reduces or
                // has no rules, which lands here and shows the fallback texts.
                if (reduceTitle == null || reduceTitle.size != 2) {
                    itemHolder.tv_reduce_title.text = "未知"
                    itemHolder.tv_reduce.text = "查看活动"
                } else if (reduceTitle.size == 2) {
                    itemHolder.tv_reduce_title.text = reduceTitle[0]
                    itemHolder.tv_reduce.text = reduceTitle[1]
                }
            }

            if (data.selfMention != 0) {//是否有自提
                val spannableString = SpannableString("V ${data.name}")
                val drawable = context.resources.getDrawable(R.mipmap.self_bg, null)
                val height = CodeUtil.dp2px(17F)
                drawable.setBounds(0, 0, CodeUtil.dp2px(45F), height)
                val imageSpan = CenterAlignImageSpan(drawable)
                spannableString.setSpan(imageSpan, 0, 1, 1)//设置图片
                itemHolder.item_left_txt.text = spannableString
            } else {
                itemHolder.item_left_txt.text = data.name
            }

            if (data.skuDesc.isNullOrEmpty()) {
                itemHolder.tv_color.visibility = View.INVISIBLE
            } else {
                itemHolder.tv_color.visibility = View.VISIBLE
                itemHolder.tv_color.text = data.skuDesc
            }
            itemHolder.tv_price.text = AndroidUtil.toStringBuilder("¥ ", StringUtils.addComma(DecimalFormat("#0.00").format(Math.round(data.salePrice * 100) / 100.0)))
            itemHolder.tv_num.text = AndroidUtil.toStringBuilder(data.number.toString())
            ImageUtil.loader(data.iconImageKey).imageView(itemHolder.iv_product).into(context)
        }
    }

    /**
     * Passes the tapped clear-all view to the listener through the same callback that selection
     * uses.
     */
    private fun invalidEmpty(position: Int, v: View) {
        listener.onItemListener(position, v)
    }

    /**
     * Opens the product detail page, passing itemId as a string under "item_id".
     */
    fun jumpDetail(position: Int) {
        val intent = Intent(context, InlifeGoodsDetailActivity::class.java)
        intent.putExtra("item_id", mDatas[position].itemId.toString())
        context.startActivity(intent)
    }

    /**
     * Lowers the count locally, then reports the old and new values to the listener with itemId.
     */
    fun minus(position: Int) {
        val oldNumber = mDatas[position].number
        // At 1 or below nothing changes and a toast is shown instead.
        if (mDatas[position].number > 1) {
            // A count above stock is clamped to the stock level instead of being lowered by one:
            // number 5 with stockNum 3 becomes 3, while number 3 with stockNum 5 becomes 2.
            if (mDatas[position].number > mDatas[position].stockNum) {
                mDatas[position].number = mDatas[position].stockNum
            } else {
                mDatas[position].number--
            }
            listener.onNumberClick(mDatas[position].itemId, oldNumber, mDatas[position].number, position)
        } else {
            ToastUtil.getInstance().showToast("不能再少啦")
        }
    }

    /**
     * Leaves the count unchanged and passes the current value as both old and new, keyed by
     * sellerItemSkuId rather than itemId; the listener decides the new count.
     */
    fun plus(position: Int) {
        val oldNumber = mDatas[position].number
        listener.onPlusNumberClick(mDatas[position].sellerItemSkuId, oldNumber, mDatas[position].number, position)
    }

    /**
     * Flips the edit-mode flag and rebinds all rows before telling the listener, so the listener
     * already sees the new flag.
     */
    fun selectForEdit(position: Int, view: View) {
        mDatas[position].isEditChecked = !mDatas[position].isEditChecked
        notifyDataSetChanged()
        listener.onItemListener(position, view)
    }

    /**
     * Flips the normal selection flag; rebinding all rows also refreshes group headers, whose
     * totals count only checked items.
     */
    fun select(position: Int, view: View) {
        mDatas[position].isChecked = !mDatas[position].isChecked
        notifyDataSetChanged()
        listener.onItemListener(position, view)
    }

    /**
     * Builds the group header as two strings, the message and the link text, from the checked
     * total and the group's rules; with no matching group or no rules it returns an empty list.
     */
    fun getReduceTitle(reduceId: Long): ArrayList<String> {
        val arrayOf = ArrayList<String>()
        // Sums salePrice times number over items of this group that are checked and valid, in
        // every position of the list, not only the current run.
        var count = 0.0
        mDatas.forEach {
            if (it.reduceId != null && it.reduceId == reduceId) {
                if (it.isChecked && !it.invalid) {
                    count += it.salePrice * it.number
                }
            }
        }
        var result: InLifeCartInfo.InLifeReducesItem? = null
        // Takes the first entry in reduces whose id matches; any later duplicates are ignored.
        for (it in reduces) {
            if (it.id == reduceId) {
                result = it
                break
            }
        }
        if (result != null && result!!.reduceRuleList != null && result!!.reduceRuleList.size > 0) {
            // Counts the thresholds already met, stopping at the first one the total is below;
            // this relies on the rules being in rising limitAmount order. With rules 100/10 and
            // 200/30, a total of 150 gives index 1 and 250 gives index 2.
            var index = 0
            for (i in result!!.reduceRuleList) {
                if (count < i.limitAmount) {
                    break
                }
                index++
            }
            // No threshold reached yet.
            if (index == 0) {
                // Some items are checked: with rules 100/10 and 200/30 and a total of 60, the
                // message reads "满100减10，还差40.00元".
                if (count > 0) {
                    arrayOf.add("满" + result!!.reduceRuleList[0].limitAmount + "减" + result!!.reduceRuleList[0].reduceAmount + "，还差" + StringUtils.addComma(DecimalFormat("#0.00").format(Math.round((result!!.reduceRuleList[0].limitAmount - count) * 100) / 100.0)) + "元")
                    arrayOf.add("去凑单")
                } else {
                    // Nothing checked in the group: all rules are joined with spaces, giving
                    // "满100减10 满200减30" for the same rules.
                    var item = ""
                    for (i in result!!.reduceRuleList) {
                        if (TextUtils.isEmpty(item)) {
                            item = "满" + i.limitAmount + "减" + i.reduceAmount
                        } else {
                            item += " 满" + i.limitAmount + "减" + i.reduceAmount
                        }
                    }
                    arrayOf.add(item)
                    arrayOf.add("去凑单")
                }
            } else if (index >= result!!.reduceRuleList.size) {
                // Every threshold is met: index equals the rule count, so index - 1 is the last
                // rule; a total of 250 gives "已满200可减30".
                arrayOf.add("已满" + result!!.reduceRuleList[index - 1].limitAmount + "可减" + result!!.reduceRuleList[index - 1].reduceAmount)
                arrayOf.add("查看活动")
            } else {
                // The "再买" figure is the gap between the sum and the next threshold. With rules
                // 100/10 and 200/30 and a sum of 150, it reads
                // "已满100可减10，再买50.00可减30".
                arrayOf.add("已满" + result!!.reduceRuleList[index - 1].limitAmount + "可减" + result!!.reduceRuleList[index - 1].reduceAmount + "，再买" + StringUtils.addComma(DecimalFormat("#0.00").format(Math.round((result!!.reduceRuleList[index].limitAmount - count) * 100) / 100.0)) + "可减" + result!!.reduceRuleList[index].reduceAmount)
                arrayOf.add("查看活动")
            }
        }
        return arrayOf
    }

    /**
     * Opens the group's detail page with reduceId as a string; a row without a reduceId does
     * nothing.
     */
    fun reduce(position: Int) {
        if (mDatas[position].reduceId != null) {
            val intent = Intent(context, ReduceDetailActivity::class.java)
            intent.putExtra("reduceId", mDatas[position].reduceId.toString())
            context.startActivity(intent)
        }
    }

    /**
     * Replaces the group rules by copying the given list's items into reduces; it does not rebind
     * rows, so call it before onRefresh or another notify for headers to use the new rules.
     */
    fun setReduceList(reduceList: ArrayList<InLifeCartInfo.InLifeReducesItem>) {
        reduces.clear()
        if (reduceList.size > 0) {
            reduces.addAll(reduceList)
        }
    }
}
