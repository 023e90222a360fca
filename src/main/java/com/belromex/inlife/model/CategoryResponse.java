package com.belromex.inlife.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The store's goods categories: top-level categories, each with its sub categories.
 */
public class CategoryResponse implements Serializable {

    public ArrayList<CategoryInfo> list = new ArrayList<>();

    /**
     * One category. It travels between screens inside an intent, so it is Serializable; the
     * selection flag is screen state, not sent by the server.
     */
    public static class CategoryInfo implements Serializable {
        public String id;
        public String name;
        public String icon;
        /** Ids from the top category down to this one, joined by commas. */
        public String path;
        public ArrayList<CategoryInfo> subList = new ArrayList<>();
        public boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
