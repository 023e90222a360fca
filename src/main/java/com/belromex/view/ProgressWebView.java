package com.belromex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin loading bar along its top edge; it reports the title of each page it
 * loads to the ReturnTitleCallBack, if one is set.
 */
public class ProgressWebView extends WebView {

    private final ProgressBar progressBar;
    private ReturnTitleCallBack returnTitleCallBack;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    @SuppressWarnings("deprecation")
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (returnTitleCallBack != null && title != null) {
                    returnTitleCallBack.result(title);
                }
            }
        });
    }

    public void setReturnTitleCallBack(ReturnTitleCallBack returnTitleCallBack) {
        this.returnTitleCallBack = returnTitleCallBack;
    }

    public interface ReturnTitleCallBack {
        void result(String webTitle);
    }
}
