/*
 * Full-screen popup that lets the user drill down a category tree to pick a search category,
 * reporting the chosen id and name through PopupClick when the window closes. A group header, a
 * child row or the title row each store checkId and checkName and call getData. getData reloads
 * the tree rooted at that category and rebuilds the adapter, so the list shows one level of groups
 * with their children expanded. mData, checkId and checkName are shared by every click handler and
 * by the response callback. Closing by the back icon or the backdrop reports the current
 * selection, then plays an exit animation before the window really closes.
 */
package com.belromex.widget;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.adapter.ChooseSortAdapter;
import com.belromex.data.ItemCategoryInfo;
import com.belromex.manager.ShopManager;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;

public class ChooseSearchSortPopupWindow extends PopupWindow implements View.OnClickListener {

    private LinearLayout popup_root;

    private TextView tv_one_title;

    private View contentView;

    /**
     * Category tree currently shown: its own id and name form the title row, itemCategoryChildren
     * are the groups, and their itemCategoryChildren are the child rows. Replaced on each
     * successful load.
     */
    private ItemCategoryInfo mData = new ItemCategoryInfo();

    private KJActivity activity;

    private ExpandableListView recycler;
    private LinearLayout pup_window;
    private ChooseSortAdapter adapter;
    private ImageView titlebar_img_back;
    /**
     * Id of the latest selection; starts as the categoryId passed in.
     */
    private String checkId;
    private LinearLayout ll_one_title;
    private PopupClick popupClick;
    /**
     * Stays null until the user picks something, which is how getData and the close handlers tell
     * the initial state apart.
     */
    private String checkName;
    private ImageView iv_select;
    private boolean isOpen = true;
    private String categoryId;
    private String rootCategoryId;
    private String brandId;

    public ChooseSearchSortPopupWindow(KJActivity activity, String categoryId, String rootCategoryId, String brandId, PopupClick popupClick) {
        this.activity = activity;
        this.popupClick = popupClick;
        this.categoryId = categoryId;
        this.rootCategoryId = rootCategoryId;
        this.brandId = brandId;
        // Marks the initial category as checked before the first load; it is overwritten when the
        // response builds a new tree.
        mData.isCheckId = categoryId;
        checkId = categoryId;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popupwindow_choose_sort, null);
        popup_root = (LinearLayout) contentView.findViewById(R.id.popup_root);
        pup_window = (LinearLayout) contentView.findViewById(R.id.pup_window);
        titlebar_img_back = (ImageView) contentView.findViewById(R.id.titlebar_img_back);
        ll_one_title = (LinearLayout) contentView.findViewById(R.id.ll_one_title);
        tv_one_title = (TextView) contentView.findViewById(R.id.tv_one_title);
        recycler = (ExpandableListView) contentView.findViewById(com.quamevik.ymLifeStyle.R.id.recycler);
        iv_select = (ImageView) contentView.findViewById(R.id.iv_select);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        recycler.setGroupIndicator(null);
        recycler.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {


            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                checkId = mData.itemCategoryChildren.get(groupPosition).id + "";
                checkName = mData.itemCategoryChildren.get(groupPosition).name;

                getData(checkId);
                iv_select.setVisibility(View.GONE);
                return false;
            }
        });
        titlebar_img_back.setOnClickListener(this);
        pup_window.setOnClickListener(this);
        ll_one_title.setOnClickListener(this);
        if (mData.name != null) {
            tv_one_title.setText(mData.name);
        }
        // First load: checkName is still null, so getData queries categoryId.
        getData(checkId);


    }

    /**
     * 展开所有组
     */
    private void expandAllGroup() {
        for (int i = 0; i < mData.itemCategoryChildren.size(); i++) {
            recycler.expandGroup(i);
        }
    }

    /**
     * Runs only when the window closes before any selection. It finds the name of the initial
     * categoryId by checking the root id, then each group id, then each group's children. Example:
     * categoryId "12", root id 3, group 7 holding child 12: the root and group checks fail, and
     * the inner loop takes that child's name. The inner break ends only the child loop, so later
     * groups are still scanned. If nothing matches, the null name is reported.
     */
    private void getCheckName() {
        if (!categoryId.equals(mData.id + "")) {
            for (int i = 0; i < mData.itemCategoryChildren.size(); i++) {
                if (categoryId.equals(mData.itemCategoryChildren.get(i).id + "")) {
                    checkName = mData.itemCategoryChildren.get(i).name;
                    break;
                } else {
                    for (int j = 0; j < mData.itemCategoryChildren.get(i).itemCategoryChildren.size(); j++) {
                        if (categoryId.equals(mData.itemCategoryChildren.get(i).itemCategoryChildren.get(j).id + "")) {
                            checkName = mData.itemCategoryChildren.get(i).itemCategoryChildren.get(j).name;
                            break;
                        }
                    }
                }
            }
        } else {
            checkName = mData.name;
        }
        popupClick.clickResult(categoryId, checkName);
    }

    /**
     * Starts the panel's slide-out and the backdrop's fade; the window itself closes only when the
     * fade ends, so it stays on screen until then.
     */
    public void dismiss() {
        Animation downToUpAnimation = AnimationUtils.loadAnimation(activity, R.anim.base_slide_right_out);
        popup_root.startAnimation(downToUpAnimation);
        Animation alphaAnimation = AnimationUtils.loadAnimation(activity, R.anim.popup_bg_out);
        pup_window.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final Handler handler = new Handler();
                // Posted instead of called directly, so the real dismiss runs on a later pass of
                // the main looper, after the animation callback has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChooseSearchSortPopupWindow.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void getData(String id) {
        // Until both a selection id and a name exist, the request falls back to categoryId.
        // Example: the title row sets checkName from mData.name; if that name is null, the reload
        // uses categoryId instead of the root id.
        if (checkName == null || checkId == null) {
            id = categoryId;
        }
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        ShopManager.getInstance().getSearchCondition(id, rootCategoryId, brandId, new HttpPostListener() {
            @Override
            public void onResult(int status, final HttpResult result) {
                activity.dismissCustomDialog();
                if (status == 200) {
                    JSONObject jsonObject = result.getJsonData().optJSONObject("itemCategory");
                    if (jsonObject != null) {
                        mData = new ItemCategoryInfo().create(jsonObject);
                        // isCheckId tells the adapter which row to mark: the latest selection if
                        // there is one, else the initial category.
                        if (checkId != null && checkId.length() > 0) {
                            mData.isCheckId = checkId;
                        } else {
                            mData.isCheckId = categoryId;
                        }
                        // The tick beside the title shows only when the selection equals the
                        // loaded root's id; a group or child selection hides it.
                        if (checkId.equals(mData.id + "")) {
                            iv_select.setVisibility(View.VISIBLE);
                        } else {
                            iv_select.setVisibility(View.GONE);
                        }
                        if (mData.name != null) {
                            tv_one_title.setText(mData.name);
                        }
                        adapter = new ChooseSortAdapter(activity, mData, new ChooseSortAdapter.PopupClick() {
                            @Override
                            public void onClick(int groupPosition, int childPosition) {

                                // A negative childPosition means the group header itself was
                                // chosen; otherwise the child row under that group is taken.
                                if (childPosition >= 0) {
                                    checkId = mData.itemCategoryChildren.get(groupPosition).itemCategoryChildren.get(childPosition).id + "";
                                    checkName = mData.itemCategoryChildren.get(groupPosition).itemCategoryChildren.get(childPosition).name;

                                } else {
                                    checkId = mData.itemCategoryChildren.get(groupPosition).id + "";
                                    checkName = mData.itemCategoryChildren.get(groupPosition).name;
                                }
                                getData(checkId);
                                iv_select.setVisibility(View.GONE);

                            }
                        });
                        recycler.setAdapter(adapter);
                        // Groups are expanded after every rebuild so the child rows show without
                        // an extra tap.
                        expandAllGroup();
                    }
                } else {
                    // A failed load hides the title row and keeps whatever list was shown before.
                    ll_one_title.setVisibility(View.GONE);
                }
            }
        });

    }

    public interface PopupClick {
        void clickResult(String checkId, String checkName);
    }

    @Override
    public void onClick(View v) {
        // The back icon and the backdrop act the same way: report the current choice, or look up
        // the initial category's name if none was made, then close.
        int id = v.getId();
        if (id == R.id.titlebar_img_back) {
            if (checkName == null) {
                getCheckName();
            } else {
                popupClick.clickResult(checkId + "", checkName);
            }
            dismiss();
        } else if (id == R.id.pup_window) {
            if (checkName == null) {
                getCheckName();
            } else {
                popupClick.clickResult(checkId + "", checkName);
            }
            dismiss();
        } else if (id == R.id.ll_one_title) {

            // Selecting the title row chooses the current root category and reloads the tree with
            // it as the root.
            checkId = mData.id + "";
            checkName = mData.name;
            getData(checkId);
        }
    }

    /**
     * Anchored to the bottom of the window that holds view, raised by mBottomHeight pixels.
     */
    public void show(View view, int mBottomHeight) {
        showAtLocation(view, Gravity.BOTTOM, 0, mBottomHeight);
    }

    /**
     * Entry counterpart of dismiss: the panel's slide-in is only attached with setAnimation, so it
     * runs once the panel is drawn, while the backdrop fade starts at once.
     */
    public void startAnim() {
        Animation downToUpAnimation = AnimationUtils.loadAnimation(activity, R.anim.base_slide_right_in);
        popup_root.setAnimation(downToUpAnimation);
        Animation alphaAnimation = AnimationUtils.loadAnimation(activity, R.anim.popup_bg_in);
        pup_window.startAnimation(alphaAnimation);

    }
}
