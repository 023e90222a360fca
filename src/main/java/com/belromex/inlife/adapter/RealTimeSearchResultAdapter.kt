/*
 * Supplies search-term suggestions to a list widget, greying the part of each term that matches
 * what the user typed. updateData replaces the terms and the key together and then calls
 * notifyDataSetChanged, so getView highlights against the key that belongs to the current results.
 * getView reuses convertView with a Holder kept in its tag, shortens long terms, and colours the
 * first literal match of the key.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.belromex.R
import com.belromex.inlife.model.SearchTermsData

import java.util.regex.Pattern

class RealTimeSearchResultAdapter(val mContext: Context) : BaseAdapter() {

    /**
     * Replaced as a whole by updateData; it starts empty, so getCount is 0 until the first update.
     */
    var results: List<SearchTermsData.SearchTerm> = ArrayList()
    var searchKey: String = ""

    override fun getCount() = results.size

    override fun getItem(position: Int) = results[position]

    /**
     * The row position doubles as its id, so ids change whenever the result list changes.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var widget = convertView
        val holder: Holder
        // A view is inflated only when there is none to recycle. Its Holder is stored in the tag
        // so later calls skip findViewById.
        if (widget == null) {
            widget = LayoutInflater.from(mContext).inflate(R.layout.inlife_item_real_time_search_result, parent, false)
            holder = Holder(widget)
            widget.tag = holder
        } else {
            holder = widget.tag as Holder
        }
        // Terms over ten characters are cut to the first ten plus "...", so a 14-character term
        // shows 13 characters. The key is searched in this shortened text, so a match after the
        // tenth character is not highlighted.
        val result = this.results[position].term.let {
            if (it.length > 10) {
                "${it.subSequence(0, 10)}..."
            } else {
                it
            }
        }
        val resultSpannable = SpannableString(result)
        // the search key is matched literally, not as a regular expression
        val pattern = Pattern.compile(Pattern.quote(this.searchKey))
        val matcher = pattern.matcher(resultSpannable)
        // Only the first occurrence gets coloured. SPAN_EXCLUSIVE_EXCLUSIVE stops the span from
        // growing if text is inserted at its edges.
        if (matcher.find()) {
            resultSpannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        mContext, com.belromex.inlife.R.color.c999999
                    )
                ), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        holder.tvSearchResult.text = resultSpannable
        return widget!!
    }

    /**
     * Use this rather than setting results and searchKey separately, because it refreshes the list
     * only once both are in place.
     */
    fun updateData(results : List<SearchTermsData.SearchTerm>, searchKey: String){
        this.results = results
        this.searchKey = searchKey
        notifyDataSetChanged()
    }

    companion object {

        /**
         * Private, because only getView creates it and reads it back from the view tag.
         */
        private class Holder(itemView: View){
            val tvSearchResult: TextView = itemView.findViewById(R.id.tvSearchResult) as TextView
        }
    }
}
