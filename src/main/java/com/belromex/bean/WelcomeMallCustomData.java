/*
 * Holds one item for the welcome-mall screen: a carousel item list, a store page list and an int
 * type set by callers. The fields are only stored and returned, and nothing here links the type
 * value to which list is filled. Both lists are null until their setters run.
 */
package com.belromex.bean;

import java.util.List;

public class WelcomeMallCustomData {

    private List<WelcomeMallChangeVersionInfo.LunBoBean.LunBoItem> lunBoItems;

    private List<WelcomeMallChangeVersionInfo.StorePageBean.StorePageListBean> pageListBeanList;

    public List<WelcomeMallChangeVersionInfo.LunBoBean.LunBoItem> getLunBoItems() {
        return lunBoItems;
    }

    public List<WelcomeMallChangeVersionInfo.StorePageBean.StorePageListBean> getPageListBeanList() {
        return pageListBeanList;
    }

    public int getType() {
        return type;
    }

    public void setLunBoItems(List<WelcomeMallChangeVersionInfo.LunBoBean.LunBoItem> lunBoItems) {
        this.lunBoItems = lunBoItems;
    }

    public void setPageListBeanList(List<WelcomeMallChangeVersionInfo.StorePageBean.StorePageListBean> pageListBeanList) {
        this.pageListBeanList = pageListBeanList;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Defaults to 0 until setType is called.
     */
    private int type;
}
