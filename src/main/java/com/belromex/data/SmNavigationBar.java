/*
 * One navigation category with Chinese, English and plain titles and its subcategories;
 * subCategories starts empty, so an absent key leaves a usable list.
 */
package com.belromex.data;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.data.Entity;

public class SmNavigationBar extends Entity {
    public String categoryId;
    public String cnTitle;
    public String enTitle;
    public String title;
    public List<SmSubCategorie> subCategories=new ArrayList<SmSubCategorie>();
}
