/*
 * Binds a flat list of order rows to a RecyclerView, where each OrderItemBean's viewType picks a
 * header, product or footer holder. getItemViewType stamps each bean with its index before
 * returning the type. onCreateViewHolder casts every holder to a common BaseViewHolder, so
 * onBindViewHolder can hand over the bean without knowing its subtype. Holders fill their views
 * through BaseViewHolder helpers that cache findViewById lookups per holder. The header and footer
 * both branch on status23 to choose the state label and the visible action rows, and a tap on a
 * product row switches the hosting SecondActivity to OrderDetailFragment.
 */
package com.belromex.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.belromex.R
import com.belromex.activity.SecondActivity
import com.belromex.app.UrlConstants
import com.belromex.fragment.OrderDetailFragment
import com.belromex.testData.OrderItemBean
import com.belromex.testData.OrderItemBottomBean
import com.belromex.testData.OrderItemMiddleBean
import com.belromex.testData.OrderItemTopBean
import com.belromex.tools.ALiYunUtils

import java.util.LinkedHashMap

import org.kymjs.kjframe.utils.DensityUtils
import org.kymjs.kjframe.utils.StringUtils
import org.kymjs.kjframe.utils.SystemTool

/**
 * mData is only read by position and is never changed here. mTag is attached to every product
 * image request, so callers can pause or cancel those Picasso loads as one group.
 */
@Deprecated("BookOrderAdapter2")
class BookOrderAdapter2(private val mContext: Context, private val mData:List<OrderItemBean>,private val mTag:String) : RecyclerView.Adapter<BookOrderAdapter2.BaseViewHolder<in OrderItemBean>>() {
    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemViewType(position: Int): Int {
        // Writes the current index back onto the bean as a side effect of answering the type
        // query. RecyclerView asks for the view type of each position it lays out, so every
        // displayed bean carries its index.
        getItem(position).position = position
        return getItem(position).viewType
    }

    override fun onBindViewHolder(holder: BaseViewHolder<in OrderItemBean>, position: Int) {
        holder.bindData(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<OrderItemBean> {
        // Type 0 is the header, 1 a product row and 2 the footer; any other value falls back to
        // the header layout. The cast relies on each bean's runtime class matching the holder its
        // viewType selects; otherwise bindData fails with a ClassCastException.
        return when (viewType) {
            0 -> TopHolder(inflate(parent, R.layout.item_order_top))
            1 -> MiddleHolder(inflate(parent, R.layout.item_order_middle))
            2 -> BottomHolder(inflate(parent, R.layout.item_order_bottom))
            else -> TopHolder(inflate(parent, R.layout.item_order_top))
        } as BaseViewHolder<OrderItemBean>
    }

    private fun inflate(parent: ViewGroup, layout: Int): View {
        // attachToRoot is false because RecyclerView attaches item views itself, while the parent
        // still supplies the layout params.
        return LayoutInflater.from(parent.context).inflate(layout, parent, false)
    }

    private fun getItem(position: Int): OrderItemBean {
        return mData[position]
    }

    inner class TopHolder(itemView: View) : BaseViewHolder<OrderItemTopBean>(itemView) {
        override fun bindData(data: OrderItemTopBean?) {
            // A null bean or a null createdAt formats time 0 instead of failing.
            setText(com.quamevik.ymLifeStyle.R.id.tv_create_time, SystemTool.getDataTime(data?.createdAt ?: 0L))
            // Statuses 1 to 4, and 0 and 6, map to fixed labels, while 21 and 31 show the
            // server-provided statusName. Any other value, a null bean included, clears the label
            // so a recycled view keeps no stale text.
            when (data?.status23) {
                1 -> setText(R.id.tv_order_state, "待付款")
                2 -> setText(R.id.tv_order_state, "待发货")
                3 -> setText(R.id.tv_order_state, "待收货")
                4 -> setText(R.id.tv_order_state, "已完成")
                0,6 -> setText(R.id.tv_order_state, "已关闭")
                21,31 -> setText(R.id.tv_order_state, data?.statusName)
                else -> setText(R.id.tv_order_state, "")
            }
            setText(R.id.tv_brand_name, data?.sellerNickName)

            // The title row is shown on every bind and is hidden only in the else branch below,
            // which resets it after recycling.
            setVisible(R.id.lly_title, true)
            // sellerType 1 shows one fixed header with the brand row disabled and no arrow. Type 2
            // enables the brand row and shows the arrow. Any other value hides the whole title
            // row.
            when (data?.sellerType) {
                1 -> {
                    setText(R.id.tv_ytx_head, "星禾优选")
                    getView<View>(R.id.lly_brand).isEnabled = false
                    setVisible(R.id.iv_brand_arrow, false)
                }
                2 -> {
                    setText(R.id.tv_ytx_head, "商城")
                    getView<View>(R.id.lly_brand).isEnabled = true
                    setVisible(R.id.iv_brand_arrow, true)
                }

                else -> {
                    setVisible(R.id.lly_title, false)
                    getView<View>(R.id.lly_brand).isEnabled = false
                    setVisible(R.id.iv_brand_arrow, false)
                }
            }


        }


    }


    @SuppressLint("SetTextI18n")
    inner class MiddleHolder(mItemView: View) : BaseViewHolder<OrderItemMiddleBean>(mItemView) {
        override fun bindData(data: OrderItemMiddleBean?) {

            val product = data?.orderProduct
            // The divider is hidden only for the first product of an order (listOfIndex 0). A null
            // bean still shows it, because null is not equal to 0.
            setVisible(R.id.product_line, data?.listOfIndex != 0)
            // Requests an 85dp square thumbnail built from the image base URL plus itemImageKey.
            // RGB_565 uses half the memory per pixel of ARGB_8888, and fit() waits until the
            // ImageView has been measured before resizing.
            Picasso.with(mContext)
                .load(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + product?.itemImageKey, DensityUtils.dip2px(mContext, 85f), DensityUtils.dip2px(mContext, 85f)))
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.mipmap.pic_zhanwei)
                .error(R.mipmap.pic_zhanwei)
                    .fit()
                .tag(mTag)
                .into(getView<View>(R.id.iv_product) as ImageView)

            setText(R.id.item_left_txt, product?.itemName)
            setText(R.id.tv_color, product?.itemSkuName)
            setText(com.quamevik.ymLifeStyle.R.id.tv_price, "¥" + StringUtils.formatPrice(product?.itemUnitPrice ?:0.0))

            // The original price is shown, struck through, only when it differs from the unit
            // price. Otherwise it is made INVISIBLE rather than GONE, so it still takes up its
            // space.
            if (product?.itemUnitPrice!=product?.itemOriginalPrice){
                setInVisible(R.id.tv_price_origin, true)
                setText(R.id.tv_price_origin, "¥" + StringUtils.formatPrice(product?.itemOriginalPrice ?: 0.0))
                val paint = getView<TextView>(R.id.tv_price_origin).paint
                // The flags are assigned rather than OR-ed in, so these two replace any other
                // paint flags on this TextView.
                paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG

            } else {
                setInVisible(R.id.tv_price_origin, false)
            }

            if (product?.customerServiceFlag == 1) {
                //有售后时隐藏数量栏，改在售后类型栏显示数量
                setVisible(com.quamevik.ymLifeStyle.R.id.tv_num, false)
                // product can be used without ?. here because a null product fails the == 1 check,
                // so Kotlin smart-casts it to non-null.
                setText(com.quamevik.ymLifeStyle.R.id.tv_refund_type, "x " + product.number)

                setTextColorRes(com.quamevik.ymLifeStyle.R.id.tv_refund_type, R.color.text_75)

            } else {
                setVisible(com.quamevik.ymLifeStyle.R.id.tv_num, true)
                setText(com.quamevik.ymLifeStyle.R.id.tv_num, "x " + product?.number)
                // The refund-type color is set in both branches, so a recycled row never keeps the
                // color from the other branch.
                setTextColorRes(com.quamevik.ymLifeStyle.R.id.tv_refund_type, R.color.red)
                setText(com.quamevik.ymLifeStyle.R.id.tv_refund_type, product?.disputeStateName)
            }

            getView<View>(R.id.ll_product_item).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    // A true result from SystemTool.aboutOnclick for the current time ends the
                    // handler without navigating.
                    if (SystemTool.aboutOnclick(System.currentTimeMillis())) {
                        return
                    }
                    (mContext as SecondActivity).intent.putExtra("orderId", "" + data?.orderId)
                    val fragment = OrderDetailFragment()
                    // mContext is smart-cast to SecondActivity by the cast above, which is why
                    // changeFragment resolves on it.
                    mContext.changeFragment(fragment, true)
                }
            })
        }

    }

    inner class BottomHolder(itemView: View) : BaseViewHolder<OrderItemBottomBean>(itemView) {
        override fun bindData(data: OrderItemBottomBean?) {
            // totalNum is concatenated as stored, so the count prints exactly as the bean holds
            // it.
            setText(R.id.tv_product_num, "" + data?.totalNum + "件")
            setText(R.id.tv_price_total, "¥ " + StringUtils.formatPrice(data?.orderAmount ?: 0.0))
            // Each branch sets all five action rows, so recycled views never keep the previous
            // order's buttons. Status 1 shows pay and cancel; 3, 31 and 21 show the receipt row; 4
            // shows delete unless the order is disputed; 0 and 6 show delete; 2 and any other
            // value hide everything. The again-buy row is hidden in every case.
            when (data?.status23) {
                1 -> {
                    setVisible(R.id.lly_order_wait_pay, true)
                    setVisible(R.id.tv_cancel_order, true)
                    setVisible(R.id.lly_order_wait_receipt, false)
                    setVisible(R.id.lly_again_buy, false)
                    setVisible(R.id.lly_delete_order, false)

                }

                2 -> {
                    setVisible(R.id.lly_order_wait_pay, false)
                    setVisible(R.id.tv_cancel_order, false)
                    setVisible(R.id.lly_order_wait_receipt, false)
                    setVisible(R.id.lly_again_buy, false)
                    setVisible(R.id.lly_delete_order, false)
                }
                3,31 -> {
                    setVisible(R.id.lly_order_wait_pay, false)
                    setVisible(R.id.tv_cancel_order, false)
                    setVisible(R.id.lly_order_wait_receipt, true)
                    setVisible(R.id.lly_again_buy, false)
                    setVisible(R.id.lly_delete_order, false)
                }
                4 -> {
                    setVisible(R.id.lly_order_wait_pay, false)
                    setVisible(R.id.tv_cancel_order, false)
                    setVisible(R.id.lly_order_wait_receipt, false)
                    setVisible(R.id.lly_again_buy, false)
                    setVisible(R.id.lly_delete_order, !(data?.isDispute ?: false))
                }

                0,6 -> {
                    setVisible(R.id.lly_order_wait_pay, false)
                    setVisible(R.id.tv_cancel_order, false)
                    setVisible(R.id.lly_order_wait_receipt, false)
                    setVisible(R.id.lly_again_buy, false)
                    setVisible(R.id.lly_delete_order, true)
                }
                21 -> {
                    setVisible(R.id.lly_order_wait_pay, false)
                    setVisible(R.id.tv_cancel_order, false)
                    setVisible(R.id.lly_order_wait_receipt, true)
                    setVisible(R.id.lly_again_buy, false)
                    setVisible(R.id.lly_delete_order, false)
                }
                else -> {
                    setVisible(R.id.lly_order_wait_pay, false)
                    setVisible(R.id.tv_cancel_order, false)
                    setVisible(R.id.lly_order_wait_receipt, false)
                    setVisible(R.id.lly_again_buy, false)
                    setVisible(R.id.lly_delete_order, false)
                }
            }
            // This block runs after the status switch and overrides its choice for the delete row.
            // When either comment flag is true, delete is always shown. Otherwise it is hidden and
            // then re-derived only for statuses 4, 0 and 6. For example, status 4 with a dispute
            // and no comment flags stays hidden, while the same order with isShowCommentButton
            // true shows it.
            if (data?.isShowCommentButton == true) {
                setVisible(R.id.lly_delete_order, true)
                setVisible(R.id.tv_see_evaluate, false)
                setVisible(R.id.tv_add_evaluate, true)
            } else if (data?.isAlreadyComment == true) {
                setVisible(R.id.lly_delete_order, true)
                setVisible(R.id.tv_see_evaluate, true)
                setVisible(R.id.tv_add_evaluate, false)
            } else {
                setVisible(R.id.lly_delete_order, false)
                setVisible(R.id.tv_see_evaluate, false)
                setVisible(R.id.tv_add_evaluate, false)

                if (data?.status23==4){
                    setVisible(R.id.lly_delete_order, !(data?.isDispute ?: false))
                }else if (data?.status23==0||data?.status23==6){
                    setVisible(R.id.lly_delete_order, true)
                }

            }

        }

    }

    /**
     * T is the bean subtype a concrete holder binds. The adapter projects it with in, so a holder
     * of any subtype can be stored as a consumer of OrderItemBean.
     */
    abstract inner class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Caches child views by id for this holder. Because holders are reused across positions,
         * any id that resolves is searched with findViewById only once per holder.
         */
        private var mViews: MutableMap<Int, View> = LinkedHashMap()

        abstract fun bindData(data: T?)


        /**
         * The return is an unchecked cast to the caller's type, so asking for the wrong view class
         * fails where the caller uses the result, not here.
         */
        fun <T : View?> getView(viewId: Int): T {
            var view = mViews[viewId]
            if (view == null) {
                view = itemView.findViewById(viewId)
                mViews.put(viewId, view)
            }
            return `view` as T

        }

        /**
         * Switches between VISIBLE and INVISIBLE, so the hidden view keeps its space; setVisible
         * uses GONE instead.
         */
        fun setInVisible(viewId: Int, visible: Boolean): BaseViewHolder<T> {
            val view = getView<View>(viewId)
            view!!.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            return this
        }


        fun setText(viewId: Int, text: String?): BaseViewHolder<T> {
            val view = getView<TextView>(viewId)
            view.text = text
            return this
        }


        fun setTextColorRes(viewId: Int, textColorRes: Int): BaseViewHolder<T> {
            val view = getView<TextView>(viewId)
            // Takes a color resource id and resolves it through ContextCompat against the
            // adapter's context, not a raw color value.
            view.setTextColor(ContextCompat.getColor(mContext, textColorRes))
            return this
        }


        fun setVisible(viewId: Int, visible: Boolean): BaseViewHolder<T> {
            val view = getView<View>(viewId)
            view!!.visibility = if (visible) View.VISIBLE else View.GONE
            return this
        }
    }
}
