/*
 * Adds a ProgressBar as a child of the web view and drives it from a WebChromeClient installed in
 * the constructor. Progress updates fill the bar and hide it at 100, received titles go to the
 * callback, and scroll changes move the bar with the scroll offset.
 */
package com.belromex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A web view with a thin loading bar along its top that fills as the page loads and goes away when
 * it is done. The page's title is handed to the {@link ReturnTitleCallBack}.
 */
public class ProgressWebView extends WebView {

    public interface ReturnTitleCallBack {
        void result(String title);
    }

    private final ProgressBar progressBar;
    private ReturnTitleCallBack returnTitleCallBack;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The clip drawable reveals the solid color from the start edge in proportion to the
        // progress.
        ClipDrawable progress = new ClipDrawable(new ColorDrawable(Color.parseColor("#FFE62104")),
                Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new android.graphics.drawable.Drawable[]{
                new ColorDrawable(Color.TRANSPARENT), progress});
        // These ids let ProgressBar find the transparent track and the clipped progress layer.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        progressBar.setProgressDrawable(layers);
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // WebView's absolute layout params: full width, 3 dp high, at x 0, y 0.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(progressBar);
        // A later setWebChromeClient call from outside replaces this client, and the bar and title
        // callback then stop updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Null titles are not passed on, and the callback may be null until it is set.
                if (returnTitleCallBack != null && title != null) {
                    returnTitleCallBack.result(title);
                }
            }
        });
    }

    public void setReturnTitleCallBack(ReturnTitleCallBack returnTitleCallBack) {
        this.returnTitleCallBack = returnTitleCallBack;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The bar stays at the top of the visible part of the page.
        LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        // Setting the params again requests a new layout at the updated position.
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
