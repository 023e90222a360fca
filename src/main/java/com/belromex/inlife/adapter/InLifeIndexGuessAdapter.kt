/*
 * Shows a list of goods as product cards in a RecyclerView. The caller passes a list to
 * updateData, which replaces the whole list and redraws every row. onCreateViewHolder inflates one
 * card per row, and Holder looks up its views once. onBindViewHolder then fills those views from
 * the item at that position. Taps on a card or its cart icon go to the optional listener with that
 * position. The activity subtitle chooses one of three promo displays: nothing, a row of labels,
 * or a single tag beside the original price struck through.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.donkingliang.labels.LabelsView
import com.belromex.R
import com.belromex.inlife.model.InLifeGuessGoodListInfo
import com.belromex.inlife.view.CenterAlignImageSpan
import com.belromex.tools.ImgUrlUtils
import com.belromex.zxing.CodeUtil

class InLifeIndexGuessAdapter(mContext: Context) : RecyclerView.Adapter<InLifeIndexGuessAdapter.Companion.Holder>() {
    val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Read directly by getItemCount and onBindViewHolder; updateData swaps in the caller's list
     * reference rather than a copy.
     */
    var goods: List<InLifeGuessGoodListInfo.ItemPage.ItemData> = ArrayList()
    val context: Context = mContext

    override fun getItemCount(): Int {
        return goods.size
    }

    var listener: OnTodayItemClickListener? = null
    fun setOnTodayItemClickListener(listener: OnTodayItemClickListener) {
        this.listener = listener
    }

    /**
     * notifyDataSetChanged makes every visible row rebind, with no per-item diffing, so any change
     * to the list needs a full refresh through this call.
     */
    fun updateData(goods: List<InLifeGuessGoodListInfo.ItemPage.ItemData>) {
        this.goods = goods
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val data = goods[position]
        // Any nonzero selfMention gets the badge title, not only 1; zero gets the plain name.
        if(data.selfMention != 0){
            // the leading "V" is covered by the self-operated badge image
            val ss = SpannableString("V ${data.name}")
            val icon2: Drawable = context.resources.getDrawable(R.mipmap.self_bg, null)
            // The badge drawable is sized 45dp by 17dp, converted to pixels, and the span over
            // range 0..1 replaces only the first character of the string.
            val height = CodeUtil.dp2px(17.0f)
            icon2.setBounds(0, 0, CodeUtil.dp2px(45.0f), height);
            val imageSpan2 = CenterAlignImageSpan(icon2)
            ss.setSpan(imageSpan2,0,1,1)
            holder.tvGoodTitle.text = ss
        }else{
            holder.tvGoodTitle.text = data.name
        }

        holder.tvGoodSubTitle.text = data.brief
        // Always two decimals in the default locale, e.g. 12.5 becomes "12.50" and 3.456 becomes
        // "3.46".
        holder.tvGoodPrice.text = String.format("%.2f",goods[position].saleLowPrice)


        val picUrl = ImgUrlUtils.saleImageUrl(goods[position].iconImageKey)
        Glide.with(context).load(picUrl).into(holder.ivGood)



        // The listener gets the position captured when this row was bound, not one looked up at
        // click time.
        holder.itemView.setOnClickListener {
            listener?.onTodayItemClick(position)
        }
        holder.ivGoodAddCart.setOnClickListener { v ->
            listener?.addToCart(position, v)
        }

        // Both branches set visibility because holders are recycled; otherwise a badge from an
        // earlier item would stay on a row whose num is empty.
        if ( data.num.isNotEmpty() ) {
            holder.tv_dotnum.visibility = View.VISIBLE
            holder.tv_dotnum.text = data.num
        } else {
            holder.tv_dotnum.visibility = View.GONE
        }

        // Each branch below sets the visibility of all three promo views, tv_tag, labelsTtag and
        // tv_price2, so a recycled row never keeps promo views from another item.
        if (TextUtils.isEmpty(data.activitySubtitle)) {
            holder.tv_tag.visibility = View.GONE
            holder.labelsTtag.visibility = View.GONE
            holder.tv_price2.visibility = View.GONE
        } else {
           var activitySubtitle = data.activitySubtitle

            // A subtitle with both "满" and "减" becomes labels split on commas, e.g.
            // "满100减10,满200减30" gives two labels; one with "满" but no "减", or with no "满", is
            // shown as one tag.
            if(activitySubtitle?.contains("满")!!){
                if(activitySubtitle.contains("减")){
                    val list: List<String> = activitySubtitle.split(",")
                    if(list.isNotEmpty()){
                        holder.tv_tag.visibility = View.GONE
                        holder.labelsTtag.visibility = View.VISIBLE
                        holder.tv_price2.visibility = View.GONE
                        holder.labelsTtag.setLabels(list)
                    }else{
                        holder.tv_tag.visibility = View.GONE
                        holder.labelsTtag.visibility = View.GONE
                        holder.tv_price2.visibility = View.GONE
                    }
                }else{
                    holder.labelsTtag.visibility = View.GONE
                    holder.tv_tag.visibility = View.VISIBLE
                    holder.tv_price2.visibility = View.VISIBLE
                    holder.tv_tag.text = data.activitySubtitle
                    holder.tv_price2.text = data.originalPrice
                    // Assigning flags replaces all existing paint flags, leaving only
                    // strike-through and anti-aliasing on the original price.
                    holder.tv_price2.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                }
            }else{
                holder.labelsTtag.visibility = View.GONE
                holder.tv_tag.visibility = View.VISIBLE
                holder.tv_price2.visibility = View.VISIBLE
                holder.tv_tag.text = data.activitySubtitle
                holder.tv_price2.text = data.originalPrice
                holder.tv_price2.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            }

        }

    }

    /**
     * Passes parent so the layout params resolve, with attachToRoot false because RecyclerView
     * attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val viewHolder = Holder(mInflater.inflate(R.layout.item_inlife_index_today_goods, parent, false))
        return viewHolder
    }

    companion object {
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivGood: ImageView = itemView.findViewById(R.id.ivGood) as ImageView
            val tvGoodTitle: TextView = itemView.findViewById(R.id.tvGoodTitle) as TextView
            val tvGoodSubTitle: TextView = itemView.findViewById(R.id.tvGoodSubTitle) as TextView
            val tvGoodPrice: TextView = itemView.findViewById(R.id.tvGoodPrice) as TextView

            val tv_dotnum: TextView = itemView.findViewById(R.id.tv_dotnum) as TextView

            val tv_price2: TextView = itemView.findViewById(R.id.tv_price2) as TextView
            val tv_tag: TextView = itemView.findViewById(R.id.tv_tag) as TextView
            val ivGoodAddCart: ImageView = itemView.findViewById(R.id.ivGoodAddCart) as ImageView

            val labelsTtag: LabelsView = itemView.findViewById(R.id.labels_tag) as LabelsView
        }

        /**
         * addToCart also receives the tapped cart icon view, along with the row position.
         */
        interface OnTodayItemClickListener{
            fun onTodayItemClick(position: Int)
            fun addToCart(position: Int, startView: View)
        }
    }

}
