package com.belromex.activity;

/**
 * 隐私政策: the agreement screen showing the privacy policy page.
 */
public class YSXieyiActivity extends XieyiActivity {

    @Override
    protected String getPagePath() {
        return "ylf/user/agreement/privacy";
    }
}
