/*
 * Counts down a flash sale. On each tick it writes hours, minutes and seconds into the holder's
 * text views, and it notifies the adapter's listener when time runs out.
 */
package com.belromex.inlife.adapter

import android.os.CountDownTimer
import com.belromex.tools.AndroidUtil

/**
 * 限时秒杀倒计时
 */
class SeckillTimer(private val baseTime: Long, millisInFuture: Long, countDownInterval: Long,
                                           private val adapter: InLifeIndexAdapter, private val holder: InLifeIndexAdapter.Companion.ModelSeckillHolder) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        if (adapter.listener != null)
            adapter.listener!!.onSeckillFInish()
    }

    /**
     * All three parts come from AndroidUtil applied to the same remaining milliseconds, so
     * together they show one moment.
     */
    override fun onTick(millisUntilFinished: Long) {
        val hour = AndroidUtil.getHour(millisUntilFinished)
        val min = AndroidUtil.getMin(millisUntilFinished)
        val sec = AndroidUtil.getSec(millisUntilFinished)
        holder.tv_hour.text = hour
        holder.tv_min.text = min
        holder.tv_m.text = sec
    }
}
