/*
 * Shows the help center as a web page inside a SecondActivity. initData titles the bar, makes its
 * left image go back, configures the WebView, installs a client that keeps link navigation inside
 * the view, and loads a fixed page. The title bar is bound with an id from androidx.media.R,
 * imported as R. The WebView and layout use com.belromex.R by full name.
 */
package com.belromex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.media.R;

import com.belromex.activity.SecondActivity;
import com.belromex.view.TitleBar;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class HelpFragment extends SupportFragment{
    private SecondActivity activity;

    @BindView(id = R.id.title)
    private TitleBar title;

    @BindView(id = com.belromex.R.id.wv_help)
    private WebView wv_help;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (SecondActivity) getActivity();
        return View.inflate(getActivity(),com.belromex.R.layout.fragment_help,null);
    }

    @Override
    protected void initData() {
        super.initData();
        // All setup is in initData, which relies on the fields already being bound by this point.
        title.setBarTitleText("帮助中心");
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView leftImg) {
                fragmentBack(activity);
            }
        });


        WebSettings webSeting = wv_help.getSettings();
        // JavaScript, DOM storage and database storage are switched on for pages that use them,
        // while file access is switched off.
        webSeting.setJavaScriptEnabled(true);//设置能够解析Javascript
        webSeting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSeting.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSeting.setUseWideViewPort(true);
        webSeting.setDatabaseEnabled(true); //开启 database storage API 功能
        webSeting.setAppCacheEnabled(true);//开启 Application Caches 功能
        webSeting.setAllowFileAccess(false); // 不允许访问文件
        webSeting.setSavePassword(true);
        webSeting.setSupportZoom(true); // 支持缩放
        webSeting.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        wv_help.setWebViewClient(new WebViewClient() {
            // Loading the url here and returning true keeps every followed link in this WebView
            // rather than passing it to another app. A null url is consumed and nothing loads.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null)
                    view.loadUrl(url);
                return true;
            }
        });

        wv_help.loadUrl("http://test.shop.example/shop-help/views/help_center.php?t=12");
    }


}
