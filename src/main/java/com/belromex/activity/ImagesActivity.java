/*
 * Shows a full-screen, swipeable gallery of images whose addresses arrive in the "urls" extra,
 * opening at the "currentItem" index. setRootView reads both extras, and initData builds one
 * indicator dot per image with the first one highlighted. initWidget attaches a pager adapter that
 * creates a zoomable PhotoView for each page and loads its image with Glide. A page-change
 * listener moves the highlight to the dot of the selected page. Tapping an image or pressing back
 * closes the screen with a scale-out animation.
 */
package com.belromex.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.quamevik.ymLifeStyle.R;
import com.belromex.tools.ImgUrlUtils;
import com.belromex.widget.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;

public class ImagesActivity extends SwipeBackActivity {
    @BindView(id = R.id.viewPager)
    private ViewPager viewPager;
    private Activity activity;
    @BindView(id = R.id.viewPagerDots)
    private LinearLayout viewPagerDots;
    private List<ImageView> listviews = new ArrayList<>();
    private ArrayList<String> urls = null;
    private int currentItem = 0;
    private int maxMemory;
    private DisplayImageOptions mOptions = null;


    @Override
    public void initData() {
        super.initData();
        viewPagerDots.removeAllViews();
        // Needs the urls list from setRootView. Dots are added in order, so child i of
        // viewPagerDots is the dot for page i.
        for (int i = 0; i < urls.size(); i++) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_viewpager_dot, null);
            ImageView display = (ImageView) linearLayout.findViewById(R.id.iv_dot);
            // The dot is detached from its inflated parent first, because a view that already has
            // a parent cannot be added to another one.
            linearLayout.removeAllViews();
            viewPagerDots.addView(display);
            if (i == 0) {
                display.setBackgroundResource(R.drawable.shape_dots_h);
            }
        }
        // A single image, or none, needs no indicator, so the dot row is hidden.
        if (urls.size() <= 1) viewPagerDots.setVisibility(View.GONE);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // 绑定适配器
        final ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter();
        // Converts a 15 dp gap between pages into pixels. At density 3.0 this is 45 px.
        viewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Every dot is reset on each selection, so only the dot at pos shows the
                // highlighted shape.
                for (int i = 0; i < urls.size(); i++) {
                    ImageView display = (ImageView) viewPagerDots.getChildAt(i);
                    if (pos == i) {
                        display.setBackgroundResource(R.drawable.shape_dots_h);
                    } else {
                        display.setBackgroundResource(R.drawable.shape_dots_n);
                    }
                }
            }

        });

        // Opens at the index passed in the currentItem extra, or 0 when the extra is absent.
        viewPager.setCurrentItem(currentItem);
        viewPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the gallery with no enter animation for the screen below and a scale-out
        // exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_scale_out);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 页卡的适配器
     */
    class ViewPagerAdapter extends PagerAdapter {

        //销毁旧的view
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned as the page's key.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        //创建新的view
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new PhotoView is built for each page request. Tapping it closes the gallery the
            // same way the back key does.
            PhotoView imageView = new PhotoView(activity);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(0, R.anim.activity_scale_out);
                }
            });
            imageView.enable();
            // Each address passes through ImgUrlUtils.saleImageUrl before Glide loads it
            // asynchronously into the page view.
            String url = ImgUrlUtils.saleImageUrl(urls.get(position));
            Glide.with(ImagesActivity.this)
                    .load(url)
                    .into(imageView);
            listviews.add(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_imagesview);
        activity = this;
        mOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).build();
        // initData and the adapter both depend on this list. currentItem defaults to 0.
        urls = activity.getIntent().getStringArrayListExtra("urls");
        currentItem = activity.getIntent().getIntExtra("currentItem", 0);
        maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
    }
}
