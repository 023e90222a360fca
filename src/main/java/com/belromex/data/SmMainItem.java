/*
 * One channel entry with titles, picture, type and id, all kept as strings; Gson fills it inside
 * SmMainItemInfo's itemList.
 */
package com.belromex.data;

import org.kymjs.kjframe.data.Entity;

/**
 * 频道集合
 */
public class SmMainItem extends Entity {
    public String rightTitle;
    public String title;
    public String id;
    public String type;
    public String pic;
    public String subTitle;
}
