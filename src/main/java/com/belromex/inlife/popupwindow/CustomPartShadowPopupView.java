/*
 * Popup that shows a category list as a five-column grid through SortTopAdapter2 and lets callers
 * mark one category as selected. The list passed in is the same object the adapter uses, so
 * refresh changes selection flags on the caller's items and then redraws the grid.
 */
package com.belromex.inlife.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.inlife.adapter.SortTopAdapter2;
import com.belromex.inlife.model.CategoryResponse;

import java.util.ArrayList;

import razerdp.basepopup.BasePopupWindow;

public class CustomPartShadowPopupView extends BasePopupWindow {
    ArrayList<CategoryResponse.CategoryInfo> categoryList;
    SortTopAdapter2 adapter;
    public CustomPartShadowPopupView(Context context,ArrayList<CategoryResponse.CategoryInfo> categoryList) {
        super(context);
        this.categoryList = categoryList;
        // Views are looked up right after super, so this relies on the content view from
        // onCreateContentView already being inflated.
        ImageView imageView=findViewById(R.id.iv_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView rv = findViewById(com.quamevik.ymLifeStyle.R.id.rv_list);
        adapter = new SortTopAdapter2(context, this.categoryList);
        rv.setLayoutManager(new GridLayoutManager(context,5));
        rv.setAdapter(adapter);
    }

    public SortTopAdapter2 getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.sort_all_item);
    }

    /**
     * Clears every flag, then selects pos, so exactly one item ends up selected; a pos outside 0
     * to size minus one throws IndexOutOfBoundsException after the flags are already cleared.
     */
    public void refresh(int pos){
        for (int i=0;i<categoryList.size();i++){
            categoryList.get(i).setSelected(false);
        }
        categoryList.get(pos).setSelected(true);
        if (this.adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
}
