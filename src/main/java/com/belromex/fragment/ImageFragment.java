/*
 * Displays a set of images that the user swipes through. initData reads the URL list and the start
 * index from the host intent. initWidget builds a pager adapter that creates one zoomable
 * PhotoView per page, plus a listener that keeps the counter text in step with the selected page.
 */
package com.belromex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belromex.R;
import com.belromex.tools.ImageUtil;
import com.belromex.widget.photoview.PhotoView;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * Full-screen image viewer: pages through the host intent's "urls" starting at "currentItem",
 * with a "2/5" counter; a tap on an image goes back.
 */
public class ImageFragment extends SupportFragment {

    @BindView(id = R.id.vp_images)
    private ViewPager vp_images;
    @BindView(id = R.id.tv_image_index)
    private TextView tv_image_index;

    private Activity activity;
    /**
     * Starts empty, so the pager and counter still work with zero pages when the intent has no
     * "urls" extra.
     */
    private ArrayList<String> urls = new ArrayList<>();
    private int currentItem;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        ArrayList<String> list = activity.getIntent().getStringArrayListExtra("urls");
        if (list != null) {
            urls = list;
        }
        // Defaults to 0, the first image, when the extra is absent.
        currentItem = activity.getIntent().getIntExtra("currentItem", 0);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        vp_images.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own view, because instantiateItem returns the
                // PhotoView it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(activity);
                // Each page gets a new PhotoView, which ImageUtil fills from that page's URL.
                ImageUtil.loader(urls.get(position)).imageView(photoView).into(activity);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragmentBack(activity);
                    }
                });
                // The page must be added to the container here; destroyItem removes the same view
                // when the pager drops the page.
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_images.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // An index outside the list is ignored, and the pager stays on page 0.
        if (currentItem >= 0 && currentItem < urls.size()) {
            vp_images.setCurrentItem(currentItem);
        }
        // When the start page is 0, setCurrentItem changes nothing and no selection event fires,
        // so the counter is set directly here.
        showIndex(vp_images.getCurrentItem());
    }

    private void showIndex(int position) {
        // Positions are zero-based, so position 2 of 5 images shows "3/5"; with no URLs the
        // counter is blank.
        tv_image_index.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }
}
