package com.belromex.bean;

import com.belromex.data.SellerShopGoodsListInfo;
import com.belromex.data.SellerShopInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the offline store page: type 1 is the store's head (shopInfo), type 2 the
 * recommended goods (pageListBeanList).
 */
public class MallEntityCustomData {

    public int type;
    public SellerShopInfo shopInfo;
    public List<SellerShopGoodsListInfo.ItemPageBean.ItemPageListBean> pageListBeanList = new ArrayList<>();
}
