package com.belromex.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A short title of a home tile: setByteText shows at most MAX_BYTES bytes of the text, counting a
 * Chinese (or other wide) character as two bytes and any other as one, and ends a cut text with
 * an ellipsis.
 */
public class ByteTextView extends AppCompatTextView {

    private static final int MAX_BYTES = 12;

    public ByteTextView(Context context) {
        super(context);
    }

    public ByteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setByteText(String text) {
        if (text == null) {
            setText("");
            return;
        }
        int bytes = 0;
        for (int i = 0; i < text.length(); i++) {
            bytes += text.charAt(i) > 0xFF ? 2 : 1;
            if (bytes > MAX_BYTES) {
                setText(text.substring(0, i) + "…");
                return;
            }
        }
        setText(text);
    }
}
