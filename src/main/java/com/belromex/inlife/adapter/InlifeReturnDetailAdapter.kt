/*
 * Fills each row of a journal-summary list with the entry's time as MM-dd HH:mm, its title, and a
 * "key：content" message line. The message line is shown only when the key is non-empty. The base
 * KJAdapter convert runs first, and a null helper or item leaves the row untouched.
 */
package com.belromex.inlife.adapter

import android.view.View
import android.widget.AbsListView
import android.widget.TextView
import com.quamevik.ymLifeStyle.R
import com.belromex.inlife.model.DisputeJournalSummaryInfo.StatusJournalSummaryList
import com.belromex.tools.AndroidUtil
import com.belromex.tools.TimeUtils
import org.kymjs.kjframe.widget.AdapterHolder
import org.kymjs.kjframe.widget.KJAdapter

class InlifeReturnDetailAdapter(view: AbsListView, mData: ArrayList<StatusJournalSummaryList>
        , val itemLayout: Int) :
        KJAdapter<StatusJournalSummaryList>(view, mData, itemLayout) {
    override fun convert(helper: AdapterHolder?, item: StatusJournalSummaryList?, isScrolling: Boolean, position: Int) {
        super.convert(helper, item, isScrolling, position)
        if (helper != null && item != null) {
            val tv_time = helper.getView(R.id.tv_time) as TextView
            val tv_shop = helper.getView(com.belromex.R.id.tv_shop) as TextView
            val tv_message = helper.getView(com.tencent.liteav.login.R.id.tv_message) as TextView
            tv_time.text = TimeUtils.transferLongToDate("MM-dd HH:mm", item.time)
            tv_shop.text = item.title
            // Visibility is set in both branches, so the message line's state depends only on this
            // item. GONE also frees the space the line would take.
            if(item.key != null && item.key!!.length > 0){
                tv_message.visibility = View.VISIBLE
                tv_message.text = AndroidUtil.toStringBuilder(item.key, "：",item.content)
            }else{
                tv_message.visibility = View.GONE
            }
        }
    }


}
