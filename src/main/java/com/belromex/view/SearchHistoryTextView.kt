/*
 * A clickable text chip for one saved search term. Long terms are shortened for display, but a tap
 * reports the full SearchTerm object to the listener.
 */
package com.belromex.view

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belromex.R
import com.belromex.inlife.model.SearchTermsData

class SearchHistoryTextView(
    val mContext: Context,
    val searchTerm: SearchTermsData.SearchTerm,
    val listener: Companion.OnClickTextListener?
) : TextView(mContext) {
    init {
        setTextColor(ContextCompat.getColor(mContext,R.color.text_333))
        setBackgroundResource(R.drawable.inlife_search_history_text)

        // A 12-character term shows its first 10 characters plus "..." and a 10-character term is
        // shown whole.
        if (searchTerm.term.length > 10) {
            text = searchTerm.term.substring(0, 10) + "..."
        } else {
            text = searchTerm.term
        }
        setOnClickListener {
            // The full searchTerm is passed on, not the shortened text. A null listener makes the
            // tap do nothing.
            listener?.onClickText(searchTerm)
        }
    }

    companion object {
        interface OnClickTextListener {

            fun onClickText(searchTerm: SearchTermsData.SearchTerm)
        }
    }
}
