/*
 * Page counters and an item list, filled by Gson when YsgProductList parses its page field; it has
 * no builder.
 */
package com.belromex.data;

import com.belromex.testData.YingPanicAdapterItem;

import java.util.ArrayList;

import org.kymjs.kjframe.data.Entity;

public class YsgItemPageInfo extends Entity{
    public ArrayList<YingPanicAdapterItem> list = new ArrayList<>();
    public int pageNum;
    public int pageSize;
    public int size;
    public int pages;
    public int total;
    
}
