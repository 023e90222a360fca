/*
 * Feeds a ViewPager with prebuilt fragments and their titles, and makes a data-set refresh rebuild
 * the pages instead of keeping the current ones.
 */
package com.belromex.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.SupportFragment;

public class PagerAdapter extends FragmentPagerAdapter {

    /**
     * 标题
     */
    private final String[] TITLES;

    /**
     * 记录数量
     */
    private int mChildCount;
    private ArrayList<SupportFragment> mListViews;

    /**
     * The title array sets the page count, so listViews needs at least as many fragments as there
     * are titles or getItem throws.
     */
    public PagerAdapter(FragmentManager fm, String[] titles, ArrayList<SupportFragment> listViews) {
        super(fm);
        this.mListViews = listViews;
        this.TITLES = titles;
    }

    /**
     * 获取页面数量
     */
    @Override
    public int getCount() {
        return TITLES.length;
    }

    /**
     * 获取标题信息
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    /**
     * 获取对应位置的 Fragment
     */
    @Override
    public Fragment getItem(int position) {
        return mListViews.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // 刷新适配器获取页面数量
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }
    @Override
    public int getItemPosition(Object item) {
        // mChildCount stays 0 until the first notifyDataSetChanged, so earlier calls fall through
        // to super. With 3 titles, the next 3 queries after a refresh return POSITION_NONE and the
        // 4th uses super.
        if (mChildCount > 0) {
            // 把当前记录数量-1，是为了每次都刷新
            mChildCount--;
            // 返回 POSITION_NONE，强制页面销毁并且重新加载界面
            return POSITION_NONE;
        }
        return super.getItemPosition(item);
    }
}
