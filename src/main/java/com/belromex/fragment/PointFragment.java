/*
 * Shows a points screen with three summary labels and a tabbed pager of three PointItemFragment
 * lists, titled 全部, 收入 and 支出 (all, income, expense). initData builds the title bar and the three
 * page fragments. initWidget needs that fragment list and wires the pager, the tab strip and the
 * labels. The first tab is filled directly and each later tab selection runs setData, which builds
 * five sample PointInfo rows shaped by the tab position and pushes them into the fragment at that
 * position.
 */
package com.belromex.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.PagerAdapter;
import com.belromex.data.PointInfo;
import com.belromex.view.TitleBar;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.widget.PagerSlidingTabStrip;

public class PointFragment extends SupportFragment implements ViewPager.OnPageChangeListener {

    @BindView(id = R.id.point_title)
    private TitleBar point_title;
    @BindView(id = R.id.point_total)
    private TextView point_total;
    @BindView(id = R.id.point_free)
    private TextView point_free;
    @BindView(id = R.id.point_freeze)
    private TextView point_freeze;

    @BindView(id = R.id.point_pager_tab)
    private PagerSlidingTabStrip point_pager_tab;
    @BindView(id = R.id.point_pager)
    private ViewPager point_pager;

    private SecondActivity activity;
    private PagerAdapter adapter;
    /**
     * Page fragments in tab order: index i here pairs with titles[i] in the adapter and with the
     * position that setData receives.
     */
    private ArrayList<SupportFragment> mListViews;

    private String[] titles = {"全部", "收入", "支出"};
    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Kept for fragmentBack on the title bar's left image and for display metrics in
        // initWidget.
        activity = (SecondActivity) getActivity();
        return View.inflate(getActivity(), R.layout.fragment_point, null);
    }

    @Override
    protected void initData() {
        super.initData();
        point_title.setBarTitleText("积分");
        point_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView leftImage) {
                fragmentBack(activity);
            }
        });

        mListViews = new ArrayList<>();
        mListViews.add(new PointItemFragment());
        mListViews.add(new PointItemFragment());
        mListViews.add(new PointItemFragment());
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        adapter = new PagerAdapter(getChildFragmentManager(), titles, mListViews);
        point_pager.setAdapter(adapter);
        // Converts 4 dp to pixels for the gap between pages; at density 2.0 that is 8.0, cast to 8
        // px.
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources()
                        .getDisplayMetrics());
        point_pager.setPageMargin(pageMargin);
        point_pager_tab.setShouldExpand(true);
        point_pager_tab.setViewPager(point_pager);
        point_pager_tab.setIndicatorHeight(4);
        // The strip passes page changes on to this fragment, so onPageSelected reloads the rows of
        // whichever tab becomes current.
        point_pager_tab.addOnPageChangeListener(this);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        // Each label keeps its layout text and gets a number appended, so a label plus "800"
        // becomes one string for the span below.
        String allData = point_total.getText().toString()+"800";
        String freeData = point_free.getText().toString()+"600";
        String freezeData = point_freeze.getText().toString()+"200";
        SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(allData);
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(freeData);
        SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder(freezeData);
        // The span runs from the character after the first ':' to the end, so only the appended
        // number is red when the label ends in a colon; with no colon indexOf returns -1, the
        // start becomes 0 and the whole text turns red.
        spannableStringBuilder1.setSpan(redSpan,allData.indexOf(":")+1,allData.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        point_total.setText(spannableStringBuilder1);

        spannableStringBuilder2.setSpan(redSpan,freeData.indexOf(":")+1,freeData.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        point_free.setText(spannableStringBuilder2);

        spannableStringBuilder3.setSpan(redSpan,freezeData.indexOf(":")+1,freezeData.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        point_freeze.setText(spannableStringBuilder3);

        // Fills the first tab directly; the other tabs are filled from onPageSelected when they
        // are chosen.
        setData(0);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setData(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds five rows with price 10 to 14 and name "积分" plus the index. Position 0 sets type by
     * index parity (i = 0, 2, 4 give 1; i = 1, 3 give 2), position 1 gives every row type 1 and
     * position 2 gives every row type 2; no case sets type for other positions. The list then goes
     * to mListViews.get(position), so position must be 0 to 2 or get throws.
     */
    private void setData(int position){
        ArrayList<PointInfo> data = new ArrayList<>();
        for (int i=0;i<5;i++){
            PointInfo info = new PointInfo();
            info.price = 10+i;
            info.name = "积分"+i;
            info.beginTime = "2015.title_right_collected.home_fans_src";
            switch (position){
                case 0:
                    if (i%2==0){
                        info.type = 1;
                    }else{
                        info.type = 2;
                    }
                    break;
                case 1://收入
                    info.type = 1;
                    break;
                case 2://支出
                    info.type = 2;
                    break;
            }
            data.add(info);
        }
        ((PointItemFragment) mListViews.get(position)).setData(data);
    }
}
