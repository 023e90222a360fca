/*
 * Shows a full-screen drop-down list of strings beneath a header row and reports the data index of
 * the tapped row. showPopupWindow toggles the popup and loads new data only when opening it. Each
 * tap records the selection and the isEquals flag on the adapter before calling the listener.
 */
package com.belromex.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import com.belromex.R
import com.belromex.inlife.adapter.InLifeSupportCityAdapter
import com.belromex.tools.PopWindowUtil

class DownCityPopupWindow(context: Activity, var listener: OnAddressItemclicklistener) :
    PopupWindow()
{
    var adapter: InLifeSupportCityAdapter? = null
    /**
     * Copied to the adapter on every item click and has no other effect here.
     */
    var isEquals: Boolean = false

    companion object
    {
        interface OnAddressItemclicklistener
        {
            fun onAddressClick(position: Int)
        }

        var isSelected = false
    }

    fun showPopupWindow(parent: View, data: MutableList<String>)
    {
        // Calling this while the popup is shown only dismisses it, leaving the adapter data
        // unchanged.
        if (!this.isShowing)
        {
            adapter?.setData(data)
            PopWindowUtil.showAsDropDown(this, parent, 0, 0)
        }
        else this.dismiss()
    }

    init
    {
        var convertView = LayoutInflater.from(context).inflate(R.layout.inlife_city_list, null)
        adapter = InLifeSupportCityAdapter(context)

        contentView = convertView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        contentView = convertView
        // Focusable and outside-touchable, so taps outside the list can dismiss the popup.
        isFocusable = true
        isOutsideTouchable = true
        // A drawable with color 0 is fully transparent.
        setBackgroundDrawable(ColorDrawable(0))

        val mListView = convertView.findViewById<View>(com.quamevik.ymLifeStyle.R.id.support_address) as ListView
        val headView = context.layoutInflater.inflate(R.layout.inlife_choose_city_head_view_layout, null, false)
        mListView.addHeaderView(headView)

        mListView.adapter = adapter
        mListView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                // position 0 is the header view
                if (position > 0)
                {
                    adapter!!.isSelectedTag = position - 1
                    adapter!!.isSelected = true
                    adapter!!.isEquals = isEquals
                    listener?.onAddressClick(position - 1)
                }
            }
    }
}
