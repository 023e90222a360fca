/*
 * Lists group-buy entries from a ProductDetail's collectivePage in a ListView, showing at most ten
 * rows, each with avatar, nickname, missing head count, countdown and an action label. setDatas
 * has to be called before the list asks for rows, because getCount, getItem and getView all
 * dereference data with !!. getView reuses row views through a GoGroupHolder kept in the view tag,
 * loads the avatar with Picasso and picks the label from login state and the entry's leader or
 * order. The holder field is shared and is overwritten on every getView call.
 */
package com.belromex.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belromex.R
import com.belromex.app.UrlConstants
import com.belromex.data.ProductDetail
import com.belromex.tools.ALiYunUtils
import com.belromex.tools.DataUtil
import com.belromex.tools.YTXStorage
import org.kymjs.kjframe.utils.DensityUtils
import org.kymjs.kjframe.utils.StringUtils

class PiningDanDialogAdapter(val mContext: Context) : BaseAdapter() {

    var inflater: LayoutInflater? = LayoutInflater.from(mContext)
    var data: ProductDetail? = null
    var handler: Handler? = null
    /**
     * Defaults to 0 and is not assigned in this class. The countdown subtracts it from each end
     * date.
     */
    var now: Long = 0
    var holder: GoGroupHolder? = null
    /**
     * Pads one-digit values with a zero, for example 5 becomes "05" while 12 stays "12".
     */
    fun formatTime(time: Int): String {
        val strTime = time.toString()
        if (strTime.length < 2) {
            return "0$strTime"
        } else {
            return strTime
        }
    }

    override fun getItem(position: Int): Any {
        // Indexes collectivePage directly and is not limited by the ten-row cap in getCount.
        return data!!.collectivePage[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Caps the rows at ten, for example 14 entries give 10 and 6 entries give 6.
     */
    override fun getCount(): Int {
        return if (data!!.collectivePage.size > 10) 10 else data!!.collectivePage.size
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        // Inflates and tags a new holder only when there is no recycled view. Otherwise the holder
        // comes back from the tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.pining_dan_listview_item, null)
            holder = GoGroupHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as GoGroupHolder
        }
        if (data!!.collectivePage.size > 3) {
            if (data!!.collectivePage.size / 2 == 0) {
                data!!.collectivePage.removeAt(data!!.collectivePage.size - 1)
            }
        }
        // URLs containing "http" are used as they are, and the rest are prefixed with
        // UrlConstants.getImageUrlRead(). Both paths request a 26dp square through
        // ALiYunUtils.saleImageUrl, decode as RGB_565 and share the same placeholder and error
        // image.
        if (data!!.collectivePage[position].headImgUrl.contains("http")) {
            Picasso.with(mContext)
                    .load(ALiYunUtils.saleImageUrl(data!!.collectivePage[position].headImgUrl, DensityUtils.dip2px(mContext, 26.0f), DensityUtils.dip2px(mContext, 26.0f)))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.mipmap.pin_head_empty_bg)
                    .error(R.mipmap.pin_head_empty_bg)
                    .into(holder!!.ivHeadIcon)

        } else {
            Picasso.with(mContext)
                    .load(ALiYunUtils.saleImageUrl(UrlConstants.getImageUrlRead() + data!!.collectivePage[position].headImgUrl, DensityUtils.dip2px(mContext, 26.0f), DensityUtils.dip2px(mContext, 26.0f)))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.mipmap.pin_head_empty_bg)
                    .error(R.mipmap.pin_head_empty_bg)
                    .into(holder!!.ivHeadIcon)
        }

        // When loginStatus is not 1 the label is "去参团". When it is 1, "邀请好友" is shown if leaderId
        // matches the stored accountId string or orderNo is non-empty, and "去参团" otherwise.
        val loginStatus = DataUtil.getLoginStatus()
        if (loginStatus != 1) {
            holder!!.tvGoGroup.text = "去参团"
        } else {
            if (data!!.collectivePage[position].leaderId.toString() + "" == YTXStorage.getStringValue("accountId", "")) {
                holder!!.tvGoGroup.text = "邀请好友"
            } else {
                if (StringUtils.isEmpty(data!!.collectivePage[position].orderNo)) {
                    holder!!.tvGoGroup.text = "去参团"
                } else {
                    holder!!.tvGoGroup.text = "邀请好友"
                }
            }
        }
        // An empty nickname leaves the text view unchanged.
        if (!TextUtils.isEmpty(data!!.collectivePage[position].nickname)) {
            holder!!.tvPinGroupNick.text = data!!.collectivePage[position].nickname
        }
        // 还差?人拼成 / 剩余时间
        holder!!.chaPeopleCount.text = Html.fromHtml("还差<font color='#ff0000' >" + data!!.collectivePage[position].remain + " </font>人拼成")
        // Entries whose end date is not after data.now show the ended message instead of a
        // countdown.
        if ((data!!.collectivePage[position].collectiveEndDate - data!!.now) <= 0) {
            holder!!.tvYuTime.text = "你来玩了,该拼团已结束"
        } else {
            // Remaining ms r = end - now gives hours = r / 3600000 % 24, minutes = r % 3600000 /
            // 60000 and seconds = r % 3600000 % 60000 / 1000. For example, r = 7384000 prints
            // "02:03:04". Because of % 24, whole days are dropped from the hours.
            holder!!.tvYuTime.text = "剩余" + formatTime(((data!!.collectivePage[position].collectiveEndDate - now) / (60 * 60 * 1000) % 24).toInt()) + ":" +
                    formatTime((((data!!.collectivePage[position].collectiveEndDate - now))%( 60 * 60 *1000) / 60000).toInt()) + ":" +
                    formatTime((((data!!.collectivePage[position].collectiveEndDate - now))%( 60 * 60 *1000) % 60000).toInt()/1000)
        }
        return view!!
    }


    companion object {
        /**
         * Looks up the five row views once per inflated row, so later getView calls avoid
         * findViewById.
         */
        class GoGroupHolder(itemView: View) {
            var ivHeadIcon: ImageView = itemView.findViewById<View>(R.id.iv_head_icon) as ImageView
            var tvPinGroupNick: TextView = itemView.findViewById<View>(R.id.tv_pin_group_nick) as TextView
            var chaPeopleCount: TextView = itemView.findViewById<View>(R.id.cha_people_count) as TextView
            var tvYuTime: TextView = itemView.findViewById<View>(R.id.tv_yu_time) as TextView
            var tvGoGroup: TextView = itemView.findViewById<View>(R.id.tv_go_group) as TextView
        }
    }

    /**
     * Only stores the reference and does not call notifyDataSetChanged itself.
     */
    fun setDatas(productDetail: ProductDetail) {
        data = productDetail
    }
}
