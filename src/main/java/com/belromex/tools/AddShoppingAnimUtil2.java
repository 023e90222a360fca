package com.belromex.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

/**
 * Add-to-cart animation that flies a picture of the tapped view itself, shrinking it, from that
 * view to the cart view; the listener is told when it lands.
 */
public class AddShoppingAnimUtil2 {

    public interface AddShoppingAnimListener {
        void onFinishAnim();
    }

    public static void startAnim(Activity activity, View startView, View endView, long duration,
                                 AddShoppingAnimListener listener) {
        if (activity == null || startView == null || startView.getWidth() <= 0 || startView.getHeight() <= 0) {
            AddShoppingAnimUtil.fly(activity, null, 0, 0, null, endView, duration, true, listener::onFinishAnim);
            return;
        }
        Bitmap picture = Bitmap.createBitmap(startView.getWidth(), startView.getHeight(), Bitmap.Config.ARGB_8888);
        startView.draw(new Canvas(picture));
        ImageView view = new ImageView(activity);
        view.setImageBitmap(picture);
        AddShoppingAnimUtil.fly(activity, view, startView.getWidth(), startView.getHeight(), startView, endView,
                duration, true, listener::onFinishAnim);
    }
}
