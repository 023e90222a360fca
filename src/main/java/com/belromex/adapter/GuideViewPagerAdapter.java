/*
 * Builds the pages of a first-run guide pager up front, one inflated page per drawable in
 * imageRes, and hands those same views to the ViewPager. Tapping any page, or the start text shown
 * only on the last page, opens InLifeMainActivity, finishes the host and writes isFirstIn as false
 * into the first_pref preferences. The context given to the constructor has to be an Activity,
 * because goHome casts it in order to call finish.
 */
package com.belromex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.belromex.R;
import com.belromex.inlife.activity.InLifeMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：第一次打开APP的引导页
 */
public class GuideViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    private List<View> views;
    /**
     * Its length sets the page count: with three images, pages 0 and 1 show only the image and
     * page 2 also shows tvStart.
     */
    private final Integer[] imageRes = new Integer[]{R.drawable.guide_new_one2, R.drawable.guide_new_two2, R.drawable.guide_new_three2};

    /**
     * 构造方法
     */
    public GuideViewPagerAdapter(Context mContext) {
        this.mContext = mContext;

        initViews();
    }

    private void goHome() {
        Intent intent = new Intent(mContext, InLifeMainActivity.class);
        mContext.startActivity(intent);
        ((Activity) mContext).finish();
    }

    /**
     * 初始化Layout
     */
    private void initViews() {
        views = new ArrayList<View>();

        LayoutInflater inflater = LayoutInflater.from(mContext);

        for (int i = 0; i < imageRes.length; i++) {
            View view = inflater.inflate(R.layout.what_new_three, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            iv.setBackgroundResource(imageRes[i]);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // finish only schedules the activity's end, so setGuided still runs after
                    // goHome returns.
                    goHome();
                    setGuided();
                }
            });
            if (i == imageRes.length - 1) {
                TextView mStartWeiboImageButton = (TextView) view.findViewById(R.id.tvStart);
                mStartWeiboImageButton.setVisibility(View.VISIBLE);
                mStartWeiboImageButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goHome();
                        setGuided();
                    }
                });
            }
            views.add(view);

        }

    }

    private void setGuided() {
        SharedPreferences preferences = mContext
                .getSharedPreferences(SHAREDPREFERENCES_NAME,
                        Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before this method returns.
        SharedPreferences.Editor editor = preferences.edit();
        // 存入数据
        editor.putBoolean("isFirstIn", false);
        // 提交修改
        editor.commit();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Views stay in the list after removal, so a page that comes back is added again rather
        // than inflated again.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {

        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The prebuilt view itself is the page key, which is why isViewFromObject can compare by
        // identity.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        return arg0 == arg1;
    }

}
