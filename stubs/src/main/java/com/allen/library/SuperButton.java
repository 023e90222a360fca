// Stand-in for SuperButton (com.allen.library.SuperButton): the app only finds it and handles its
// clicks, so it is a plain Button.
package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SuperButton extends Button {

    public SuperButton(Context context) {
        super(context);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
