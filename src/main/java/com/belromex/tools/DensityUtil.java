/*
 * Scales view sizes, paddings and margins from a 750×1134 design draft to the real screen, and
 * converts between dp and px. getInstance reads the display metrics from the application context
 * once, into static fields; every other method reads those fields, so it must run before any of
 * them. Width values scale by screen width / 750 and height values by screen height / 1134.
 * Methods whose names end in "2", setViewPadding and setViewMarginTop pass values through
 * unscaled.
 */
package com.belromex.tools;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belromex.compontlib.utils.ContextUtil;

public class DensityUtil {
    /**
     * 设计稿宽度
     */
    private static float width = 750.0f;

    /**
     * 设计稿高度
     */
    private static float height = 1134.0f;

    /**
     * 屏幕宽度
     */
    private static int screenW;

    /**
     * 屏幕高度
     */
    private static int screenH;

    /**
     * 屏幕密度
     */
    private static float density;
    /**
     * Filled in by getInstance together with density, but no method here reads this field or
     * scaledDensity.
     */
    private static float densityDpi;
    private static float scaledDensity;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance to another thread.
     */
    private static volatile DensityUtil densityUtil;


    /**
     * 获取工具类实例
     *
     * @return
     */
    public static DensityUtil getInstance() {

        if (densityUtil == null) {
            synchronized (DensityUtil.class) {
                if (densityUtil == null) {
                    // Metrics are read only while a screen size is still zero, so later calls
                    // reuse the first values read.
                    if (screenW == 0 || screenH == 0) {
                        Context context = ContextUtil.getApplicationContext();
                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        screenW = metrics.widthPixels;
                        screenH = metrics.heightPixels;
                        density = metrics.density;
                        densityDpi = metrics.densityDpi;
                        scaledDensity = metrics.scaledDensity;
                    }
                    densityUtil = new DensityUtil();
                }
            }
        }
        return densityUtil;
    }

    /**
     * 获得屏幕宽度相对设计稿宽度的倍率
     *
     * @return
     */
    private float getRateOfWidth() {
        // For example, a 1080 px wide screen gives 1080 / 750 = 1.44.
        return ((float) screenW / width);
    }

    /**
     * 获得屏幕高度相对设计稿高度的倍率
     *
     * @return
     */
    private float getRateOfHeight() {
        return ((float) screenH / height);
    }

    /**
     * Adding 0.5 before the int cast rounds non-negative results half up; for example, 100 px at
     * density 2.75 gives 36.36 + 0.5, which becomes 36.
     */
    public int px2dip(float pxValue) {
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * For example, 10 dp at density 3 gives 30.5, which truncates to 30 px.
     */
    public int dip2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    public int getScreenW() {
        return screenW;
    }

    public int getScreenH() {
        return screenH;
    }

    /**
     * 获得相对于高度的比例
     *
     * @param height
     * @return
     */
    public int getRateHeight(int height) {
        // WRAP_CONTENT and MATCH_PARENT are negative flags, not sizes, so they are returned as
        // they are instead of being scaled.
        if (height == ViewGroup.LayoutParams.WRAP_CONTENT || height == ViewGroup.LayoutParams.MATCH_PARENT) {
            return height;
        }
        return (int) (getRateOfHeight() * height);
    }

    /**
     * 获得相对于宽度的比例
     *
     * @param width
     * @return
     */
    public int getRateWidth(int width) {
        if (width == ViewGroup.LayoutParams.WRAP_CONTENT || width == ViewGroup.LayoutParams.MATCH_PARENT) {
            return width;
        }
        // The cast truncates; for example, 100 design units on a 1080 px screen give 144 px.
        return (int) (getRateOfWidth() * width);
    }

    /**
     * 设置控件宽高
     *
     * @param v
     * @param w
     * @param h
     */
    public void setViewParms(View v, int w, int h) {
        if (null == v) {
            return;
        }
        // The view must already have layout params; the method changes them in place, then
        // reapplies them so the view lays out again.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = getRateWidth(w);
        params.height = getRateHeight(h);
        v.setLayoutParams(params);
    }

    /**
     * 设置控件宽高 不参与缩放
     *
     * @param v
     * @param w
     * @param h
     */
    public void setViewParms2(View v, int w, int h) {
        if (null == v) {
            return;
        }
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = w;
        params.height = h;
        v.setLayoutParams(params);
    }

    /**
     * 设置控件宽高
     *
     * @param v
     * @param wh 同时设置高宽
     */
    public void setViewParms(View v, int wh) {
        if (null == v) {
            return;
        }
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Both sides use the width ratio, so a square in the design stays square on screen.
        params.width = getRateWidth(wh);
        params.height = getRateWidth(wh);
        v.setLayoutParams(params);
    }

    /**
     * 设置控件高度
     *
     * @param v
     * @param height
     */
    public void setViewHeight(View v, int height) {
        if (null == v) {
            return;
        }
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = getRateHeight(height);
        v.setLayoutParams(params);
    }

    /**
     * 设置控件高度 不参与缩放
     *
     * @param v
     * @param height
     */
    public void setViewHeight2(View v, int height) {
        if (null == v) {
            return;
        }
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = height;
        v.setLayoutParams(params);
    }

    /**
     * 设置控件宽度
     *
     * @param v
     * @param width
     */
    public void setViewWidth(View v, int width) {
        if (null == v) {
            return;
        }
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = getRateWidth(width);
        v.setLayoutParams(params);
    }

    /**
     * 设置控件四边的padding
     *
     * @param v
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setViewPaddingDesire(View v, int left, int top, int right, int bottom) {
        if (null == v) {
            return;
        }
        // Left and right scale by width, while top and bottom scale by height.
        v.setPadding(getRateWidth(left), getRateHeight(top), getRateWidth(right), getRateHeight(bottom));
    }

    /**
     * 设置控件四边的padding 不参与缩放
     *
     * @param v
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setViewPadding(View v, int left, int top, int right, int bottom) {
        if (null == v) {
            return;
        }
        v.setPadding(left, top, right, bottom);
    }

    /**
     * 设置控件四边的margin
     *
     * @param v
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setViewMargin(View v, int left, int top, int right, int bottom) {
        if (null == v) {
            return;
        }
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Only these four params types get margins; for any other type, the params are reapplied
        // unchanged.
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).setMargins(getRateWidth(left), getRateHeight(top), getRateWidth(right),
                    getRateHeight(bottom));
        } else if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).setMargins(getRateWidth(left), getRateHeight(top), getRateWidth(right),
                    getRateHeight(bottom));
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).setMargins(getRateWidth(left), getRateHeight(top), getRateWidth(right),
                    getRateHeight(bottom));
        } else if (params instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) params).setMargins(getRateWidth(left), getRateHeight(top), getRateWidth(right),
                    getRateHeight(bottom));
        }
        v.setLayoutParams(params);
    }


    public void setViewMarginTop(View v, int marginTop) {
        if (null == v) {
            return;
        }
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // The top margin is not scaled, and left, right and bottom are reset to 0;
        // ConstraintLayout params are not handled here.
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).setMargins(0, marginTop, 0, 0);
        } else if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).setMargins(0, marginTop, 0, 0);
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).setMargins(0, marginTop, 0, 0);
        }
        v.setLayoutParams(params);
    }
}
