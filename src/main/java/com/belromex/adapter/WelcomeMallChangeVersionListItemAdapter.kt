/*
 * Shows one row per store inside the welcome-mall store row, binding picture, name, summary and
 * address, and opens the store on tap. upData swaps in the given list and refreshes, and
 * onCreateViewHolder always inflates the same item layout.
 */
package com.belromex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.bean.WelcomeMallChangeVersionInfo
import com.belromex.manager.IntentManager
import com.belromex.multiselect.BaseViewHolder

class WelcomeMallChangeVersionListItemAdapter(val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    var stores: List<WelcomeMallChangeVersionInfo.StorePageBean.StorePageListBean> = ArrayList()
    var adapter: WelcomeMallChangeVersionAdapter? = null
    var ctx: Context? = mContext

    override fun getItemCount(): Int {
        return stores.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as ItemHolder).bindData(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = mInflater.inflate(R.layout.welcome_mall_change_version_list_item, parent, false)
        return ItemHolder(view)
    }


    private fun getItem(position: Int): WelcomeMallChangeVersionInfo.StorePageBean.StorePageListBean {
        return stores[position]
    }

    fun upData(data: List<WelcomeMallChangeVersionInfo.StorePageBean.StorePageListBean>){
        // Keeps the caller's list object itself, so stores the outer adapter appends to it appear
        // here on the next refresh.
        stores = data
        notifyDataSetChanged()
    }
    inner class ItemHolder(itemView: View) : BaseViewHolder<WelcomeMallChangeVersionInfo.StorePageBean.StorePageListBean>(itemView) {

        override fun bindData(data: WelcomeMallChangeVersionInfo.StorePageBean.StorePageListBean?) {
            // Uses the first comma-separated entry of images, e.g. "a.jpg,b.jpg" gives "a.jpg"; a
            // null images leaves iconUrl null.
            val iconUrl = data?.images?.split(",")?.get(0)
            displayOriginalImage(R.id.iv_store_pic, iconUrl)
            setText(R.id.tv_store_name, data?.name)
            setText(R.id.tv_store_brief, data?.summary)
            setText(R.id.tv_store_address, data?.address)
            // The listener is set again on each bind, so a recycled row always opens the store it
            // was bound to last.
            itemView.setOnClickListener {
                // Passes a fixed "offlinestore" type along with the seller shop id as a string and
                // the store name.
                IntentManager.goToIntent(mContext,"offlinestore",data?.sellerShopId.toString(),data?.name)
            }
        }
    }
}
