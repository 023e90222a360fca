/*
 * Shows one row for each sku property group of an item, and keeps each value's status (selected,
 * unselected or sold out) in line with stock. updateData stores the item, turns its stock map into
 * skuMaps and sets the starting statuses. It must run before any click, because the status logic
 * reads response with !!. A tap in onBindViewHolder changes the statuses in its own group.
 * checkOtherSkuVo then retests the values of the other groups by adding each one to the current
 * selections and asking canHaveStockNum whether a stocked combination holds them all. datas is the
 * same list as response.skuPropertyVOList, so a status change made through either one shows on the
 * next bind.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.inlife.activity.InlifeGoodsDetailActivity
import com.belromex.inlife.model.GoodDetailData
import com.belromex.inlife.model.SkuCombStockModel
import com.belromex.inlife.model.SkuMapModel
import com.belromex.inlife.model.SkuStatus
import com.belromex.tools.GsonUtil
import com.belromex.view.IrregularLayout
import com.belromex.view.SkuTextView

class GoodsDetailSkuAdapter(val mContext: Context, val listener:InlifeGoodsDetailActivity.Companion.OnClickSkuItemListener)
    : RecyclerView.Adapter<GoodsDetailSkuAdapter.Companion.Holder>() {

    companion object  {
        /**
         * Views of one row: the group name, and the layout that holds one SkuTextView for each
         * value.
         */
        class Holder(itemView: View) :RecyclerView.ViewHolder(itemView){
            val tvSkuTypeName = itemView.findViewById<View>(R.id.tvSkuTypeName) as TextView
            val skuValueLayout = itemView.findViewById<View>(R.id.skuValueLayout) as IrregularLayout
        }
    }
    /**
     * Rows shown, one per sku property group; updateData replaces it.
     */
    var datas: List<GoodDetailData.SkuPropertyVO> = ArrayList()
    /**
     * Stock-map keys paired with their parsed stock entries; updateData fills it and
     * canHaveStockNum reads it.
     */
    var skuMaps = ArrayList<SkuMapModel>()
    var response : GoodDetailData.ItemDetail? = null

    // True if some sku map key holds every sku id of keyList among its ";"-separated ids and that
    // entry still has stock
    fun canHaveStockNum(keyList: List<SkuCombStockModel>) : Boolean {
        val map = response!!.sellerItemSkuMap
        map!!.keys.forEach {
            // Example: the key "3;7;12" splits into ids 3, 7 and 12. A keyList with ids 7 and 12
            // matches it, while a keyList with 7 and 8 breaks at 8.
            val keyIds = it.split(";")
            for (i in keyList.indices) {
                val id = keyList[i].skuId
                if (!keyIds.contains(id))  {
                    break
                }

                // Stock is checked only after every id of keyList has been found in this key. An
                // empty keyList never gets here, so it gives false.
                if (i != keyList.size-1){
                    continue
                }
                for (skuMap in skuMaps) {
                    if(skuMap.mapKey == it && skuMap.mapValue.stockNum > 0) {
                        return true
                    }
                }
            }
        }
        return false
    }

    // Marks the properties of the other sku groups as selectable or sold out according to the current selection
    private fun checkOtherSkuVo(data: GoodDetailData.SkuPropertyVO?) {
        // Gathers every value marked SELECTED across all groups, along with the id and name of its
        // group.
        val keyList = mutableListOf<SkuCombStockModel>()
        response!!.skuPropertyVOList!!.forEach {
            it.skuPropertyList!!.forEach {skuproperty->
                if (skuproperty.skuStatus == SkuStatus.SELECTED) {
                    val skuModel = SkuCombStockModel()
                    skuModel.skuId = skuproperty.id
                    skuModel.value = skuproperty.value
                    skuModel.skuMetaPropertyId = it.skuMetaPropertyId
                    skuModel.skuMetaPropertyName = it.skuMetaPropertyName
                    keyList.add(skuModel)
                }
            }
        }


        // Runs only when some group has no selection. Each value of such a group is tried together
        // with all current selections. It is marked UN_SELECTED if a stocked key holds them all,
        // and SOLD_OUT otherwise. Example: with colour 3 selected and no size chosen, size 7 is
        // tried as ids 3 and 7.
        if (keyList.size < datas.size) {
            // Works on a deep copy, so the trial appends and removals never touch keyList.
            val selectedKeyList = GsonUtil.deepCopy(keyList)
            for (k in datas) {
                var bool = true
                for (j in keyList) {
                    if (k.skuMetaPropertyId == j.skuMetaPropertyId) {
                        bool = false
                        break
                    }
                }
                if (bool) {
                    for (sku in k.skuPropertyList!!) {
                        val keyModel = SkuCombStockModel()
                        keyModel.skuMetaPropertyId = k.skuMetaPropertyId
                        keyModel.skuMetaPropertyName = k.skuMetaPropertyName
                        keyModel.skuId = sku.id
                        keyModel.value = sku.value
                        selectedKeyList.add(keyModel)
                        val result = canHaveStockNum(selectedKeyList)
                        if (result) {
                            sku.skuStatus = SkuStatus.UN_SELECTED
                        } else {
                            sku.skuStatus = SkuStatus.SOLD_OUT
                        }
                        // Drops the trial value, so the next value is tested against the
                        // selections alone.
                        selectedKeyList.removeAt(selectedKeyList.size - 1)
                    }
                }
            }
        }

        // Handles each selected group other than the one just tapped (every selected group when
        // data is null). Its unselected values are retested against the other groups' selections,
        // leaving out that group's own selection, so they show whether switching to them would
        // still be in stock.
        keyList.forEach {
            if (it.skuMetaPropertyId != data?.skuMetaPropertyId){
                for (k in datas) {
                    if (k.skuMetaPropertyId == it.skuMetaPropertyId) {
                        val selectedKeyList = GsonUtil.deepCopy(keyList)
                        for (j in selectedKeyList){
                            if (j.skuMetaPropertyId == k.skuMetaPropertyId){
                                selectedKeyList.remove(j)
                                break
                            }
                        }
                        for (sku in k.skuPropertyList!!) {
                            val bool = sku.skuStatus==SkuStatus.SELECTED
                            // The selected value keeps its status.
                            if (bool) continue
                            val keyModel = SkuCombStockModel()
                            keyModel.skuId = sku.id
                            keyModel.value = sku.value
                            keyModel.skuMetaPropertyId = k.skuMetaPropertyId
                            keyModel.skuMetaPropertyName = k.skuMetaPropertyName
                            selectedKeyList.add(keyModel)
                            val result = canHaveStockNum(selectedKeyList)
                            if (result) {
                                sku.skuStatus = SkuStatus.UN_SELECTED
                            } else {
                                sku.skuStatus = SkuStatus.SOLD_OUT
                            }
                            selectedKeyList.removeAt(selectedKeyList.size - 1)
                        }
                    }
                }
            }
        }
    }
    fun updateData(response:GoodDetailData.ItemDetail) {
        this.response = response
        datas = response.skuPropertyVOList!!

        // Each map value is written to JSON and parsed back as SkuMapItem, which gives typed stock
        // data under the same key string. The entries are appended to skuMaps.
        for (sellerItemSkuMap in response.sellerItemSkuMap!!.keys) {
            val keyModel = SkuMapModel()
            keyModel.mapKey = sellerItemSkuMap
            keyModel.mapValue = GsonUtil.parseJsonWithGson(GsonUtil.beanToJson(response.sellerItemSkuMap!![sellerItemSkuMap]),GoodDetailData.SkuMapItem::class.java)
            skuMaps.add(keyModel)
        }
        // Null means no group was just tapped, so every selected group is retested before the
        // first bind.
        checkOtherSkuVo(null)
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Holders are reused, so the old value views are cleared before this group's views are
        // added.
        holder.skuValueLayout.removeAllViews()
        val b = datas[position]
        holder.tvSkuTypeName.text = b.skuMetaPropertyName
        for (c in 0 until b.skuPropertyList!!.size){
            val child = SkuTextView(mContext,b.skuPropertyList!![c].skuStatus)
            child.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // Taps on sold-out values are ignored.
                    val bool = b.skuPropertyList!![c].skuStatus==SkuStatus.SOLD_OUT
                    if (bool) return
                    // The tapped value toggles: UN_SELECTED becomes SELECTED, and any other status
                    // becomes UN_SELECTED. The group's other values that are not sold out are
                    // unselected, so after a tap the group has at most one selection.
                    for (e in 0 until b.skuPropertyList!!.size ){
                        if (e == c){
                            if (b.skuPropertyList!![e].skuStatus == SkuStatus.UN_SELECTED){
                                b.skuPropertyList!![e].skuStatus = SkuStatus.SELECTED
                            } else b.skuPropertyList!![e].skuStatus = SkuStatus.UN_SELECTED
                        } else if (b.skuPropertyList!![e].skuStatus != SkuStatus.SOLD_OUT) {
                            b.skuPropertyList!![e].skuStatus = SkuStatus.UN_SELECTED
                        }
                    }
                    // Recomputes the other groups, redraws every row, then tells the listener with
                    // null for both arguments.
                    checkOtherSkuVo(b)
                    notifyDataSetChanged()
                    listener.onClickSkuItem(null,null)
                }
            })
            child.text = b.skuPropertyList!![c].value
            holder.skuValueLayout.addView(child)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Inflated against parent for layout params, but not attached; RecyclerView attaches it.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_detail_sku,parent,false)
        return Holder(view)
    }
}
