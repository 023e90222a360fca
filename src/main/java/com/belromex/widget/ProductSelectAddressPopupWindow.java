/*
 * Shows a full-screen popup listing the caller's addresses plus one extra final row, and reports
 * the tapped row through SelectAddressCallBack. The constructor inflates the layout, makes a tap
 * on pup_window close the popup, configures the window and plays the entry animations, and then
 * initData builds the list adapter. Each row tap sends the address, or null for the final row, to
 * the callback and then dismisses. setSelectCityCode forwards the highlighted city code to the
 * adapter, and show and dismiss each pair a panel animation with a pup_window animation.
 */
package com.belromex.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belromex.R;
import com.belromex.adapter.ProductSelectAddressAdapter;
import com.belromex.data.ProductAddressInfo;
import com.belromex.listener.OnClickListener;

import java.util.ArrayList;

/***
 * 选择收货地址对话框
 *
 */
public class ProductSelectAddressPopupWindow extends PopupWindow implements View.OnClickListener {

    private View contentView;

    private Context context;
    private LinearLayout popup_lly_root;
    private LinearLayout pup_window;
    private ListView lv_address;
    private SelectAddressCallBack callBack;
    /**
     * After initData this list holds the given addresses followed by one empty ProductAddressInfo;
     * when a list is passed in, that same list object receives the extra entry.
     */
    public ArrayList<ProductAddressInfo> addressList = new ArrayList<>();
    private ProductSelectAddressAdapter adapter;
    private String selectCityCode = "";

    public ProductSelectAddressPopupWindow(Context context, ArrayList<ProductAddressInfo> addressList,
            SelectAddressCallBack callBack) {
        super();
        this.context = context;
        this.addressList = addressList;
        this.callBack = callBack;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popupwindow_product_select_address, null);

        // 设置弹出窗体的View
        this.setContentView(contentView);
        popup_lly_root = (LinearLayout) contentView.findViewById(R.id.popup_lly_root);
        pup_window = (LinearLayout) contentView.findViewById(R.id.pup_window);
        lv_address = (ListView) contentView.findViewById(R.id.lv_address);

        // pup_window, which plays the popup_bg animations, closes the popup when tapped.
        pup_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.update();

        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);

        popup_lly_root.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_selector_in));
        pup_window.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_bg_in));
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A null list becomes an empty one, so the popup still shows the single extra row.
        if (addressList == null) {
            addressList = new ArrayList<>();
        }
        // This trailing entry is the row that maps to a null result in the click handler below.
        addressList.add(new ProductAddressInfo());
        adapter = new ProductSelectAddressAdapter(lv_address, addressList, R.layout.item_product_address, new OnClickListener() {
            @Override
            public void onClick(int position, View view) {
                if (callBack != null) {
                    // The last position is the appended entry. With two addresses the list has
                    // size 3: position 2 yields result(null), and positions 0 and 1 yield those
                    // addresses.
                    if (position == addressList.size() - 1) {// 默认为最后
                        callBack.result(null);
                    } else {
                        callBack.result(addressList.get(position));
                    }
                }
                // Dismisses whether or not a callback was given.
                dismiss();
            }
        });
        // selectCityCode still holds its initial value here, because the setter can only be called
        // once construction has finished.
        adapter.setSelectCityCode(selectCityCode);
        lv_address.setAdapter(adapter);
    }

    /**
     * 选中地址回调
     */
    public interface SelectAddressCallBack {
        void result(ProductAddressInfo info);
    }

    @Override
    public void dismiss() {
        Animation a = AnimationUtils.loadAnimation(context, R.anim.popup_selector_out);
        popup_lly_root.startAnimation(a);

        // The listener sits on the pup_window animation b, so super.dismiss waits for popup_bg_out
        // to end rather than the panel's animation.
        Animation b = AnimationUtils.loadAnimation(context, R.anim.popup_bg_out);
        pup_window.startAnimation(b);

        b.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ProductSelectAddressPopupWindow.super.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 目前选中哪个城市
     *
     * @param selectCityCode
     */
    public void setSelectCityCode(String selectCityCode) {
        this.selectCityCode = selectCityCode;
        // The stored code is pushed to the adapter and the list is redrawn so the highlight
        // follows it.
        if (adapter != null) {
            adapter.setSelectCityCode(selectCityCode);
            adapter.notifyDataSetChanged();
        }
    }

    /***
     *  显示底部
     */
    public void show(View view, int yoff) {
        Animation a = AnimationUtils.loadAnimation(context, R.anim.popup_selector_in);
        popup_lly_root.startAnimation(a);

        Animation b = AnimationUtils.loadAnimation(context, R.anim.popup_bg_in);
        pup_window.startAnimation(b);

        // Replays both entry animations, then anchors the window to the bottom of the window
        // holding view, raised by yoff pixels.
        showAtLocation(view, Gravity.BOTTOM, 0, yoff);
    }
}
