/*
 * Shows category entries as rows for a ListView-style widget, each row with a name and a selection
 * icon. updateData and setSelectPosition both trigger a redraw. getView then reads each entry's
 * isSelected flag to choose the icon's visibility and the text color. Rows are reused through a
 * Holder kept in the view's tag.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belromex.R
import com.belromex.inlife.model.CategoryResponse

class TopCategoryAdapter(val mContext: Context) : BaseAdapter() {
    var datas: List<CategoryResponse.CategoryInfo> = ArrayList()

    /**
     * Writes isSelected onto the entry objects themselves, so the change also shows in the
     * caller's list. Only the entry at position is marked: with size 3 and position 1 the flags
     * become false, true, false. A position outside 0 until size clears them all.
     */
    fun setSelectPosition(position: Int) {
        val count = datas.size
        for (i in 0 until count) {
            datas[i].isSelected = i == position
        }
        notifyDataSetChanged()
    }


    fun updateData(datas: List<CategoryResponse.CategoryInfo>) {
        // Keeps the caller's list reference without copying it, so later calls to
        // setSelectPosition change those same objects.
        this.datas = datas

        notifyDataSetChanged()

    }

    override fun getCount(): Int {
        return datas.size
    }

    override fun getItem(position: Int): CategoryResponse.CategoryInfo {
        return datas[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: Holder
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.inlife_item_top_category, parent, false)
            holder = Holder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as Holder
        }
        val info = datas[position]
        holder.tvTopCategoryName.text = info.name
        // INVISIBLE keeps the icon's space in the layout, so the row does not shift as the
        // selection moves.
        holder.ivSelectedIcon.visibility = if (info.isSelected) View.VISIBLE else View.INVISIBLE
        holder.tvTopCategoryName.setTextColor(if (info.isSelected) ContextCompat.getColor(mContext, com.belromex.inlife.R.color.white) else ContextCompat.getColor(mContext, com.belromex.inlife.R.color.c666666))
        return convertView!!
    }

    companion object {

        class Holder(itemView: View) {
            val tvTopCategoryName: TextView
            val ivSelectedIcon: ImageView

            init {
                tvTopCategoryName = itemView.findViewById<TextView>(R.id.tvTopCategoryName)
                ivSelectedIcon = itemView.findViewById<ImageView>(R.id.ivSelectedIcon)

            }
        }
    }
}
