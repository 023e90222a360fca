package com.belromex.widget.inLifeIndictor;

/**
 * A tab title; it is told when it becomes the selected tab and when it stops being it.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
