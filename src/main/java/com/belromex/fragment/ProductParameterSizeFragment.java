/*
 * Shows a product's size table and parameter list on one page of a header view pager.
 * setProductDetail must be called before the framework runs initData, because initData returns
 * early while the detail is null. initData flattens the size matrix row after row into one list
 * for the GridView and sets the column count to the length of the first row. The grid adapter uses
 * that count to work out each cell's row and stripe the rows. The ListView adapter shows each meta
 * property with its values joined by commas. getScrollableView gives the header pager the
 * ScrollView root as the view that scrolls.
 */
package com.belromex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.data.ProductDetail;
import com.belromex.data.ProductItemSize;
import com.belromex.data.ProductMetaProperty;
import com.belromex.data.ProductMetaPropertyInfo;
import com.belromex.widget.HeaderViewPagerFragment;

import java.util.ArrayList;
import java.util.Collection;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class ProductParameterSizeFragment extends HeaderViewPagerFragment {

    @BindView(id = R.id.tv_size)
    private TextView tv_size;
    @BindView(id = R.id.gv_size)
    private GridView gv_size;
    @BindView(id = R.id.lv_parmeter)
    private ListView lv_parmeter;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.sc_root)
    private ScrollView sc_root;
    @BindView(id = R.id.lly_tips)
    private LinearLayout lly_tips;

    /**
     * Stays 1 when there is no size data; otherwise it is set from the first row's length and the
     * grid adapter reads it to work out each cell's row.
     */
    private int numColumns = 1;
    private KJAdapter<String> mAdaper;
    private KJAdapter<ProductMetaPropertyInfo> mParmeterAdaper;
    /**
     * Supplied through setProductDetail; nothing is bound until it is set.
     */
    private ProductDetail productDetail;

    private KJActivity activity;

    @Override
    public View getScrollableView() {
        return sc_root;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {

        // Kept so the grid adapter can resolve row background colours from the activity's
        // resources.
        activity = (KJActivity) getActivity();

        View view = View.inflate(getActivity(),
                R.layout.fragment_parameter_size_table, null);

        return view;
    }

    @Override
    protected void initData() {
        super.initData();

        if (null == productDetail) {
            return;
        }

        ArrayList<String> ls = new ArrayList<String>();
        if (null != productDetail) {
            ProductItemSize pis = productDetail.itemSize;
            if (null != pis) {
                ArrayList<ArrayList<String>> valueList = pis.valueList;

                // Cells are appended row by row and every row is treated as having the first row's
                // length, e.g. rows [S, M] and [90, 95] become S, M, 90, 95 shown in 2 columns.
                if (valueList.size() > 0) {
                    numColumns = valueList.get(0).size();

                    for (int i = 0; i < valueList.size(); i++) {
                        for (int j = 0; j < valueList.get(i).size(); j++) {
                            ls.add(valueList.get(i).get(j));
                        }
                    }
                }
            }
        }
        // With no cells, the size title, grid and tips block are hidden; the grid still receives
        // an adapter over the empty list.
        if (ls.size() == 0) {
            tv_size.setVisibility(View.GONE);
            gv_size.setVisibility(View.GONE);
            lly_tips.setVisibility(View.GONE);
        }

        gv_size.setNumColumns(numColumns);
        mAdaper = new KJAdapter<String>(gv_size, ls, R.layout.item_product_size_table) {
            @Override
            public void refresh(Collection<String> collection) {
                super.refresh(collection);
            }

            @Override
            public void convert(AdapterHolder holder, String item, boolean isScrolling, int position) {
                TextView tv_value = holder.getView(R.id.tv_value);
                // Integer division gives the table row, e.g. with 3 columns position 4 is row 1
                // (white) while positions 0 to 2 are row 0 (base_bg), so even rows and odd rows
                // alternate.
                int row = position / numColumns;

                if (row % 2 == 0) {
                    tv_value.setBackgroundColor(activity.getResources()
                            .getColor(R.color.base_bg));
                } else {
                    tv_value.setBackgroundColor(activity.getResources()
                            .getColor(R.color.white));
                }
                tv_value.setText(item);

            }
        };

        gv_size.setAdapter(mAdaper);

        // The empty list lets the parameter adapter be built even when the detail carries no
        // property list.
        ArrayList<ProductMetaPropertyInfo> lpmp = new ArrayList<>();

        if (productDetail.itemMetaPropertyList != null) {
            lpmp = productDetail.itemMetaPropertyList;
        }

        mParmeterAdaper = new KJAdapter<ProductMetaPropertyInfo>(lv_parmeter, lpmp, R.layout.item_product_parameter) {
            @Override
            public void convert(AdapterHolder holder, ProductMetaPropertyInfo item, boolean isScrolling, int position) {

                TextView tv_title = holder.getView(com.quamevik.ymLifeStyle.R.id.tv_title);
                TextView tv_value = holder.getView(R.id.tv_value);
                tv_title.setText(item.name);
                // Values are joined with ", ", e.g. "cotton" and "silk" become "cotton, silk"; the
                // empty-string test decides whether a value is the first one.
                String strValue = "";
                ArrayList<ProductMetaProperty> lpmp = item.itemPropertyList;
                if (lpmp != null) {
                    for (int i = 0, j = lpmp.size(); i < j; i++) {

                        String Vaule = item.itemPropertyList.get(i).value;

                        if (strValue.equals("")) {
                            strValue = Vaule;
                        } else {
                            strValue += ", " + Vaule;
                        }
                    }

                    // The value text is set only when the item has a property list.
                    tv_value.setText(strValue);
                }
            }
        };

        lv_parmeter.setAdapter(mParmeterAdaper);
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
    }

    /**
     * Must run before initData for anything to be displayed.
     */
    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }
}
