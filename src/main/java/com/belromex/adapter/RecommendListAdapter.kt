/*
 * Lists recommended goods in a RecyclerView, each row showing an image, a name and a price, and
 * opening the product page on tap. upData appends to or replaces the backing list, and
 * onCreateViewHolder inflates the row layout. The inner holder binds one item through helpers of
 * BaseViewHolder.
 */
package com.belromex.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.activity.MallChangeVersionEntityMessageActivity
import com.belromex.activity.SecondActivity
import com.belromex.data.SellerShopGoodsListInfo
import com.belromex.multiselect.BaseViewHolder
import com.belromex.tools.onClick
import org.kymjs.kjframe.utils.StringUtils

class RecommendListAdapter(val mContext: Context) : RecyclerView.Adapter<RecommendListAdapter.RecommendListItemHolder>() {
    var list: MutableList<SellerShopGoodsListInfo.ItemPageBean.ItemPageListBean> = ArrayList()
    val mInflater: LayoutInflater
    var ctx: Context? = null


    init {
        mInflater = LayoutInflater.from(mContext)
        this.ctx = mContext
    }

    private fun getItem(position: Int): SellerShopGoodsListInfo.ItemPageBean.ItemPageListBean {
        return list[position]
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecommendListItemHolder, position: Int) {
        holder.bindData(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendListItemHolder {
        val view: View = mInflater.inflate(R.layout.mall_change_version_entity_message_recommend_item, parent, false)
        return RecommendListItemHolder(view)
    }

    /**
     * Load more appends only non-empty pages. A refresh replaces the list only when data has
     * items, so an empty refresh keeps the old rows. Neither path notifies the adapter.
     */
    fun upData(data: MutableList<SellerShopGoodsListInfo.ItemPageBean.ItemPageListBean>, isLoadMore: Boolean) {
        if (isLoadMore) {
            if (data.size > 0) {
                list?.addAll(data)
            }
        } else {
            if (data.isNotEmpty())
                list = data
        }
    }

    inner class RecommendListItemHolder(itemView: View) : BaseViewHolder<SellerShopGoodsListInfo.ItemPageBean.ItemPageListBean?>(itemView) {
        override fun bindData(data: SellerShopGoodsListInfo.ItemPageBean.ItemPageListBean?) {
            displayImage(R.id.iv_goods, data?.iconImageKey)
            setText(R.id.tv_goods_name, data?.name)
            // When both prices are equal, only the sale price is shown. For example, lowPrice 99.0
            // and saleLowPrice 79.0 differ, so 79.0 goes in tv_price and 99.0 in the marked
            // tv_org_price. A null item makes both sides null, so it takes this branch and formats
            // 0.00.
            if (data?.lowPrice == data?.saleLowPrice) {
                setText(R.id.tv_price, StringUtils.formatSmallPrice(data?.saleLowPrice
                        ?: 0.00).toString())
                setVisible(R.id.tv_org_price, false)
            } else {
                setVisible(R.id.tv_org_price, true)
                setMarkText(R.id.tv_org_price)
                setText(R.id.tv_price, StringUtils.formatSmallPrice(data?.saleLowPrice
                        ?: 0.00).toString())
                setText(R.id.tv_org_price, StringUtils.formatSmallPrice(data?.lowPrice
                        ?: 0.00).toString())
            }
            // Opens SecondActivity with productId as a string and type 10. The cast needs mContext
            // to be a MallChangeVersionEntityMessageActivity; with any other context the tap
            // throws ClassCastException.
            itemView.onClick {
                val intent = Intent(mContext, SecondActivity::class.java)
                intent.putExtra("productId", "" + data?.id)
                intent.putExtra("type", 10)
                (mContext as MallChangeVersionEntityMessageActivity).startActivity(intent)
            }
        }
    }
}
