/*
 * Binds flash-sale product rows in a RecyclerView from a list of SeckillListBean.Data, with one
 * seckill_shop_item row per entry. onCreateViewHolder inflates a row and SeckillShopHolder looks
 * up its views once. onBindViewHolder then fills them in: the image through Glide, the title with
 * an optional leading badge, the sale price and the struck-through original price, and a button
 * whose text, background and progress areas follow the item's seckillStatus and stock counts. Taps
 * on the row and on the button are passed by position to the optional OnItemClickListener, which
 * does nothing until setOnItemClickListener is called.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.graphics.Paint
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.belromex.R
import com.belromex.inlife.model.SeckillListBean
import com.belromex.inlife.view.CenterAlignImageSpan
import com.belromex.tools.ImgUrlUtils
import com.belromex.zxing.CodeUtil

class SeckillShopAdapter(var mContext: Context, var mData: List<SeckillListBean.Data> = ArrayList())
    : RecyclerView.Adapter<SeckillShopAdapter.Companion.SeckillShopHolder>() {

    companion object {
        /**
         * Holds the row's views so that rebinding a recycled row needs no lookups; each cast
         * throws at construction if the layout lacks the id or the view has another type.
         */
        class SeckillShopHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tv_title = itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_title) as TextView
            val tv_invalid = itemView.findViewById<View>(R.id.tv_invalid) as TextView
            val tv_btn = itemView.findViewById<View>(R.id.tv_btn) as TextView
            val tv_price = itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_price) as TextView
            val tv_price2 = itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.tv_price2) as TextView
            val iv_icon = itemView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.iv_icon) as ImageView
            val progressBar = itemView.findViewById<View>(R.id.progressBar) as ProgressBar
            val rl_progressBar = itemView.findViewById<View>(R.id.rl_progressBar) as RelativeLayout
            val rl_progressBar2 = itemView.findViewById<View>(R.id.rl_progressBar2) as RelativeLayout
        }

        /**
         * onItemClick fires for a tap anywhere on the row, onBtnClick only for the action button,
         * and onBtnClick also receives that button view.
         */
        interface OnItemClickListener{
            fun onItemClick(position: Int)
            fun onBtnClick(position: Int,tvBtn:View)
        }
    }

    /**
     * Stays null until setOnItemClickListener is called; the safe calls in onBindViewHolder drop
     * taps while it is null.
     */
    var  listener: OnItemClickListener?=null

    fun setOnItemClickListener(listener: OnItemClickListener){
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: SeckillShopHolder, position: Int) {
        val item = mData[position]
        // Listeners are attached again on every bind, so a recycled row reports the position it
        // was last bound to.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }
        holder.tv_btn.setOnClickListener {
            listener?.onBtnClick(position,holder.tv_btn)
        }

        Glide.with(mContext).load(ImgUrlUtils.saleImageUrl(item.img)).into(holder.iv_icon)
        if (item.selfMention != 0) {//是自提商品，则显示自提商品标签
            // The leading V is a placeholder character: the span on range 0 to 1 draws the badge
            // drawable in its place, and the space keeps the badge apart from the title.
            var ss = SpannableString("V " + item.title)
            var drawable_self = mContext.resources.getDrawable(R.mipmap.self_bg, null)
            var textheight = CodeUtil.dp2px(17f)
            // The badge bounds are fixed at 45 by 17 dp, converted to pixels, so the badge does
            // not scale with the text size.
            drawable_self.setBounds(0, 0, CodeUtil.dp2px(45f), textheight)
            var csi_self = CenterAlignImageSpan(drawable_self)
            ss.setSpan(csi_self, 0, 1, 1)
            holder.tv_title.text = ss
        }else{
            holder.tv_title.text = item.title
        }
        holder.tv_price.text = item.getseckillPrice()
        holder.tv_price2.text = "￥" + item.getprice()
        // Assigning flags replaces any flags the paint already had, leaving only strike-through
        // and anti-aliasing, so the original price is drawn crossed out.
        holder.tv_price2.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // This is reset before the status branches because holders are reused; only the sold-out
        // branch shows it again, so without the reset a recycled row could keep the marker.
        holder.tv_invalid.visibility = View.GONE

        // A seckillStatus of 2 or 0 takes its own branch, and any other value falls into the
        // running branch. Those two branches hide the progress area with INVISIBLE, which keeps
        // its space, and hide the second area with GONE.
        if(item.seckillStatus == 2){//已结束
            holder.rl_progressBar.visibility = View.INVISIBLE
            holder.rl_progressBar2.visibility = View.GONE
            holder.tv_btn.text = "已结束"
            holder.tv_btn.setBackgroundResource(R.drawable.seckill_btn3)
        }else if(item.seckillStatus == 0){//待开始
            holder.rl_progressBar.visibility = View.INVISIBLE
            holder.rl_progressBar2.visibility = View.GONE
            holder.tv_btn.text = "即将开始"
            holder.tv_btn.setBackgroundResource(R.drawable.seckill_btn2)
        }else {//秒杀开始
            holder.rl_progressBar.visibility = View.VISIBLE
            holder.rl_progressBar2.visibility = View.GONE
            // Buying stays open only while buyerNum is below seckillStock and stockNum is nonzero.
            // For example, buyerNum 30, seckillStock 100 and stockNum 5 give a bar at 30 of 100,
            // while buyerNum 100 or stockNum 0 leads to the sold-out branch.
            if(item.buyerNum < item.seckillStock && item.stockNum != 0){
                //满足抢购条件时
                holder.progressBar.max = item.seckillStock
                holder.progressBar.progress = item.buyerNum
                // With limitNumber 0 the plain buy label is shown; otherwise the label embeds the
                // number, so a limit of 3 gives 限购3件.
                if (item.limitNumber == 0){
                    holder.tv_btn.text = "马上抢"
                    holder.tv_btn.setBackgroundResource(R.drawable.seckill_btn)
                }else{
                    holder.tv_btn.text = "限购${item.limitNumber}件"
                    holder.tv_btn.setBackgroundResource(R.drawable.seckill_btn)
                }
            }else{
                //库存为0或者抢购数量到达上限时
                holder.rl_progressBar2.visibility = View.VISIBLE
                // In this case the first progress area stays VISIBLE from above, the second area
                // and tv_invalid are shown as well, and the button uses the same background as
                // ended rows.
                holder.tv_btn.text = "已抢光"
                holder.tv_btn.setBackgroundResource(R.drawable.seckill_btn3)
                holder.tv_invalid.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeckillShopHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's root gets layout params from the XML.
        val view = LayoutInflater.from(mContext).inflate(R.layout.seckill_shop_item, parent, false)
        var holder = SeckillShopHolder(view)
        return holder
    }
}
