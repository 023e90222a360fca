// Stand-in for XRefreshView's XScrollView (com.andview.refreshview.XScrollView): the app only
// finds it in a layout and sets its visibility, so it is a plain ScrollView.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {

    public XScrollView(Context context) {
        super(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
