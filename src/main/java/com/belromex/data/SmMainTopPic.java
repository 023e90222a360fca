/*
 * Top banner picture with its page link and a display flag, filled by Gson inside SmMainItemInfo.
 */
package com.belromex.data;

import org.kymjs.kjframe.data.Entity;

public class SmMainTopPic extends Entity {
    public String h5Url;
    public String pic;
    public boolean display;
}
