/*
 * Binds a list of goods search results into rows that show a name, a brief, a price, an image and
 * promotion tags, and lets the user add an item to the cart or open it. Callers fill the list
 * through setData (replace or append) or clear it with removeData, and each of these redraws the
 * whole list. onCreateViewHolder inflates a row, and FragmentGoodsListHolder looks up its views
 * once. onBindViewHolder then sets every view from datas at that position. Cart taps go to
 * addToCartListener and row taps go to itemClickListener, while the ids of the last item sent to
 * the cart are kept in lastAddedItemId and lastAddedShopId.
 */
package com.belromex.inlife.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.donkingliang.labels.LabelsView
import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.inlife.model.InLifeKeyWordSearchGoodListInfo
import com.belromex.inlife.view.CenterAlignImageSpan
import com.belromex.tools.ALiYunUtils
import com.belromex.zxing.CodeUtil

import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.tools.ToolImage

class InLifeFragmentGoodsListAdapter3(val mContext: Context, val addToCartListener: OnAddToCartClickListener,val itemClickListener:OnItemClickLitener):RecyclerView.Adapter<InLifeFragmentGoodsListAdapter3.Companion.FragmentGoodsListHolder>(){
    var mOnItemClickLitener: OnItemClickLitener? = null
    var datas: MutableList<InLifeKeyWordSearchGoodListInfo.Companion.ItemData> = mutableListOf()
    /**
     * Set only in the add-to-cart click handler, after the listener has been called; both stay 0
     * until the first add.
     */
    var lastAddedItemId:Long =0
    var lastAddedShopId:Long = 0
    override fun getItemCount(): Int = datas.size

    fun removeData(){
        datas.clear()
        notifyDataSetChanged()
    }
    /**
     * With isRefresh the adapter keeps the caller's list object itself, so later changes to that
     * list show up here; otherwise the new items are appended to the current list.
     */
    fun setData(data:MutableList<InLifeKeyWordSearchGoodListInfo.Companion.ItemData>, isRefresh: Boolean){
        if(isRefresh){
            this.datas = data
        }else{
            this.datas.addAll(data)
        }
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: FragmentGoodsListHolder, @SuppressLint("RecyclerView") position: Int) {
        // Items with a nonzero selfMention get an image badge before the name: the span over index
        // 0 to 1 replaces the leading "V", and the space keeps a gap before the name.
        if(datas[position].selfMention!=0){
            val str = "V " + datas[position].name
            val spannableString = SpannableString(str)
            val drawable = mContext.resources.getDrawable(
                R.mipmap.self_bg, null
            )
            val dp2px = CodeUtil.dp2px(17.0f)

            // The badge bounds are built from CodeUtil.dp2px(45) by CodeUtil.dp2px(17), so the
            // badge is wider than it is tall.
            drawable.setBounds(0, 0, CodeUtil.dp2px(45.0f), dp2px)
            spannableString.setSpan(
                CenterAlignImageSpan(drawable), 0, 1,
                1
            )
            holder.tvGoodsName.setText(spannableString)
        }else{
            holder.tvGoodsName.text = datas[position].name
        }
        holder.tvGoodsProfile.text = datas[position].brief
        holder.tvGoodPrice.text = datas[position].price
        ToolImage.getImageLoader()
            .displayImage(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + datas[position].iconImageKey,400,400), holder.ivGoods)
        //售罄 0
        if(datas[position].stockNum == 0){
            // Only a stock of exactly 0 counts as sold out: the add button is hidden, both
            // sold-out images are shown, and the name and prices are greyed.
            holder.ivAddGoodsPlus.visibility = View.GONE
            holder.ivSaleFinish.visibility = View.VISIBLE
            holder.tvGoodsName.setTextColor(mContext.resources.getColor(com.belromex.inlife.R.color.text_999))
            holder.tvGoodPrice.setTextColor(ContextCompat.getColor(mContext, com.belromex.inlife.R.color.c8e8e8e))
            holder.tv_pricetag.setTextColor(ContextCompat.getColor(mContext, com.belromex.inlife.R.color.c8e8e8e))
            holder.ivGoods.visibility = View.VISIBLE
            holder.ivSaleFinish1.visibility = View.VISIBLE
        }else{
            // Every view changed in the sold-out branch, except ivGoods, is reset here, so a
            // recycled row does not keep another item's sold-out state.
            holder.ivSaleFinish1.visibility = View.GONE
            holder.ivAddGoodsPlus.visibility = View.VISIBLE
            holder.ivSaleFinish.visibility = View.GONE
            holder.tvGoodsName.setTextColor(mContext.resources.getColor(com.belromex.inlife.R.color.text_333))
            holder.tvGoodPrice.setTextColor(mContext.resources.getColor(com.belromex.inlife.R.color.cf01400))
            holder.tv_pricetag.setTextColor(mContext.resources.getColor(com.belromex.inlife.R.color.cf01400))
        }

        // The handler reads datas by the position captured at bind time; for a sold-out item it
        // only shows a toast and nothing is added.
        holder.flAddCart.setOnClickListener {
            if (datas[position].stockNum == 0){
                //售罄
                ToastUtils.showMessage("今日已售完")
            }else{
                // Both ids are asserted non-null, so a null itemId or sellerAccountId throws here
                // before the listener runs; the last-added ids are stored only after the listener
                // returns.
                val itemId: Long = datas[position].itemId!!
                val sellerAccountId: Long = datas[position].sellerAccountId!!
                addToCartListener.onAddToCartClickListener(itemId, sellerAccountId, it)
                lastAddedItemId = datas[position].itemId!!
                lastAddedShopId = datas[position].sellerAccountId!!
            }
        }

        holder.itemView.setOnClickListener {
            itemClickListener.onItemClick(holder.itemView, position,datas[position].itemId.toString())
        }
        // A non-empty num shows a count badge on the row, and an empty one hides it.
        if(datas.get(position).num.length>0){
            holder.tv_dotnum.visibility = View.VISIBLE
            holder.tv_dotnum.text = datas.get(position).num
        }else{
            holder.tv_dotnum.visibility = View.GONE
        }

        // A null or empty activitySubtitle hides all three promotion views.
        if (TextUtils.isEmpty(datas.get(position).activitySubtitle)){
            holder.tv_tag.visibility = View.GONE
            holder.tv_price2.visibility = View.GONE
            holder.labelsTtag.visibility = View.GONE
        }else{
            // A subtitle containing both 满 and 减 is shown as a set of labels, one for each
            // comma-separated part, so "满100减10,满200减30" gives two labels.
            if (datas.get(position).activitySubtitle!!.contains("满") && datas.get(position).activitySubtitle!!.contains("减")){
                val split = datas.get(position).activitySubtitle!!.split(",")
                if (!split.isEmpty()){
                    holder.tv_tag.visibility = View.GONE
                    holder.labelsTtag.visibility = View.VISIBLE
                    holder.tv_price2.visibility = View.GONE
                    holder.labelsTtag.setLabels(split)
                }else{
                    holder.tv_tag.visibility = View.GONE
                    holder.labelsTtag.visibility = View.GONE
                    holder.tv_price2.visibility = View.GONE
                }
            }else{
                // Any other subtitle is shown as a single tag, next to originalPrice drawn with a
                // strike-through.
                holder.tv_tag.visibility = View.VISIBLE
                holder.labelsTtag.visibility = View.GONE
                holder.tv_price2.visibility = View.VISIBLE
                holder.tv_tag.text = datas.get(position).activitySubtitle!!
                holder.tv_price2.text = datas.get(position).originalPrice
                // Assigning flags replaces every paint flag with strike-through plus
                // anti-aliasing.
                holder.tv_price2.paint?.flags =Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FragmentGoodsListHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.inlife_fragment_goods_list_item, parent, false)
        return FragmentGoodsListHolder(view)
    }

    companion object {
        /**
         * Finds each row view once, when the holder is created, so binding does not search the
         * layout again.
         */
        class FragmentGoodsListHolder(itemView: View):RecyclerView.ViewHolder(itemView){
            val ivGoods: ImageView = itemView.findViewById(R.id.iv_goods)
            val tvGoodsName: TextView = itemView.findViewById(R.id.tv_goods_name)
            val tvGoodsProfile : TextView = itemView.findViewById(R.id.tv_goods_profile)
            val tvGoodPrice: TextView = itemView.findViewById(R.id.tv_goods_price)
            val tv_pricetag: TextView = itemView.findViewById(R.id.tv_pricetag)
            val tv_price2: TextView = itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tv_price2)
            val tv_dotnum:TextView = itemView.findViewById(R.id.tv_dotnum)
            val tv_tag:TextView = itemView.findViewById(R.id.tv_tag)
            val flAddCart:FrameLayout = itemView.findViewById(R.id.flAddCart)
            val ivAddGoodsPlus:ImageView = itemView.findViewById(R.id.iv_add_goods_plus)
            val ivSaleFinish: ImageView = itemView.findViewById(R.id.iv_sale_finish)
            val ivSaleFinish1: ImageView = itemView.findViewById(R.id.iv_sale_finish1)
            val labelsTtag:LabelsView = itemView.findViewById(R.id.labels_tag)

        }
        /**
         * Receives the item id, the seller account id as shopId, and the tapped view.
         */
        interface OnAddToCartClickListener{
            fun onAddToCartClickListener(itemId: Long, shopId: Long, v: View)
        }
    }

    /**
     * Receives the row view, its adapter position, and the item id as a string.
     */
    interface OnItemClickLitener {
        fun onItemClick(itemView: View, position: Int, itemId: String)
    }
}
