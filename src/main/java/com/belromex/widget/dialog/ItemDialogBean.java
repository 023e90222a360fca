/*
 * Holds the settings for a list-style dialog: a dim amount, a cancel colour, a no-radius flag and
 * the list of entries, each entry an ItemBean with text, text colour, click listener, permission
 * names and a first-single flag. Values go in through constructors or setters and come back out
 * through getters as the same references, with no checks, so a null list or array passes straight
 * through to whoever reads it.
 */
package com.belromex.widget.dialog;

import android.view.View;

import java.util.List;

public class ItemDialogBean {
    /**
     * Stays 0 unless set by the two-argument constructor or the setter.
     */
    private float backDimAmount;
    /**
     * Stays 0 when never set.
     */
    private int cancleColor;
    /**
     * Null when built with the no-argument constructor and never given a list.
     */
    private List<ItemBean> mItemList;
    private boolean noRadius;

    public ItemDialogBean() {
    }

    public static class ItemBean {
        private View.OnClickListener itemClick;
        private String itemText;
        /**
         * Stays 0 unless a constructor that takes a colour, or the setter, provides one.
         */
        private int itemTextColor;
        /**
         * Null when built by a constructor without the varargs parameter.
         */
        private String[] permission;
        private boolean isFirstSingle;

        public ItemBean() {
        }

        public View.OnClickListener getItemClick() {
            return this.itemClick;
        }

        public String getItemText() {
            return this.itemText;
        }

        public int getItemTextColor() {
            return this.itemTextColor;
        }

        /**
         * Returns the stored array itself, so a caller that changes its elements changes this
         * bean.
         */
        public String[] getPermission() {
            return this.permission;
        }

        public boolean isFirstSingle() {
            return this.isFirstSingle;
        }

        public void setFirstSingle(boolean firstSingle) {
            this.isFirstSingle = firstSingle;
        }

        public void setItemClick(View.OnClickListener itemClick) {
            this.itemClick = itemClick;
        }

        public void setItemText(String itemText) {
            this.itemText = itemText;
        }

        public void setItemTextColor(int itemTextColor) {
            this.itemTextColor = itemTextColor;
        }

        public void setPermission(String[] permission) {
            this.permission = permission;
        }

        public ItemBean(String itemText, View.OnClickListener itemClick) {
            this.itemText = itemText;
            this.itemClick = itemClick;
        }

        public ItemBean(String itemText, int itemTextColor, View.OnClickListener itemClick) {
            this.itemText = itemText;
            this.itemTextColor = itemTextColor;
            this.itemClick = itemClick;
        }

        /**
         * Called with no trailing arguments, the varargs parameter is an empty array, so
         * permission is non-null here, unlike the constructors without it.
         */
        public ItemBean(String itemText, int itemTextColor, View.OnClickListener itemClick, String... permission) {
            this.itemText = itemText;
            this.itemTextColor = itemTextColor;
            this.permission = permission;
            this.itemClick = itemClick;
        }

        public ItemBean(String itemText, View.OnClickListener itemClick, String... permission) {
            this.itemText = itemText;
            this.permission = permission;
            this.itemClick = itemClick;
        }

        /**
         * The only constructor that sets isFirstSingle; permission stays null.
         */
        public ItemBean(String itemText, int itemTextColor, boolean isFirstSingle, View.OnClickListener itemClick) {
            this.itemText = itemText;
            this.itemTextColor = itemTextColor;
            this.itemClick = itemClick;
            this.isFirstSingle = isFirstSingle;
        }
    }

    public float getBackDimAmount() {
        return this.backDimAmount;
    }

    public int getCancleColor() {
        return this.cancleColor;
    }

    /**
     * Returns the stored list itself, so changes by the caller show up in this bean.
     */
    public List<ItemBean> getmItemList() {
        return this.mItemList;
    }

    public boolean isNoRadius() {
        return this.noRadius;
    }

    public void setBackDimAmount(float backDimAmount) {
        this.backDimAmount = backDimAmount;
    }

    public void setCancleColor(int cancleColor) {
        this.cancleColor = cancleColor;
    }

    public void setNoRadius(boolean noRadius) {
        this.noRadius = noRadius;
    }

    public void setmItemList(List<ItemBean> mItemList) {
        this.mItemList = mItemList;
    }

    public ItemDialogBean(List<ItemBean> itemList) {
        this.mItemList = itemList;
    }

    public ItemDialogBean(float backDimAmount, List<ItemBean> itemList) {
        this.backDimAmount = backDimAmount;
        this.mItemList = itemList;
    }
}
