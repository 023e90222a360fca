/*
 * Shows a dialog for joining an existing group, with a grid of member accounts, the first
 * account's nickname, a live countdown with the remaining slot count, and a join button. setData
 * must supply the GoGroupInfo before the dialog starts. onStart then builds the adapter and grid,
 * sizes the columns from the accounts plus the remaining slots, and starts a MyCount timer whose
 * callbacks rewrite tv_yu_people. onStop cancels that timer.
 */
package com.belromex.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.adapter.CanSomeGroupAdapter
import com.belromex.data.Accounts
import com.belromex.data.GoGroupInfo
import com.belromex.tools.DensityUtil
import com.belromex.tools.MyCount
import org.kymjs.kjframe.utils.StringUtils

/**
 * Call setData before showing. onStart reads groupInfo with !! and throws if it is still null.
 */
class CanSomeoneGroupDialog(val mContext: Context, val onCanTuanLickListener: OnCanTuanLickListener) : Dialog(mContext, R.style.ActivityDialogStyle) {
    /**
     * Created in onStart and cancelled and cleared in onStop.
     */
    var myCount: MyCount? = null
    /**
     * Assigned only by setData, and every read uses !!, so it must be set before onStart runs.
     */
    var groupInfo: GoGroupInfo? = null
    var nickName: String? = null
    var adapter: CanSomeGroupAdapter? = null

    companion object {
        public interface OnCanTuanLickListener {
            fun onCanTuanLickListener(leaderId: String) {}
        }
    }

    /**
     * Left-pads a single character with zero, so 7 gives "07" and 12 stays "12". A negative
     * one-digit value such as -5 is already two characters and is left unchanged.
     */
    private fun formatTime(time: Int): String {
        val s = time.toString()
        return if (s.length < 2) "0$s" else s
    }

    // 根据可用会员人数，返回拼团RecyclerView的列数
    private fun setColumn(): Int {
        // An empty remain is overwritten with "0" on the shared groupInfo, so the countdown text
        // later shows 0 as well. A non-numeric remain makes parseInt throw.
        if (StringUtils.isEmpty(groupInfo!!.collective.remain)) groupInfo!!.collective.remain =
            "0"
        // Columns follow total = accounts.size + remain: 0 gives 1, and 1 to 3 give that total (2
        // accounts and 1 remaining give 3). A total of 4 or more gives 4, and a negative total
        // falls through to 1.
        if (groupInfo!!.accounts.size + Integer.parseInt(groupInfo!!.collective.remain) == 0) return 1
        if (1 <= groupInfo!!.accounts.size + Integer.parseInt(groupInfo!!.collective.remain) && 3 >= groupInfo!!.accounts.size + Integer.parseInt(
                groupInfo!!.collective.remain
            )
        ) return groupInfo!!.accounts.size + Integer.parseInt(
            groupInfo!!.collective.remain
        )
        return if (groupInfo!!.accounts.size + Integer.parseInt(groupInfo!!.collective.remain) >= 4) 4 else 1
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.can_someone_pin_tuan)
        // 设置参数
        val attributes = window!!.attributes
        attributes.width = DensityUtil.getInstance().getRateWidth(680)
        window!!.attributes = attributes
        setCanceledOnTouchOutside(true)
    }

    override fun onStart() {
        super.onStart()
        val gridView = findViewById<RecyclerView>(R.id.gridView)
        val tv_name = findViewById<TextView>(com.belromex.inlife.R.id.tv_name)
        val tv_yu_people = findViewById<TextView>(R.id.tv_yu_people)
        val tv_can_group = findViewById<TextView>(R.id.tv_can_group)
        val ivCloseWindow = findViewById<ImageView>(R.id.iv_close_window)
        adapter = CanSomeGroupAdapter(mContext)
        adapter!!.setDatas(groupInfo!!)
        // A GridLayoutManager held through its LinearLayoutManager supertype. setColumn is
        // evaluated here for the span count and again for the log line below.
        val linearLayoutManager: LinearLayoutManager =
            GridLayoutManager(
                mContext,
                setColumn()
            )
        Log.e("column", setColumn().toString() + "")
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        gridView.setLayoutManager(linearLayoutManager)
        gridView.setAdapter(adapter)
        // The first account supplies the displayed name, so an empty accounts list throws here.
        tv_name.setText("参与" + (groupInfo!!.accounts[0] as Accounts).nickName + "的拼单")
        Log.e("nickName", (groupInfo!!.accounts[0] as Accounts).nickName)
        // Remaining time is measured against groupInfo.now, not the device clock.
        var millisLeft = groupInfo!!.collective.collectiveEndDate - groupInfo!!.now
        // Any timer left from an earlier onStart is cancelled before it is replaced, so two timers
        // never write to the same TextView.
        myCount?.cancel()
        myCount = MyCount(millisLeft, 1000, object : MyCount.TimeCallBack {
            override fun onTimeIngCallBack(millisUntilFinished: Long) {
                val remainNumber: String? = groupInfo!!.collective.remain
                // Hours are taken modulo 24, so whole days are dropped. For example, 90,061,000 ms
                // is 25 h 1 min 1 s and displays as 01:01:01.
                val allHour: String = formatTime((millisUntilFinished / (60 * 60 * 1000) % 24).toInt())
                val allMin: String = formatTime(
                    (millisUntilFinished % (60 * 60 * 1000) / (60 * 1000)).toInt()
                )
                val allSecond: String = formatTime(
                    (millisUntilFinished % (60 * 60 * 1000) % (60 * 1000) / 1000).toInt()
                )
                // remain is read again on each tick. The text is parsed as HTML so that the slot
                // count is coloured.
                val time = "仅剩<font color='#e62104'>" + remainNumber + " </font>" + "个名额," + allHour + ":" + allMin + ":" + allSecond + "结束"
                tv_yu_people.setText(Html.fromHtml(time))
            }

            override fun onTimEndCallBack() {
                val time = "仅剩<font color='#e62104'>" + groupInfo!!.collective.remain + " </font>" + "个名额,该拼团失败"
                tv_yu_people.setText(Html.fromHtml(time))
            }
        })
        myCount!!.start()

        ivCloseWindow.setOnClickListener { dismiss() }

        tv_can_group.setOnClickListener {
            // The collective id is turned into a string by concatenation and passed as leaderId,
            // then the dialog closes.
            onCanTuanLickListener.onCanTuanLickListener("" + groupInfo!!.collective.id)
            dismiss()
        }
    }

    override fun onStop() {
        // Cancelling here stops tick callbacks from updating views after the dialog is hidden. The
        // next onStart builds a new timer.
        myCount?.cancel()
        myCount = null
        super.onStop()
    }

    /**
     * Only stores the reference; the views read it in the next onStart.
     */
    fun setData(data: GoGroupInfo) {
        groupInfo = data
    }

}
