/*
 * TextView for a verification-code button that counts down once start is called. The total time
 * and tick interval come from styled attributes (60000 ms and 1000 ms by default) and feed one
 * CountDownTimer created in the constructor. Each tick disables the view, greys the text and shows
 * the remaining seconds. Finishing re-enables it, turns the text red and shows the retry label.
 * isFinish reports whether no countdown is running.
 */
package com.belromex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.belromex.R;

public class CountDownTextView extends AppCompatTextView {

    private CountDownTimer countDownTimer;
    private boolean isFinish;
    private long millisinfuture;
    private long countdowninterva;

    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownTextView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.CountDownTextView,defStyleAttr,0);
        // Indices 1 and 0 rely on the order of attributes within R.styleable.CountDownTextView.
        millisinfuture = typedArray.getInt(1,60 * 1000);
        countdowninterva = typedArray.getInt(0,1000);
        typedArray.recycle();
        isFinish = true;
        setText(R.string.get_verification_code);
        setGravity(Gravity.CENTER);
        // The timer is built once from the values read above, so changing them later has no effect
        // on start.
        countDownTimer = new CountDownTimer(millisinfuture,countdowninterva) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Counting disables the view so it cannot be clicked again until onFinish
                // re-enables it.
                isFinish = false;
                setEnabled(isFinish);
                setMyTextColor(R.color.c999999);
                // The whole seconds left are shown; with 59,400 ms remaining
                // the text is "59s".
                setText(((int) (millisUntilFinished/1000)) + "s");
            }

            @Override
            public void onFinish() {
                isFinish = true;
                setEnabled(isFinish);
                setMyTextColor(R.color.colorE60214);
                setText(R.string.get_verification_code_again);
            }
        };

    }

    public void setMyTextColor(int id) {
        setTextColor(ContextCompat.getColor(getContext(), id));
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void start(){
        countDownTimer.start();
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so after cancel the view stays disabled, grey
     * and showing the last second count, and isFinish stays false.
     */
    public void cancel() {
        countDownTimer.cancel();
    }
}
