package com.belromex.httprequest;

import android.content.Context;

import com.belromex.bean.PromotionResult;
import com.belromex.manager.ShopManager;

import java.util.ArrayList;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;

public class MainHttpRequest {

    private static class SingletonHolder {
        private static final MainHttpRequest INSTANCE = new MainHttpRequest();
    }

    public static final MainHttpRequest getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * The caller's list is filled in place. The callback fills the list passed to the same
     * call, so a later call does not redirect pending results into the newer list.
     */
    private ArrayList<String> url;
    public void getPromotionList(Context context,ArrayList<String> url) {
        this.url = url;
        final ArrayList<String> target = url;
        ShopManager.getInstance().getPromotionCarouselList(new HttpPostListener<PromotionResult>() {
            @Override
            public void onResult(int i, HttpResult<PromotionResult> httpResult) {
                // Only status 200 adds urls. Existing entries are kept, so repeated calls append
                // the same urls again.
                if (i == 200) {
                    for (int index = 0; index < httpResult.getData().promotionCarouselInfos.size(); index++) {
                        target.add(httpResult.getData().promotionCarouselInfos.get(index).picUrl);
                    }

                }

            }
        });
    }
}
