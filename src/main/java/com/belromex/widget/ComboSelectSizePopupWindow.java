package com.belromex.widget;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.data.ComboItemInfo;
import com.belromex.data.Sku;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.TreeMap;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 套餐商品选择规格的底部弹窗: one row per SKU of the combo item (its property names and price, in the
 * order of the SKU keys). A tap hands the SKU to the PopupClick and closes the popup.
 */
public class ComboSelectSizePopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View contentView;
    private LinearLayout popup_root;
    private LinearLayout pup_window;
    private ArrayList<Sku> skus;

    public ComboSelectSizePopupWindow(Context context, ComboItemInfo comboItem, final PopupClick click) {
        this.context = context;
        skus = new ArrayList<Sku>(new TreeMap<String, Sku>(comboItem.skuMap).values());

        contentView = LayoutInflater.from(context).inflate(R.layout.activity_logistics_company, null);
        contentView.findViewById(R.id.ll_parent).setOnClickListener(this);
        contentView.findViewById(R.id.ll_select).setOnClickListener(this);
        popup_root = (LinearLayout) contentView.findViewById(R.id.popup_root);
        pup_window = (LinearLayout) contentView.findViewById(R.id.pup_window);
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(comboItem.itemName);
        ListView list = (ListView) contentView.findViewById(R.id.list_l);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        list.setAdapter(new KJAdapter<Sku>(list, skus, R.layout.item_logistics_company) {
            @Override
            public void convert(AdapterHolder holder, Sku item, boolean isScrolling, int position) {
                super.convert(holder, item, isScrolling, position);
                holder.setText(R.id.tv_name, item.propertyNames);
                holder.setText(R.id.tv_price, "\u00a5" + StringUtils.addComma(new DecimalFormat("#0.00").format(item.salePrice)));
                holder.getView(R.id.iv_select).setVisibility(View.GONE);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Sku sku = skus.get(position);
                click.clikResult(sku, sku.propertyNames, sku.salePrice, sku.marketPrice, String.valueOf(sku.id), sku.skuCode);
                dismiss();
            }
        });
    }

    /**
     * Shows the popup at the bottom of the window that holds parent, with its enter animations.
     */
    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popup_root.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_selector_in));
        pup_window.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_bg_in));
    }

    @Override
    public void dismiss() {
        // The window goes once the exit animation of the background ends.
        popup_root.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_selector_out));
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.popup_bg_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ComboSelectSizePopupWindow.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        pup_window.startAnimation(anim);
    }

    @Override
    public void onClick(View v) {
        // A tap around the list or on the close bar closes the popup.
        dismiss();
    }

    public interface PopupClick {
        /**
         * @param list      the chosen SKU's property names, shown on the row
         * @param minPrice  its price in the combo
         * @param lowPrice  its original price
         */
        void clikResult(Sku sku, String list, double minPrice, double lowPrice, String itemSkuId, String skuCode);
    }
}
