/*
 * Shows the members of a group as avatar cells in a RecyclerView. While `collageFinish` is false,
 * one extra trailing cell is added, showing a placeholder image. Each member cell shows a default
 * portrait when the head image is empty. Otherwise it loads the URL directly, or it builds a
 * base-prefixed, resized URL from it. Two overlapping image views per cell are toggled between
 * visible and invisible, so that only one of them shows at a time.
 */
package com.belromex.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.bean.CollectiveItemData
import com.belromex.tools.ALiYunUtils
import com.belromex.tools.AndroidUtil
import com.belromex.tools.DensityUtil

import org.kymjs.kjframe.tools.ToolImage

class CollageMemberAdapter(context: Context): RecyclerView.Adapter<CollageMemberAdapter.Companion.Holder>() {

    val mInflater: LayoutInflater = LayoutInflater.from(context)
    var accounts: List<CollectiveItemData.Account> = mutableListOf()
    /**
     * Read by getItemCount and onBindViewHolder, so a change to it only shows after the adapter is
     * notified, for example through updateData.
     */
    var collageFinish: Boolean = true

    // An unfinished group shows one extra placeholder slot at the end
    override fun getItemCount(): Int {
        return if (collageFinish) accounts.size else accounts.size + 1
    }

    fun updateData(accounts: List<CollectiveItemData.Account>) {
        this.accounts = accounts
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {

        // With an unfinished group, itemCount is accounts.size + 1, so this is position
        // accounts.size. That position has no account behind it and gets the placeholder instead.
        if (position == itemCount - 1 && !collageFinish) {
            holder.ivCollageMember.visibility = View.INVISIBLE
            holder.ivCollageNotFinish.visibility = View.VISIBLE
            holder.ivCollageNotFinish.setImageResource(R.mipmap.collage_unknown)
        } else {
            val imgUrl = accounts[position].headImg

            // A null or empty head image falls back to the default portrait in the placeholder
            // view.
            if (TextUtils.isEmpty(imgUrl)) {
                holder.ivCollageMember.visibility = View.INVISIBLE
                holder.ivCollageNotFinish.visibility = View.VISIBLE
                holder.ivCollageNotFinish.setImageResource(R.mipmap.personal_center_header_portrait)
            } else {
                // indexOf returns -1 when the text is absent, so only URLs with "wx" or "WX" after
                // the first character skip the rewrite below and load as given.
                if (imgUrl!!.indexOf("wx") <= 0 && imgUrl!!.indexOf("WX") <= 0) {
                    val oldUrlHead = UrlConstants.getImageUrlRead()
                    // A URL that already starts with the read base is only resized. Any other URL
                    // gets the base prepended first. Both cases request a square of the
                    // rate-scaled 180 width.
                    if (imgUrl!!.startsWith(oldUrlHead)) {
                        ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(imgUrl,DensityUtil.getInstance().getRateWidth(180), DensityUtil.getInstance().getRateWidth(180)), holder.ivCollageMember, AndroidUtil.defaultOptions)
                    } else {
                        ToolImage.getImageLoader().displayImage(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + imgUrl,DensityUtil.getInstance().getRateWidth(180), DensityUtil.getInstance().getRateWidth(180)), holder.ivCollageMember, AndroidUtil.defaultOptions)
                    }
                } else {
                    ToolImage.getImageLoader().displayImage(imgUrl, holder.ivCollageMember, AndroidUtil.defaultOptions)
                }
                // Must be set in both branches because cells are recycled and may still carry the
                // placeholder's visibility.
                holder.ivCollageMember.visibility = View.VISIBLE
                holder.ivCollageNotFinish.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val itemView: View = mInflater.inflate(R.layout.item_collage_member, parent, false)
        return Holder(itemView)
    }


    companion object {
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivCollageMember = itemView.findViewById<ImageView>(R.id.ivCollageMember)
            val ivCollageNotFinish = itemView.findViewById<ImageView>(R.id.ivCollageNotFinish)
        }
    }
}
