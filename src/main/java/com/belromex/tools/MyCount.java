package com.belromex.tools;

import android.os.CountDownTimer;

/**
 * A countdown that reports each tick and the end to a {@link TimeCallBack}.
 */
public class MyCount extends CountDownTimer {

    public interface TimeCallBack {
        /** Called every interval with the time left in ms. */
        void onTimeIngCallBack(long millisUntilFinished);

        /** Called once when the time is up. */
        void onTimEndCallBack();
    }

    private final TimeCallBack callBack;

    /**
     * @param millisInFuture    time to count down, in ms
     * @param countDownInterval time between ticks, in ms
     */
    public MyCount(long millisInFuture, long countDownInterval, TimeCallBack callBack) {
        super(millisInFuture, countDownInterval);
        this.callBack = callBack;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (callBack != null) {
            callBack.onTimeIngCallBack(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (callBack != null) {
            callBack.onTimEndCallBack();
        }
    }
}
