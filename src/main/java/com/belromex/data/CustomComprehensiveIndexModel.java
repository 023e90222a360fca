package com.belromex.data;

import java.util.List;

/**
 * One row of the comprehensive home list: its module style (the adapter's MODEL_STYLE_* value, 0
 * when none) and the payload of that module, taken from the fixed or the variable part.
 */
public class CustomComprehensiveIndexModel {

    public int modelStyle;
    public List<ComprehensiveIndexFixedResponse.Lunbo> lunboList;
    public List<ComprehensiveIndexFixedResponse.Fenlei> fenleiList;
    public ComprehensiveIndexFixedResponse.Yisan yisan;
    public ComprehensiveIndexVariableResponse.Banner banner;
    public ComprehensiveIndexVariableResponse.ItemList twoItemList;
    public ComprehensiveIndexVariableResponse.ItemList threeItemList;
    public ComprehensiveIndexVariableResponse.ItemList threeItemListWithCountry;
    public ComprehensiveIndexVariableResponse.PinpaiList pinpaiList;
}
