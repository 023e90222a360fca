/*
 * Shows refund images as a horizontal row of thumbnails and opens ImagesActivity when one is
 * tapped. The outer refund adapter supplies the raw image strings through updateData. Each Holder
 * displays its own trimmed string and, when clicked, builds the full URL list for the viewer.
 */
package com.belromex.inlife.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.activity.ImagesActivity
import com.belromex.app.UrlConstants
import com.belromex.listener.OnSingleClickListener
import com.belromex.multiselect.BaseViewHolder

class RefundDetailApplyGoodAdapter(val mContext: Context) : RecyclerView.Adapter<RefundDetailApplyGoodAdapter.Holder>() {
    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    var urls: List<String> = ArrayList()

    override fun getItemCount(): Int {
        return urls.size
    }

    fun updateData(urls: List<String>) {
        this.urls = urls
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bindData(urls[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = mInflater.inflate(R.layout.item_refund_detail_apply_good, parent, false)
        return Holder(view)
    }

    inner class Holder(itemView: View) : BaseViewHolder<String>(itemView) {
        override fun bindData(data: String?) {
            // Throws on a null string; surrounding whitespace is stripped before the image is
            // displayed.
            displayImage(com.quamevik.ymLifeStyle.R.id.ivGoodIcon,data!!.trim())

            // The listener is set again on each bind, so when clicked it reads the row's current
            // layoutPosition.
            setViewClick(com.quamevik.ymLifeStyle.R.id.ivGoodIcon,object:OnSingleClickListener(){
                override fun onSingleClick(v: View?) {
                    val intent = Intent(mContext, ImagesActivity::class.java)
                    val paths = ArrayList<String>()
                    // Sends every image rather than only the tapped one, each trimmed and prefixed
                    // with getImageUrlRead(), so the viewer can move through all of them.
                    for (u in urls) {
                        paths.add(UrlConstants.getImageUrlRead()+u.trim())
                    }
                    intent.putExtra("urls", paths)
                    // Index of the tapped thumbnail, e.g. 1 for the second image, so the viewer
                    // opens on that image.
                    intent.putExtra("currentItem", layoutPosition)
                    // mContext must be an Activity, because the next line casts it to apply the
                    // scale-in transition.
                    mContext.startActivity(intent)
                    (mContext as Activity).overridePendingTransition(R.anim.activity_scale_in, 0)
                }
            })
        }
    }
}
