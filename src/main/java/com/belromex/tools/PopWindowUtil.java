package com.belromex.tools;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow helper.
 */
public class PopWindowUtil {

	/**
	 * Shows the window below the anchor. From Android 7.0 a window of full height would cover the
	 * anchor too, so its height is cut to the room left below the anchor first.
	 */
	public static void showAsDropDown(PopupWindow window, View anchor, int xoff, int yoff) {
		if (Build.VERSION.SDK_INT >= 24) {
			Rect visibleFrame = new Rect();
			anchor.getGlobalVisibleRect(visibleFrame);
			int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
			window.setHeight(height);
		}
		window.showAsDropDown(anchor, xoff, yoff);
	}
}
