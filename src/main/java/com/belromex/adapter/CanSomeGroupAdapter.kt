/*
 * Shows a grid of group members for a GoGroupInfo: one cell per account with its head image,
 * followed by placeholder cells for the count held in collective.remain. setDatas stores the info
 * and triggers a full rebind. Only the first cell shows the tvTuanZhang view.
 */
package com.belromex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.data.GoGroupInfo
import com.belromex.tools.ImageUtil
import com.belromex.view.CircleImgView

import org.kymjs.kjframe.utils.StringUtils

class CanSomeGroupAdapter(val mContext: Context) : RecyclerView.Adapter<CanSomeGroupAdapter.Companion.Holder>() {
    val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    var groupInfo: GoGroupInfo? = null

    /**
     * setDatas must run before the list is laid out, or groupInfo!! throws. For example, 3 accounts
     * with remain "2" gives 5 cells. A non-numeric remain makes parseInt throw.
     */
    override fun getItemCount(): Int {
        return when {
            StringUtils.isEmpty(groupInfo!!.collective.remain) -> groupInfo!!.accounts.size
            else -> groupInfo!!.accounts.size + Integer.parseInt(groupInfo!!.collective.remain)
        }
    }

    fun setDatas(data: GoGroupInfo) {
        groupInfo = data
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // An empty remain is rewritten to "0" on the shared info object, so later count calls take
        // the numeric branch. With 3 accounts and remain "", the count stays 3 either way.
        if (StringUtils.isEmpty(groupInfo!!.collective.remain)) {
            groupInfo!!.collective.remain = "0"
        }
        when {
            // Positions after the last account are placeholder cells. For example, with 3 accounts
            // and remain "2", positions 3 and 4 show the unfinished marker and a shape drawable.
            position > groupInfo!!.accounts.size - 1 -> {
                holder.ivNoFinish!!.visibility = View.VISIBLE
                (holder.ivHead.setImageResource(R.drawable.shape_collage_member))
            }
            else -> {
                holder.ivNoFinish!!.visibility = View.GONE
                ImageUtil.loader(groupInfo!!.accounts[position].headImg).placeholder(R.mipmap.pin_head_empty_bg).errorPic(R.mipmap.pin_head_empty_bg).imageView(holder.ivHead).into(mContext)
            }
        }
        when {
            // Both branches set the visibility, so a recycled cell does not keep the first cell's
            // state.
            position == 0 -> holder.tvTuanZhang.visibility = View.VISIBLE
            else -> holder.tvTuanZhang.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(mInflater.inflate(R.layout.can_someone_group_gridview_item, parent, false))
    }

    /**
     * Holder looks up its three views once, when it is created. Because it is nested in the
     * companion rather than inner, it holds no reference to the adapter.
     */
    companion object {
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivHead = itemView.findViewById<CircleImgView>(R.id.iv_head)
            val ivNoFinish = itemView.findViewById<ImageView>(R.id.ivNoFinish)
            val tvTuanZhang = itemView.findViewById<TextView>(R.id.tv_tuan_zhang)
        }
    }
}
