/*
 * Feeds a RecyclerView with one fixed "all" row followed by one row per category in dataList, and
 * reports taps through ItemClickListener. Adapter position 0 is the all row, and position n binds
 * dataList[n - 1], so getItemCount adds one and onBindViewHolder subtracts one. Each category row
 * embeds a GridView backed by its own StoreSearchItemAdapter. Taps on a grid cell are reported as
 * child clicks, and taps on the row's layout are reported as parent clicks. updateData replaces
 * the list and rebinds every row.
 */
package com.belromex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.data.StoreSearchResponse

class NewStoreSearchAdapter(val mContext: Context, val listener: ItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty, so until updateData runs only the all row is shown.
     */
    var dataList: List<StoreSearchResponse.ItemCategory> = mutableListOf()
    var mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    companion object {

        // View-type keys returned by getItemViewType and matched in onCreateViewHolder and
        // onBindViewHolder.
        val HOLDER_TYPE_ALL_ITEM = 1
        val HOLDER_TYPE_CATEGORY_ITEM = 2

        class AllItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val lyItem = itemView.findViewById<LinearLayout>(R.id.lyItem)
        }

        // The grid adapter is created once per holder and attached in init, so binding only pushes
        // new data into it.
        class CategoryItemHolder(itemView: View, mContext: Context) : RecyclerView.ViewHolder(itemView) {
            val lyItem: LinearLayout = itemView.findViewById(R.id.lyItem)
            val tvItem: TextView = itemView.findViewById(R.id.tvItem)
            val gvCategory = itemView.findViewById<GridView>(R.id.gvCategory)
            val adapter = StoreSearchItemAdapter(mContext)

            init {
                gvCategory.adapter = adapter
            }
        }

        interface ItemClickListener {
            fun onClickAll()
            fun onClickParent(item: StoreSearchResponse.ItemCategory)
            fun onClickChild(item: StoreSearchResponse.ItemCategory)
        }
    }

    /**
     * The all row carries no data, so binding only attaches the click callback.
     */
    private fun displayAllItem(allItemHolder: AllItemHolder) {
        allItemHolder.lyItem.setOnClickListener {
            listener?.onClickAll()
        }
    }

    /**
     * pos is already a dataList index, for example adapter position 3 binds dataList[2]. Listeners
     * are set again on every bind so they capture the category currently shown.
     */
    private fun displayCategoryItem(categoryItemHolder: CategoryItemHolder, pos: Int) {
        val data = dataList[pos]
        categoryItemHolder.tvItem.text = data.name
        categoryItemHolder.adapter.updateData(data.itemCategoryList)
        categoryItemHolder.lyItem.setOnClickListener {
            listener?.onClickParent(data)
        }
        // position indexes the embedded grid adapter, so the child reported is whatever that
        // adapter holds in that slot after the last updateData.
        categoryItemHolder.gvCategory.setOnItemClickListener { parent, view, position, id ->
            listener?.onClickChild(categoryItemHolder.adapter.getItem(position))
        }
    }

    /**
     * One extra slot for the leading all row, so an empty dataList still gives a count of 1.
     */
    override fun getItemCount() = dataList.size + 1

    /**
     * Only position 0 is the all row, and every later position is a category.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> HOLDER_TYPE_ALL_ITEM
            else -> HOLDER_TYPE_CATEGORY_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        if (itemViewType == HOLDER_TYPE_ALL_ITEM) {
            displayAllItem(holder as AllItemHolder)
        } else if (itemViewType == HOLDER_TYPE_CATEGORY_ITEM) {
            // Subtract one to step past the all row.
            displayCategoryItem(holder as CategoryItemHolder, position - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            HOLDER_TYPE_ALL_ITEM -> {
                val root = mLayoutInflater.inflate(R.layout.item_store_search_all_item, parent, false)
                AllItemHolder(root)
            }
            HOLDER_TYPE_CATEGORY_ITEM -> {
                val root = mLayoutInflater.inflate(R.layout.item_store_search_category_item, parent, false)
                // Recycling is turned off for category holders, so RecyclerView does not return
                // them to its pool for reuse.
                CategoryItemHolder(root, mContext).apply {
                    setIsRecyclable(false)
                }
            }
            else -> {
                val root = mLayoutInflater.inflate(R.layout.item_store_search_all_item, parent, false)
                AllItemHolder(root)
            }
        }

    }

    /**
     * Keeps the given list reference rather than a copy, then notifies a full change, which also
     * rebinds the all row.
     */
    fun updateData(dataList: List<StoreSearchResponse.ItemCategory>) {
        this.dataList = dataList
        notifyDataSetChanged()
    }
}
