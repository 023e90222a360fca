/*
 * Shows a group's member avatars, one item per account in groupInfo. setDatas stores the group and
 * triggers a rebind. getItemCount records the account count in conllumns, and setColumn maps that
 * count to a column count. Each bind builds a 26 dp square image URL under the read prefix and
 * loads it with Picasso.
 */
package com.belromex.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.data.Accounts
import com.belromex.data.GoGroupInfo
import com.belromex.tools.ALiYunUtils

import org.kymjs.kjframe.utils.DensityUtils

class FullGroupAdapter(val mContext: Context) : RecyclerView.Adapter<FullGroupAdapter.Companion.Holder>() {


    var groupInfo: GoGroupInfo? = null
    /**
     * This changes only inside getItemCount, so setColumn reflects the last count RecyclerView
     * asked for; before that it stays 1.
     */
    var conllumns = 1

    val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    companion object {

        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var ivHeadIcon11: ImageView = itemView.findViewById<View>(R.id.iv_head_icon11) as ImageView
        }
    }


    override fun getItemCount(): Int {
        // Side effect: records the account count that setColumn reads. groupInfo must be set before
        // layout, or this throws.
        conllumns = groupInfo!!.accounts.size
        return groupInfo!!.accounts.size
    }

     /**
      * Maps the stored count to columns: 0 gives 1, 3 gives the account count (3), and any other
      * count, such as 2 or 5, gives 4.
      */
     fun setColumn():Int{
        val type = conllumns
        return when {
            type <= 0 -> 1
            type == 3 -> groupInfo!!.accounts.size
            else -> 4
        }
   }

    fun setDatas(data: GoGroupInfo) {
        this.groupInfo = data
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The cast throws if an element of accounts is not an Accounts.
        val account = groupInfo!!.accounts[position] as Accounts
        val headImg: String = account.headImg
        // If headImg already starts with the read prefix it is used as is; otherwise the prefix is
        // prepended. Both branches ask for a 26 dp by 26 dp image converted to pixels.
        val imgUrl: String = if (headImg.startsWith(UrlConstants.getImageUrlRead()))  {
            //获取图片
            ALiYunUtils.saleImageUrl(account.headImg,DensityUtils.dip2px(mContext,26.0F),DensityUtils.dip2px(mContext,26.0F))
        } else {
            ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + account.headImg,DensityUtils.dip2px(mContext,26.0F),DensityUtils.dip2px(mContext,26.0F))
        }

        // The empty-head placeholder is shown while loading and also when the load fails.
        Picasso.with(mContext).load(imgUrl)
            .config(Bitmap.Config.RGB_565).placeholder(R.mipmap.pin_head_empty_bg)
            .error(R.mipmap.pin_head_empty_bg).into(holder.ivHeadIcon11)


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = mInflater.inflate(R.layout.full_group_item, parent, false)
        return Holder(view)
    }

}
