/*
 * Plain data for a red-packet entry, filled by Gson as part of SmNavigationInfo.
 */
package com.belromex.data;

import org.kymjs.kjframe.data.Entity;

public class SmHongbao extends Entity {
    public int type;
    public String pic;
    public String redBagUUID;
    public boolean display;

}
