package com.belromex.inlife.model;

/**
 * One gift card row in a choice list; only whether it is the chosen one is kept. A Java bean so
 * Kotlin callers can both call isSelected() and assign isSelected.
 */
public class GiftItemBean {

    private boolean isSelected;

    public GiftItemBean() {
    }

    public GiftItemBean(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
