/*
 * Lists goods as rows with an image, a name, a price and an add-to-cart control, and forwards taps
 * to an OnItemClickListener. Click handlers are attached once per inflated row and read the row's
 * position from ivGood's tag, which every bind resets. A recycled row therefore reports the
 * position it currently shows. updateData swaps in a new list and notifies the view.
 */
package com.belromex.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.data.IndexVariableResponse
import com.belromex.tools.ALiYunUtils
import com.belromex.tools.DensityUtil
import org.kymjs.kjframe.tools.ToolImage

class SuperMarketGoodsAdapter constructor() :BaseAdapter(){
    companion object {
        private class Holder constructor(itemView:View) {
            val ivGood: ImageView =itemView.findViewById(R.id.ivGood)
            val tvGoodName: TextView =itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tvGoodName)
            val tvGoodPrice: TextView =itemView.findViewById(com.quamevik.ymLifeStyle.R.id.tvGoodPrice)
            val rlAddCart:RelativeLayout=itemView.findViewById(R.id.rlAddCart)
        }
    }

    /**
     * Inflating against the parent with attachToRoot false keeps the layout params and leaves
     * adding the view to the list.
     */
    private fun inflate(parent: ViewGroup?, @LayoutRes layout:Int):View{
        return LayoutInflater.from(parent?.context).inflate(layout,parent,false)
    }
    var goods: List<IndexVariableResponse.HorizontalItem> =mutableListOf()
    /**
     * While this is null, taps on rows and on the cart control do nothing.
     */
    var listener:SuperMarketHorSlideAdapter.Companion.OnItemClickListener?=null

    override fun getCount(): Int {
        return goods.size
    }

    override fun getItem(position: Int): IndexVariableResponse.HorizontalItem {
        return goods.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder:Holder?
        val view:View?
        if(convertView==null){
            view=inflate(parent,R.layout.item_super_market_goods)
            holder= Holder(view)

            with(holder){
                // Uses the root of the newly inflated row, so a tap anywhere on the row outside
                // rlAddCart opens the item, not only a tap on the image.
                ivGood.rootView?.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(view: View?) {
                        listener?.onItemClick(ivGood.tag as Int)
                    }
                })
                rlAddCart.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(view: View?) {
                        // Passes the position together with rlAddCart's first child view.
                        listener?.addToCart(ivGood.tag as Int,rlAddCart.getChildAt(0))
                    }
                })
            }

            view.tag=holder

        }else{
            view=convertView
            holder=view.tag as Holder
        }


        with(holder){
            tvGoodName.setText(goods[position].name)
            // When pic is empty, the URL is built from the read base URL plus iconImageKey. Both
            // branches request a 249 by 249 image, width through getRateWidth and height through
            // getRateHeight.
            if (TextUtils.isEmpty(goods[position].pic)) {
                ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead()+goods[position].iconImageKey,
                        DensityUtil.getInstance().getRateWidth(249),DensityUtil.getInstance().getRateHeight(249)),
                        ivGood, ToolImage.getRoundedOptions(R.mipmap.pic_zhanwei,0))
            } else {
                ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(goods[position].pic,
                        DensityUtil.getInstance().getRateWidth(249),DensityUtil.getInstance().getRateHeight(249)),
                        ivGood, ToolImage.getRoundedOptions(R.mipmap.pic_zhanwei,0))
            }

            // the position is read back by the click listeners
            with(ivGood){
                tag=position
            }
            // The price is shown with two decimals, for example 12.5 becomes ¥12.50.
            tvGoodPrice.setText(String.format("¥%.2f",goods[position].saleLowPrice))
        }

        return view!!
    }

    fun setOnItemClickListener(listener:SuperMarketHorSlideAdapter.Companion.OnItemClickListener){
        this.listener=listener
    }

     /**
      * A null list keeps the current goods, but the view is still notified.
      */
     fun updateData(goods:List<IndexVariableResponse.HorizontalItem>?){
         if(goods !=null){
             this.goods=goods
         }
        notifyDataSetChanged()
    }
}
