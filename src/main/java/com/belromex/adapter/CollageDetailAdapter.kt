/*
 * Lays out a collage detail screen as a RecyclerView with mixed row kinds. Each TestCollageDetail
 * in datas carries a type that picks its row: a basic row with product fields, a horizontal member
 * strip and an invite button, or a goods row holding a nested vertical list. getItemViewType
 * returns that stored type, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * dispatches on the same type. updateData is what fills datas, always with one row of each kind.
 */
package com.belromex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.bean.TestCollageDetail
import com.belromex.view.CollageGoodItemDecoration
import com.belromex.view.CollageMemberItemDecoration

class CollageDetailAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * List order is display order, and each entry's type field decides its row kind.
     */
    var datas: MutableList<TestCollageDetail> = mutableListOf()
    val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int = datas.size
    /**
     * The same stored value drives both creation and binding, so it must be one of the companion
     * constants to bind anything.
     */
    override fun getItemViewType(position: Int): Int {
        return datas[position].type
    }

    /**
     * A type other than the two constants binds nothing, even though onCreateViewHolder gave it a
     * BaseHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == MODEL_TYPE_BASIC){
            displayBasic(holder as BaseHolder)
        }else if (viewType == MODEL_TYPE_GOODS){
            displayGoods(holder as GoodsHolder)
        }

    }

    /**
     * An unknown viewType falls back to the basic layout and a BaseHolder. For example, type 0
     * gets a basic row instead of failing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder : RecyclerView.ViewHolder
        if(viewType == MODEL_TYPE_BASIC){
            var view = mLayoutInflater.inflate(R.layout.item_collage_detail_basic,parent,false)
            viewHolder = BaseHolder(context,view)
        }else if (viewType == MODEL_TYPE_GOODS){
            var view = mLayoutInflater.inflate(R.layout.item_collage_detail_goods,parent,false)
            viewHolder = GoodsHolder(context,view)
        }else{
            var view = mLayoutInflater.inflate(R.layout.item_collage_detail_basic,parent,false)
            viewHolder = BaseHolder(context,view)
        }
        return viewHolder
    }


    /**
     * Rebuilds the list in place. Afterwards getItemCount is 2, with position 0 as the basic row
     * and position 1 as the goods row. notifyDataSetChanged is needed because the list was changed
     * directly.
     */
    fun updateData(){
        datas.clear()
        val basic = TestCollageDetail()
        basic.type = MODEL_TYPE_BASIC
        val good = TestCollageDetail()
        good.type = MODEL_TYPE_GOODS
        datas.add(basic)
        datas.add(good)
        notifyDataSetChanged()

    }

    private fun displayBasic(holder:BaseHolder){
        //TODO 拼团商品信息

        //TODO 拼团成功验证

        //TODO 拼团成员

        //TODO 分享操作

    }

    private fun displayGoods(holder: GoodsHolder){
        //TODO 拼团商品

    }


    companion object {

        /**
         * These are the values getItemViewType returns. They must stay distinct, because
         * RecyclerView pools holders by view type and a shared value would hand one holder kind to
         * the other's layout.
         */
        val MODEL_TYPE_BASIC = 1
        val MODEL_TYPE_GOODS = 2

        /**
         * The nested list, its adapter and its decoration are set up once when the holder is
         * created. A reused goods row therefore keeps the same inner adapter.
         */
        class GoodsHolder(context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
            val rvGoods = itemView.findViewById<RecyclerView>(R.id.rvGoods)
            val goodAdapter = CollageGoodAdapter(context, null)
            init {
                rvGoods.layoutManager = LinearLayoutManager(context)
                rvGoods.addItemDecoration(CollageGoodItemDecoration())
                rvGoods.adapter = goodAdapter

            }
        }

        /**
         * Besides caching the product and status views, this holder owns a horizontal member list
         * with its own adapter and spacing decoration.
         */
        class BaseHolder(context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivGoodIcon = itemView.findViewById<ImageView>(R.id.ivGoodIcon) //商品图片
            val tvGoodName = itemView.findViewById<TextView>(R.id.tvGoodName) //商品名称
            val tvGoodPriceOld = itemView.findViewById<TextView>(R.id.tvGoodPriceOld) //原价
            val tvMemberNum = itemView.findViewById<TextView>(R.id.tvMemberNum) //拼团X人
            val tvGoodPrice = itemView.findViewById<TextView>(R.id.tvGoodPrice) //拼团价格

            val ivCollageStatus = itemView.findViewById<ImageView>(R.id.ivCollageStatus) //拼团状态图片
            val rvMember = itemView.findViewById<RecyclerView>(R.id.rvMember) //拼团成员
            val tvCollageResult = itemView.findViewById<TextView>(R.id.tvCollageResult) //拼团结果
            val btnCollageInvite = itemView.findViewById<Button>(R.id.btnCollageInvite) //邀请组团

            val memberAdapter = CollageMemberAdapter(context)
            val collageMemberItemDecoration = CollageMemberItemDecoration(context)


            /**
             * init runs once per holder, not on each bind. Adding the decoration here keeps it
             * from being added again every time the row is reused, which would stack its spacing.
             */
            init {
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                rvMember.layoutManager = layoutManager
                rvMember.addItemDecoration(collageMemberItemDecoration)
                rvMember.adapter = memberAdapter

            }

        }

    }
}
