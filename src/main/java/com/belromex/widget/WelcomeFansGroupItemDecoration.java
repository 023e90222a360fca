package com.belromex.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.tools.DensityUtil;

/**
 * Gaps of the welcome-fans goods list: a thin line of space under each row and room above the
 * first one.
 */
public class WelcomeFansGroupItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = DensityUtil.getInstance().getRateHeight(20);
        }
        outRect.bottom = DensityUtil.getInstance().getRateHeight(2);
    }
}
