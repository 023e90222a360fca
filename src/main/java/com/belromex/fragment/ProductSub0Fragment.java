/*
 * Turns a product's image records into resized image URLs. setImageList hands over the ItemImage
 * records. initData clears imageUrls and rebuilds it from each image whose key is non-empty: it
 * prefixes the read base URL and asks ALiYunUtils.saleImageUrl for a size of screen width by
 * screen width. initWidget only logs heap figures. setListViewHeight is a separate helper that
 * sets a ListView's height so all its rows show at once.
 */
package com.belromex.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belromex.R;
import com.belromex.app.UrlConstants;
import com.belromex.data.ItemImage;
import com.belromex.tools.ALiYunUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.widget.KJAdapter;

public class ProductSub0Fragment extends SupportFragment {

    private KJActivity activity;

    /**
     * Rebuilt from scratch on every initData, so repeated calls do not duplicate URLs.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();

    @BindView(id = R.id.lly_list)
    private LinearLayout lly_list;

    /**
     * Replaced wholesale by setImageList, which is why initData checks it for null.
     */
    private ArrayList<ItemImage> imageList = new ArrayList<>();
    private KJAdapter<String> mAdapter;
    private int positionIndex = 0;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {

        activity = (KJActivity) getActivity();
        View root = View.inflate(getActivity(), R.layout.fragment_product_sub_0, null);

        return root;
    }

    @Override
    protected void initData() {
        super.initData();

        imageUrls.clear();
        if (imageList != null) {
            for (int i = 0; i < imageList.size(); i++) {
                // Images with an empty key are skipped, so imageUrls can be shorter than imageList
                // and indexes need not match.
                if (imageList.get(i).imageKey.length() > 0) {

                    // The same screen width is passed for both dimensions, giving a square target
                    // size.
                    String imageUrl = ALiYunUtils
                            .saleImageUrl(UrlConstants.getImageUrlRead() + imageList.get(i).imageKey,
                                    DensityUtils.getScreenW(activity),
                                    DensityUtils.getScreenW(activity));

                    imageUrls.add(imageUrl);
                }
            }
        }
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);

        // Each figure is divided by 1024 twice, giving whole megabytes.
        Log.e("Tag", "---> maxMemory=" + (int) Runtime.getRuntime().maxMemory() / 1024 / 1024 + "M,totalMemory="
                + (int) Runtime.getRuntime().totalMemory() / 1024 / 1024 + "M,freeMemory=" + (int) Runtime.getRuntime().freeMemory() / 1024 / 1024 + "M");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置图片地址
     *
     * @param imageList
     */
    public void setImageList(ArrayList<ItemImage> imageList) {
        // Takes effect only on the next initData.
        this.imageList = imageList;
    }

    /**
     * Sums each row's natural height plus the dividers and writes the total into the ListView's
     * layout params.
     */
    public void setListViewHeight(ListView listView) {
        // 获取listview的adapter
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // measure(0, 0) passes unspecified size specs, so each row reports its natural size.
            View listItem = adapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
