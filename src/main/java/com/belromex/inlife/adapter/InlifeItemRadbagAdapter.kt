/*
 * Shows a list of LuckyMoneyInfo red packets in a RecyclerView, using one row layout for usable
 * packets and another for packets that cannot be used. getItemViewType picks the layout from the
 * mode in type and from each item's status (and, outside mode 1, its userType). onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder sends it to displayModelUse or
 * displayModeDisUse. Selection state lives in each item's isCheck flag inside the shared mData
 * list: in mode 1 it is rebuilt from CheckedId on every bind, and it is changed when a usable row
 * is tapped. In the other mode, the row's use button opens the home tab or RedGoodsListActivity
 * instead.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belromex.data.LuckyMoneyInfo
import com.belromex.inlife.R
import com.belromex.inlife.activity.InLifeMainActivity
import com.belromex.inlife.activity.RedGoodsListActivity
import com.belromex.tools.AndroidUtil
import com.belromex.tools.TimeUtils
import org.kymjs.kjframe.utils.DensityUtils

/**
 * mData is read by index on every bind and its items' isCheck flags are written, so list positions
 * must match what the RecyclerView was last told.
 */
class InlifeItemRadbagAdapter(
    val context: Context,
    val mData: ArrayList<LuckyMoneyInfo>,
    var itemClick: ChooseRedBagClick,//选择红包Item事件
    val type: Int,//0：优惠红包列表；1：订单确认：选择优惠红包
    val CheckedId: Long//订单确认页面：选中的红包id
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    //使用/未使用    MODEL_RADBAG_USE，MODEL_RADBAG_DISUSE
    companion object {
        /**
         * View type returned by getItemViewType for rows drawn by displayModelUse with the
         * inlife_item_radbag layout.
         */
        val MODEL_RADBAG_USE: Int = 1
        /**
         * View type for rows drawn by displayModeDisUse with the inlife_item_radbag_invalid
         * layout.
         */
        val MODEL_RADBAG_DISUSE: Int = 2

        /**
         * Looks up the views of the inlife_item_radbag layout once, when the holder is created, so
         * binds only set text, visibility and listeners.
         */
        class RabdagHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tv_price: TextView
            val tv_message: TextView
            val tv_useScope: TextView
            val tv_expire: TextView
            val tv_desc: TextView
            val iv_select: ImageView
            val tv_once_use: TextView
            val tv_condition: TextView
            val tv_time: TextView
            val ll_item: LinearLayout
            val ll_root: LinearLayout
            val tv_num: TextView

            init {
                tv_price = itemView.findViewById(R.id.tv_price)
                tv_message = itemView.findViewById(R.id.tv_message)

                tv_useScope = itemView.findViewById(R.id.tv_useScope)
                tv_expire = itemView.findViewById(R.id.tv_expire)
                tv_desc = itemView.findViewById(R.id.tv_desc)
                iv_select = itemView.findViewById(R.id.iv_select)
                tv_once_use = itemView.findViewById(R.id.tv_once_use)
                tv_condition = itemView.findViewById(R.id.tv_condition)
                tv_time = itemView.findViewById(R.id.tv_time)
                ll_item = itemView.findViewById(R.id.ll_item)
                ll_root = itemView.findViewById(R.id.ll_root)
                tv_num = itemView.findViewById(R.id.tv_num)
            }
        }

        /**
         * Holds the views of inlife_item_radbag_invalid; it has no select mark or use button, so
         * its rows get no click handling.
         */
        class RabdagInvalidHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tv_price: TextView
            val tv_message: TextView
            val tv_desc: TextView
            val tv_condition: TextView
            val tv_time: TextView
            val tv_useScope: TextView
            val iv_invalid: ImageView
            val tv_num: TextView
            val ll_root: LinearLayout

            init {
                tv_price = itemView.findViewById(R.id.tv_price)
                tv_message = itemView.findViewById(R.id.tv_message)
                tv_desc = itemView.findViewById(R.id.tv_desc)
                iv_invalid = itemView.findViewById(R.id.iv_invalid)
                tv_condition = itemView.findViewById(R.id.tv_condition)
                tv_time = itemView.findViewById(R.id.tv_time)
                tv_useScope = itemView.findViewById(R.id.tv_useScope)
                tv_num = itemView.findViewById(R.id.tv_num)
                ll_root = itemView.findViewById(R.id.ll_root)
            }
        }

        /**
         * Called from a usable row's click handler after isCheck has been moved to the tapped
         * item, with that row's position.
         */
        interface ChooseRedBagClick {
            fun onChooseClick(v: View, position: Int)
        }
    }

    //使用显示
    private fun displayModelUse(rabdagHolder: RabdagHolder, position: Int) {
        // Binds a usable row: text fields, margins, expiry label and description, then either the
        // check mark and selection click (mode 1) or the use button (list mode).
        val item = mData.get(position)
        //设置红包属性
        if (item.useCondition <= 0) {
            rabdagHolder.tv_message.text = "无门槛使用"
        } else {
            rabdagHolder.tv_message.text = "满" + item.useCondition + "可用"
        }
        rabdagHolder.tv_condition.text = item.names
        // Both ends of the valid period are formatted with the yyyy-MM-dd pattern and joined with
        // "~".
        val efficientDate_string = TimeUtils.transferLongToDate("yyyy-MM-dd", item.efficientDate)
        val efficientEndDate_string = TimeUtils.transferLongToDate("yyyy-MM-dd", item.efficientEndDate)
        rabdagHolder.tv_time.text = efficientDate_string + "~" + efficientEndDate_string
        val param1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        if (type == 1) {//订单确认：选择优惠红包
            //是否显示可使用红包数量
            if (position == 0) {
                // The header count covers the whole list, not just visible rows. It counts items
                // whose status is not 100000, the same test getItemViewType uses for usable rows
                // in mode 1. For example, statuses 0, 0, 100000 give "可使用红包(2)".
                var num = 0
                var i = 0
                for (info: LuckyMoneyInfo in mData) {
                    if (mData.get(i).status != 100000) {//0未使用
                        num++
                    }
                    i++
                }
                rabdagHolder.tv_num.visibility = View.VISIBLE
                rabdagHolder.tv_num.text = "- 可使用红包(" + num + ") -"
            } else {
                rabdagHolder.tv_num.visibility = View.GONE
            }
            // Picker rows only get a 10 bottom margin, converted with DensityUtils.sp2px; the
            // first row has no extra top margin because the count header sits there.
            param1.setMargins(0, 0, 0, DensityUtils.sp2px(context, 10f))
        } else {
            rabdagHolder.tv_num.visibility = View.GONE
            // In list mode the first row also gets a 15 top margin, so the list starts below the
            // top edge.
            if (position == 0) {
                param1.setMargins(0, DensityUtils.sp2px(context, 15f), 0, DensityUtils.sp2px(context, 10f))
            } else {
                param1.setMargins(0, 0, 0, DensityUtils.sp2px(context, 10f))
            }
        }
        rabdagHolder.ll_root.layoutParams = param1
        //是否即将过期
        val time = (item.efficientEndDate - item.now) / 1000
        if (time < item.overTime) {
            rabdagHolder.tv_expire.visibility = View.VISIBLE
        } else {
            rabdagHolder.tv_expire.visibility = View.GONE
        }
        //金额是否显示 小数点
        val money = AndroidUtil.subZeroAndDot(item.denomination.toString())
        rabdagHolder.tv_price.text = money

        //使用范围
        var usingRange = ""
        // Range codes 0 to 4 map to fixed labels; any other code leaves the range text empty.
        when (item.usingRange) {
            0 -> usingRange = "全场通用(特殊商品除外)"
            1 -> usingRange = "指定类目可用"
            2 -> usingRange = "指定商品可用"
            3 -> usingRange = "指定店铺可用"
            4 -> usingRange = "指定平台可用"
            else -> usingRange = ""
        }
        //共用适用说明
        rabdagHolder.tv_desc.visibility = View.VISIBLE
        // Visibility is set back to VISIBLE first because holders are reused. Then: both texts
        // empty hides the view; only typeText set shows it with ";" appended; if remarks is
        // non-empty, remarks alone is shown.
        if (item.typeText.length == 0 && item.remarks.length == 0) {
            rabdagHolder.tv_desc.visibility = View.GONE
        } else if (item.typeText.length > 0 && item.remarks.length > 0) {
            rabdagHolder.tv_desc.setText(item.remarks.toString() + "")
        } else if (item.typeText.length == 0 && item.remarks.length > 0) {
            rabdagHolder.tv_desc.setText(item.remarks)
        } else {
            rabdagHolder.tv_desc.setText(item.typeText.toString() + ";")
        }
        //使用范围
        if (item.useWay == 1) {//限APP，线下门店
            rabdagHolder.tv_useScope.setText("(限APP客户端，" + usingRange + ")")
        } else {//线下门店
            rabdagHolder.tv_useScope.setText(usingRange)
        }
        if (type == 1) {//订单确认：选择优惠红包
            //设置默认选中，根据选中的id进行判断：选中的id：点击选中时设置，默认选中时在页面获取红包信息的时候
            for (info2: LuckyMoneyInfo in mData) {
                val id = info2.id
                if (id == CheckedId) {
                    info2.isCheck = true
                } else {
                    info2.isCheck = false
                }
            }
            // In picker mode the use button is hidden, and the row shows only the check mark for
            // the chosen packet.
            rabdagHolder.tv_once_use.visibility = View.GONE
            if (item.isCheck) {
                rabdagHolder.iv_select.visibility = View.VISIBLE
            } else {
                rabdagHolder.iv_select.visibility = View.GONE
            }
        } else {//优惠红包列表
            rabdagHolder.iv_select.visibility = View.GONE
            rabdagHolder.tv_once_use.visibility = View.VISIBLE
            // A new listener is set on each bind so it captures this row's item. Range 0 goes to
            // the home tab; ranges 1 and 2 open RedGoodsListActivity with the item's batchCode;
            // other ranges do nothing.
            rabdagHolder.tv_once_use.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    when (item.usingRange) {
                        0 -> {
                            goHome()
                        }
                        1, 2 -> {
                            val batchCode = item.batchCode
                            val intent = Intent(context, RedGoodsListActivity::class.java)
                            intent.putExtra("batchCode", batchCode)
                            context.startActivity(intent)
                        }
                        else -> {
                        }
                    }
                }
            })
        }
        // The tap acts only when the item is not already checked, so tapping the chosen row again
        // fires no callback.
        rabdagHolder.ll_item.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //红包选择
                if (!item.isCheck) {
                    item.isCheck = true
                    // Clears isCheck on every other item so that only the item at position stays
                    // checked.
                    var i = 0
                    for (ch: LuckyMoneyInfo in mData) {
                        if (i == position) {
                            ch.isCheck = true
                        } else {
                            ch.isCheck = false
                        }
                        i++
                    }
                    // The callback runs before the row is redrawn, so the host sees the new
                    // isCheck state first.
                    itemClick.onChooseClick(view, position)
                    notifyItemChanged(position)
                }
            }
        })
    }

    /**
     * Inside InLifeMainActivity it writes state 0 into the current intent and switches to tab 0
     * directly; from any other context it starts InLifeMainActivity with state 0 in a bundle.
     */
    fun goHome() {
        if (context is InLifeMainActivity) {
            (context.getIntent().putExtra("state", 0))
            context.setTabSelectIds(0)
        } else {
            val intent = Intent(context, InLifeMainActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("state", 0)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    //不可使用显示
    private fun displayModeDisUse(rabdagHolder: RabdagInvalidHolder, position: Int) {
        // Binds a row that cannot be used; status picks the date text, icon, count header and
        // margins, and the remaining fields are filled the same way as in displayModelUse.
        val item = mData.get(position)
        //状态status(100402,"已使用"),(100403,"已失效");(0,"未使用"),(100000,"不可使用");
        //使用范围
        var usingRange = ""
        when (item.usingRange) {
            0 -> usingRange = "全场通用(特殊商品除外)"
            1 -> usingRange = "指定类目可用"
            2 -> usingRange = "指定商品可用"
            3 -> usingRange = "指定店铺可用"
            4 -> usingRange = "指定平台可用"
            else -> usingRange = ""
        }
        //设置红包属性
        val param1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The end date is the default, and only the expired branch at the end keeps it.
        var efficientDate = TimeUtils.transferLongToDate("yyyy-MM-dd", item.efficientEndDate)
        // For status 100402, provideDate is shown with "已使用" together with the used icon.
        if (item.status == 100402) {//已使用
            efficientDate = TimeUtils.transferLongToDate("yyyy-MM-dd", item.provideDate)
            rabdagHolder.tv_time.text = efficientDate + "已使用"
            rabdagHolder.iv_invalid.setImageResource(R.mipmap.inlife_icon_radbag_disuse)
            rabdagHolder.tv_num.visibility = View.GONE
            if (position == 0) {
                param1.setMargins(0, DensityUtils.sp2px(context, 15f), 0, DensityUtils.sp2px(context, 10f))
            } else {
                param1.setMargins(0, 0, 0, DensityUtils.sp2px(context, 10f))
            }
        } else if (item.status == 100000) {//还没到优惠券使用时间
            val efficientDate_string = TimeUtils.transferLongToDate("yyyy-MM-dd", item.efficientDate)
            val efficientEndDate_string = TimeUtils.transferLongToDate("yyyy-MM-dd", item.efficientEndDate)
            rabdagHolder.tv_time.text = efficientDate_string + "—" + efficientEndDate_string
            rabdagHolder.iv_invalid.setImageDrawable(null)
            //是否显示  不可使用红包(2)
            //是否第一个
            if (item.isFirst) {
                var num = 0
                var i = 0
                for (info: LuckyMoneyInfo in mData) {
                    if (mData.get(i).status == 100000) {
                        num++
                    }
                    i++
                }
                rabdagHolder.tv_num.visibility = View.VISIBLE
                rabdagHolder.tv_num.text = "- 不可使用红包(" + num + ") -"
            } else {
                rabdagHolder.tv_num.visibility = View.GONE
            }
            param1.setMargins(0, 0, 0, DensityUtils.sp2px(context, 10f))
        } else {
            if (position == 0) {
                param1.setMargins(0, DensityUtils.sp2px(context, 15f), 0, DensityUtils.sp2px(context, 10f))
            } else {
                param1.setMargins(0, 0, 0, DensityUtils.sp2px(context, 10f))
            }
            rabdagHolder.tv_time.text = efficientDate + "已过期"
            rabdagHolder.iv_invalid.setImageResource(R.mipmap.inlife_icon_radbag_invalid)
            rabdagHolder.tv_num.visibility = View.GONE
        }
        rabdagHolder.ll_root.layoutParams = param1
        if (item.useCondition <= 0) {
            rabdagHolder.tv_message.text = "无门槛使用"
        } else {
            rabdagHolder.tv_message.text = "满" + item.useCondition + "可用"
        }
        rabdagHolder.tv_condition.text = item.names
        //金额是否显示 小数点
        val money = AndroidUtil.subZeroAndDot(item.denomination.toString())
        rabdagHolder.tv_price.text = money
        //共用适用说明
        rabdagHolder.tv_desc.visibility = View.VISIBLE
        if (item.typeText.length == 0 && item.remarks.length == 0) {
            rabdagHolder.tv_desc.visibility = View.GONE
        } else if (item.typeText.length > 0 && item.remarks.length > 0) {
            rabdagHolder.tv_desc.setText(item.remarks.toString() + "")
        } else if (item.typeText.length == 0 && item.remarks.length > 0) {
            rabdagHolder.tv_desc.setText(item.remarks)
        } else {
            rabdagHolder.tv_desc.setText(item.typeText.toString() + ";")
        }
        //使用范围
        if (item.useWay == 1) {//限APP，线下门店
            rabdagHolder.tv_useScope.setText("(限APP客户端，" + usingRange + ")")
        } else {//线下门店
            rabdagHolder.tv_useScope.setText(usingRange)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * In mode 1 only status 100000 makes a row unusable. Otherwise a row also needs userType 1;
     * for example, type 0, userType 2 and status 0 give MODEL_RADBAG_DISUSE.
     */
    override fun getItemViewType(position: Int): Int {
        return if (type == 1) {//订单确认：选择优惠红包
            if (mData.get(position).status != 100000) {//0未使用
                MODEL_RADBAG_USE
            } else {//100000不在使用时间内
                MODEL_RADBAG_DISUSE
            }
        } else {
            if (mData.get(position).userType == 1 && mData.get(position).status != 100000) {//0未使用
                MODEL_RADBAG_USE
            } else {//100000不在使用时间内
                MODEL_RADBAG_DISUSE
            }
        }
    }

    /**
     * The casts hold because onCreateViewHolder builds RabdagHolder only for MODEL_RADBAG_USE and
     * RabdagInvalidHolder for every other type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == MODEL_RADBAG_USE) {//可使用显示
            displayModelUse(holder as RabdagHolder, position)
        } else if (viewType == MODEL_RADBAG_DISUSE) {//不可使用显示
            displayModeDisUse(holder as RabdagInvalidHolder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == MODEL_RADBAG_USE) {
            val view = LayoutInflater.from(context).inflate(R.layout.inlife_item_radbag, parent, false)
            holder = RabdagHolder(view)
        } else if (viewType == MODEL_RADBAG_DISUSE) {
            val view = LayoutInflater.from(context).inflate(R.layout.inlife_item_radbag_invalid, parent, false)
            holder = RabdagInvalidHolder(view)
        } else {
            // getItemViewType returns only the two known types; any other value still gets the
            // invalid layout, which keeps the cast in onBindViewHolder valid.
            val view = LayoutInflater.from(context).inflate(R.layout.inlife_item_radbag_invalid, parent, false)
            holder = RabdagInvalidHolder(view)
        }
        return holder
    }
}
