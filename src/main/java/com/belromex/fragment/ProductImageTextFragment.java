/*
 * Shows product description HTML in a WebView, which also serves as the scrollable view for
 * HeaderViewPagerFragment. setDesc appends markup after a fixed head holding a viewport tag and an
 * img rule that fits images to the page width, so it must run before initData loads the assembled
 * string. After each page finishes loading, injected script gives every img an onclick that calls
 * openImage through the bridge registered as "imagelistner", and openImage opens ImagesActivity
 * for that one image. A layout listener sets the initial zoom once, as soon as the WebView has a
 * real width.
 */
package com.belromex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belromex.R;
import com.belromex.activity.ImagesActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.widget.HeaderViewPagerFragment;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;

public class ProductImageTextFragment extends HeaderViewPagerFragment {


    private SecondActivity activity;

    @BindView(id = R.id.wv_help)
    private WebView wv_help;

    /**
     * Starts as a head-only document; setDesc appends body content, so two setDesc calls
     * concatenate both descriptions.
     */
    String htmlContent = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";

    /**
     * Makes the initial-scale setup run once, although the global layout listener fires on every
     * layout pass.
     */
    boolean scaleApplied = false;

    @Override
    public View getScrollableView() {
        return wv_help;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        activity = (SecondActivity) getActivity();
        View mView = View.inflate(activity, R.layout.fragment_product_image_text, null);

        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        wv_help.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Posted so that the width is read after the current layout pass completes.
                wv_help.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!scaleApplied) {
                            int currentWidth = wv_help.getWidth();
                            Log.e("Tag", "" + wv_help.getHeight());
                            // Width is 0 before the view is laid out, and the check waits for a
                            // later pass instead of dividing by zero. setInitialScale takes a
                            // percent, computed as getDialogW(activity) times 100 over the width
                            // with integer division; for example 1080 and 720 give 150.
                            if (currentWidth > 0) {
                                wv_help.setInitialScale(DensityUtils.getDialogW(activity) * 100 / currentWidth);
                                scaleApplied = true;
                            }
                        }
                    }
                });
            }
        });
        WebSettings settings = wv_help.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // 开启 database storage API 功能
        settings.setDatabaseEnabled(true);
        // 开启应用缓存
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setSupportZoom(true);//是否可以缩放，默认true
        settings.setBuiltInZoomControls(false);//是否使用缩放，false不出现缩放按钮
        // Exposes openImage to page script as "imagelistner", the name the injected script calls
        // through window.imagelistner.
        wv_help.addJavascriptInterface(new JavascriptInterface(activity), "imagelistner");
        wv_help.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Click handlers are attached after each finished load, since the img elements
                // must exist in the DOM before onclick can be set on them.
                addImageClickListner();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of continuing it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    view.loadUrl(url);
                }
                return true;

            }
        });
        // Loads with null base and history URLs; the content is the head plus whatever setDesc
        // appended before this point.
        wv_help.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
    }

    @Override
    public void onDestroy() {
        // The WebView is hidden and emptied before destroy, and all of this happens before
        // super.onDestroy.
        wv_help.setVisibility(View.GONE);
        wv_help.removeAllViews();
        wv_help.destroy();
        super.onDestroy();
    }

    //点击图片打开图片
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * The annotation lets page JavaScript call this method. The clicked image's URL goes into
         * a one-item list under the "urls" extra.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            Intent intent = new Intent(activity, ImagesActivity.class);
            ArrayList<String> urls = new ArrayList<>();
            urls.add(img);
            intent.putExtra("urls", urls);
            activity.startActivity(intent);
        }
    }

    // 注入js函数监听
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，在点击的时候调用本地接口传递url过去
        wv_help.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    objs[i].onclick=function()      { " +
                "         window.imagelistner.openImage(this.src);" +
                "     }  " +
                "}" +
                "})()");
    }

    /**
     * Only has effect before initData loads htmlContent; later calls change the string, but
     * nothing reloads it.
     */
    public void setDesc(String desc) {

        htmlContent += desc;
    }
}
