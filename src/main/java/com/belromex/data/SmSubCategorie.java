/*
 * One subcategory with picture, subtitle and id, filled by Gson inside SmNavigationBar.
 */
package com.belromex.data;

import org.kymjs.kjframe.data.Entity;

public class SmSubCategorie extends Entity {
    public String pic;
    public String subTitle;
    public String subCatId;
}
