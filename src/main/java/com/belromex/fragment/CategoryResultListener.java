/*
 * On status 200, fills the fragment's category lists from the response, picks which list its
 * selection grid shows and sets isCategoryDone. On any status it then refreshes the grid adapter,
 * last with mGrideItemAll. Both fields must be set before onResult runs.
 */
package com.belromex.fragment;

import android.view.View;

import com.belromex.bean.ItemCategoryInfo;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;

class CategoryResultListener implements HttpPostListener<ItemCategoryInfo> {
    ProductSortFragment fragment;
    String categoryId;

    @Override
    public void onResult(int stateCode, HttpResult<ItemCategoryInfo> result) {
        if (stateCode == 200) {
            fragment.mGrideItem9.add("全部");
            fragment.mGrideItem.add("全部");
            // Index 0 pairs "全部" with categoryId itself, and each later index of mselGrideId holds
            // the id for the same index of mGrideItem.
            fragment.mselGrideId.add(categoryId);
            ItemCategoryInfo itemCategoryInfo = result.getData();
            for (int i = 0; i < itemCategoryInfo.itemCategoryListInfos.size(); i++) {
                fragment.mGrideItem.add(itemCategoryInfo.itemCategoryListInfos.get(i).name);
                fragment.mselGrideId.add(itemCategoryInfo.itemCategoryListInfos.get(i).id);
            }
            // With 10 children the short list is "全部" plus names 0 to 7 (9 entries). With 5, the
            // 6-entry full list is shown and the expand arrow is hidden.
            if (itemCategoryInfo.itemCategoryListInfos.size() >= 8) {
                for (int i = 0; i <= 7; i++) {
                    fragment.mGrideItem9.add(itemCategoryInfo.itemCategoryListInfos.get(i).name);
                }
                fragment.mGrideItemAll = fragment.mGrideItem9;
            } else {
                fragment.sort_category_arrow1.setVisibility(View.GONE);
                fragment.mGrideItemAll = fragment.mGrideItem;
            }
            fragment.isCategoryDone = true;
        }
        fragment.mSelectGrideAdapter.refresh(fragment.mGrideItem);
        fragment.mSelectGrideAdapter.refresh(fragment.mGrideItem9);
        fragment.mSelectGrideAdapter.refresh(fragment.mGrideItemAll);
    }
}
