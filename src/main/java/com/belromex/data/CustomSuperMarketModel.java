package com.belromex.data;

import java.util.List;

/**
 * One row of the supermarket home list: its module style (the adapter's MODEL_STYLE_* value, 0
 * when none) and the payload of that module, taken from the fixed or the variable part.
 */
public class CustomSuperMarketModel {

    public int modelStyle;
    public List<IndexFixedResponse.Lunbo> lunboList;
    public List<IndexFixedResponse.Ball> tenBall;
    public IndexFixedResponse.AdBanner adBanner;
    public IndexFixedResponse.OneTwoBlock oneTwoBlock;
    public IndexVariableResponse.Banner bannerOne;
    public IndexVariableResponse.BannerTwo bannerTwo;
    public IndexVariableResponse.HorizontalItems horizontalItems;
    public IndexVariableResponse.ItemsBlock itemsBlock;
}
