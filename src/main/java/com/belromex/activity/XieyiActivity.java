package com.belromex.activity;

import com.belromex.app.UrlConstants;

/**
 * 用户协议: the app's web page screen showing the user agreement page from the server.
 */
public class XieyiActivity extends CurrencyWebActivity {

    /**
     * Path of the agreement page under UrlConstants.getBaseServer().
     */
    protected String getPagePath() {
        return "ylf/user/agreement/service";
    }

    @Override
    public void setRootView() {
        // CurrencyWebActivity loads the page named by the "url" extra.
        getIntent().putExtra("url", UrlConstants.getBaseServer() + getPagePath());
        super.setRootView();
    }
}
