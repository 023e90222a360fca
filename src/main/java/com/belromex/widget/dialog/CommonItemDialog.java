/*
 * Builds a bottom sheet that lists text items above a return button, each item running its own
 * click. Builder collects ItemBeans in one ItemDialogBean; create makes one CommonItemDialog
 * holding one AbsItemDialog with that bean. initView lays the items out with backgrounds chosen by
 * position or, in no-radius mode, as flat white rows split by lines, and it can set the first item
 * apart. Items without a permission dismiss and run their click. Items with one ask for their
 * first permission and keep the item and view in fields until onRequestPermissionsResult runs the
 * click or shows PermissionSetting.
 */
package com.belromex.widget.dialog;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belromex.R;
import com.belromex.listener.OnSingleClickListener;
import com.belromex.zxing.PermissionSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.kymjs.kjframe.tools.StringUtil;
import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 底部弹窗
 */
public final class CommonItemDialog {
    /**
     * 弹窗建造者构造器
     */
    public static class Builder {
        private ItemDialogBean mDialogParams;
        private CommonItemDialog mCommonDialog;
        private FragmentActivity mActivity;

        @Deprecated
        public Builder(@NonNull FragmentActivity activity) {
            this.mActivity = activity;
            mDialogParams = new ItemDialogBean(0.7F, new ArrayList<>());
        }

        public Builder() {
            mDialogParams = new ItemDialogBean(0.7F, new ArrayList<>());
        }

        /**
         * Appends to the same list, so items keep call order; setFirstItemText only changes the
         * layout when its item ends up first.
         */
        public Builder addItems(List<ItemDialogBean.ItemBean> items) {
            mDialogParams.getmItemList().addAll(items);
            return this;
        }

        /**
         * 创建弹窗
         */
        public AppCompatDialogFragment create() {
            if (mCommonDialog == null) {
                mCommonDialog = new CommonItemDialog();
            }
            return mCommonDialog.create(mDialogParams);
        }

        /**
         * 设置取消文字的颜色
         */
        public Builder setCancleColor(int cancleColor) {
            this.mDialogParams.setCancleColor(cancleColor);
            return this;
        }


        /**
         * isFirestSingle is read only on the list's first item, where it sets that item apart in
         * its own full frame.
         */
        public Builder setFirstItemText(String text, int color, boolean isFirestSingle, View.OnClickListener itemClick) {
            mDialogParams.getmItemList().add(new ItemDialogBean.ItemBean(text, color, isFirestSingle, itemClick));
            return this;
        }

        /**
         * 设置条目
         */
        public Builder setItemText(String text, int color, View.OnClickListener itemClick) {
            mDialogParams.getmItemList().add(new ItemDialogBean.ItemBean(text, color, itemClick));
            return this;
        }

        public Builder setItemText(String text, View.OnClickListener itemClick) {
            mDialogParams.getmItemList().add(new ItemDialogBean.ItemBean(text, itemClick));
            return this;
        }

        /**
         * 设置条目 带权限字段
         */
        public Builder setItemText(String text, int color, View.OnClickListener itemClick, String... permission) {
            // Only the first of these permissions is checked and requested when the item is
            // clicked.
            mDialogParams.getmItemList().add(new ItemDialogBean.ItemBean(text, color, itemClick, permission));
            return this;
        }

        /**
         * 设置是否有圆角
         */
        public Builder setNoRadius(boolean noRadius) {
            this.mDialogParams.setNoRadius(noRadius);
            return this;
        }

        /**
         * initView passes a nonzero value to setDimAmount; zero leaves the default dim.
         */
        public Builder setackDimAmount(float percent) {
            this.mDialogParams.setBackDimAmount(percent);
            return this;
        }

        @Deprecated
        public AppCompatDialogFragment show() {
            AppCompatDialogFragment dialog = create();
            mCommonDialog.show(mActivity);
            return dialog;
        }

        public AppCompatDialogFragment show(FragmentManager fragmentManager) {
            AppCompatDialogFragment dialog = create();
            mCommonDialog.show(fragmentManager);
            return dialog;
        }

        /**
         * After a first show, shows the existing fragment again instead of building a new one from
         * the bean.
         */
        public void showDialog(FragmentManager fragmentManager) {
            if (mCommonDialog == null) {
                show(fragmentManager);
            } else {
                mCommonDialog.show(fragmentManager);
            }
        }
    }

    /**
     * 自定义弹窗
     */
    public static final class AbsItemDialog extends BaseBottomSheet {
        /**
         * Set by newAbsCircleDialog and cleared at the end of initView.
         */
        private ItemDialogBean mParams;

        /**
         * Shared by every item view; the ItemBean comes from the R.id.item_layout tag set in
         * creatTextView.
         */
        private OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Object item = v.getTag(R.id.item_layout);
                if (item != null) {
                    ItemDialogBean.ItemBean itemBean = (ItemDialogBean.ItemBean) item;
                    if (itemBean.getItemClick() != null) {
                        // Without permissions the sheet closes before the click runs; with them it
                        // stays open while the request is made.
                        if (StringUtil.isNull(itemBean.getPermission())) {
                            dismiss();
                            itemBean.getItemClick().onClick(v);
                        } else {
                            //若有权限需要选择
                            requestPermission(itemBean, v);
                        }
                    }
                }
            }
        };

        private OnSingleClickListener cancelClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        };

        /**
         * Kept between requestRuntimePermission and onRequestPermissionsResult, which runs the
         * stored item's click with the stored view.
         */
        private ItemDialogBean.ItemBean mItemBean;
        private View view;

        /**
         * Made for each permission request and used only when the request is denied and no
         * rationale will be shown.
         */
        private PermissionSetting mSetting;

        /**
         * Adds a full-width divider 1 dp high, converted to pixels for this context.
         */
        private void addLine(Context context, LinearLayout layoutItem) {
            View line = new View(context);
            setBackColorRes(line, R.color.stroke);
            LinearLayout.LayoutParams itemLineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(context, 1));
            line.setLayoutParams(itemLineParams);
            layoutItem.addView(line);
        }

        /**
         * Each item is a row of centred 16 dp text carrying its ItemBean as a tag for the shared
         * listener.
         */
        private TextView creatTextView(Context context, LinearLayout.LayoutParams itemLpAlbum, ItemDialogBean.ItemBean itemBean) {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setText(StringUtil.CS(itemBean.getItemText()));
            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            setTextColorRes(item, itemBean.getItemTextColor());
            item.setLayoutParams(itemLpAlbum);
            item.setTag(R.id.item_layout, itemBean);
            item.setOnClickListener(onSingleClickListener);
            return item;
        }

        public static AbsItemDialog newAbsCircleDialog(ItemDialogBean params) {
            AbsItemDialog dialog = new AbsItemDialog();
            dialog.mParams = params;
            return dialog;
        }

        /**
         * 普通的添加方式
         */
        private void normalAddView(Context context, LinearLayout layoutItem) {
            // Size is read from the list as it is now, so after initView removes a set-apart first
            // item, the rest count from index zero.
            int size = mParams.getmItemList().size();
            if (size == 0) {
                return;
            }
            for (int i = 0; i < size; i++) {
                ItemDialogBean.ItemBean itemBean = mParams.getmItemList().get(i);
                LinearLayout.LayoutParams itemLpAlbum = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dip2px(context, 50));

                TextView creatTextView;
                // No-radius rows are flat white with a line above each one, and initView adds one
                // more line after the last.
                if (mParams.isNoRadius()) {
                    itemLpAlbum.setMargins(0, 0, 0, 0);
                    creatTextView = creatTextView(context, itemLpAlbum, itemBean);
                    setBackColorRes(creatTextView, R.color.white);
                    addLine(context, layoutItem);
                } else {
                    creatTextView = creatTextView(context, itemLpAlbum, itemBean);
                    //只有一个
                    if (size == 1) {
                        creatTextView.setBackgroundResource(R.drawable.bt_frame_white);
                    } else {
                        // With three items, index 0 gets the top frame, 1 the middle and 2 the
                        // bottom, with a line before 1 and before 2.
                        if (i == 0) {
                            //首个
                            creatTextView.setBackgroundResource(R.drawable.bt_frame_white_top);
                        } else if (i == size - 1) {
                            //尾部
                            creatTextView.setBackgroundResource(R.drawable.bt_frame_white_bottom);
                        } else {
                            //中间
                            creatTextView.setBackgroundResource(R.drawable.bt_frame_white_middle);
                        }
                    }
                    if (i != 0) addLine(context, layoutItem);
                }
                layoutItem.addView(creatTextView);
            }
        }

        private void requestPermission(ItemDialogBean.ItemBean itemBean, View v) {
            mSetting = new PermissionSetting(getContext());
            // Before Android M permissions are granted at install, so the click runs at once; on
            // this path the sheet is not dismissed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestRuntimePermission(itemBean, v);
            } else {
                itemBean.getItemClick().onClick(v);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        private void requestRuntimePermission(ItemDialogBean.ItemBean itemBean, View v) {
            mItemBean = itemBean;
            view = v;
            String permission = itemBean.getPermission()[0];
            // The check and the request are made for the item's first permission. Request code 1 must
            // match the case in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission}, 1);
            } else {
                itemBean.getItemClick().onClick(v);
            }
        }

        @Override
        public int setContentViewLayout() {
            return R.layout.common_item_dialog;
        }

        @Override
        public void initView(View v) {
            // Without a bean, as after an earlier initView has cleared it, only the return
            // button's click is set.
            if (mParams != null) {
                //设置后背透明度
                if (mParams.getBackDimAmount() != 0) setDimAmount(mParams.getBackDimAmount());
                // No-radius mode removes the sheet padding and the return button's margins so rows
                // reach the edges, and paints the button white.
                if (mParams.isNoRadius()) {
                    //无圆角的样式
                    LinearLayout llItemDialog = getView(R.id.ll_item_dialog);
                    llItemDialog.setPadding(0, 0, 0, 0);
                    Button btnReturn = getView(R.id.btn_return);
                    LinearLayout.LayoutParams lpReturn = (LinearLayout.LayoutParams) btnReturn.getLayoutParams();
                    lpReturn.setMargins(0, 0, 0, 0);
                    btnReturn.setLayoutParams(lpReturn);
                    setBackColorRes(btnReturn, R.color.white);
                    // This color is replaced by getCancleColor at the end of the bean branch.
                    setTextColorRes(R.id.btn_return, R.color.cf01400);
                }
                if (mParams.getmItemList() != null && mParams.getmItemList().size() > 0) {
                    Context context = v.getContext();
                    LinearLayout layoutItem = getView(R.id.item_layout);

                    //首个特殊样式，将首个拿出，若不是首个特殊样式，普通添加
                    ItemDialogBean.ItemBean itemBean = mParams.getmItemList().get(0);
                    // A set-apart first item gets the full frame and a 5 dp bottom gap, or flat
                    // white in no-radius mode, and is then removed so normalAddView lays out the
                    // rest. With items A, B and C and A set apart, B gets the top frame and C the
                    // bottom.
                    if (itemBean.isFirstSingle()) {
                        LinearLayout.LayoutParams itemLpAlbum = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                DensityUtils.dip2px(context, 50));
                        TextView creatTextView;
                        if (mParams.isNoRadius()) {
                            itemLpAlbum.setMargins(0, 0, 0, 0);
                            creatTextView = creatTextView(context, itemLpAlbum, itemBean);
                            setBackColorRes(creatTextView, R.color.white);
                        } else {
                            itemLpAlbum.setMargins(0, 0, 0, DensityUtils.dip2px(context, 5));
                            creatTextView = creatTextView(context, itemLpAlbum, itemBean);
                            creatTextView.setBackgroundResource(R.drawable.bt_frame_white);
                        }
                        layoutItem.addView(creatTextView);
                        mParams.getmItemList().remove(0);
                        normalAddView(context, layoutItem);
                    } else {
                        normalAddView(context, layoutItem);
                    }
                    if (mParams.isNoRadius())
                        addLine(context, layoutItem);
                }
                // Applied whether or not no-radius mode set its own color above.
                setTextColorRes(R.id.btn_return, mParams.getCancleColor());
            }
            setViewClick(R.id.btn_return, cancelClickListener);
            // Cleared so that rebuilding the view on this instance adds no items again.
            mParams = null;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            switch (requestCode) {
                case 1:
                    // Code 1 always requests a single permission, so the first result is the one
                    // to read.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startCamera();
                    } else {
                        // If the system will still show a rationale, ask again. Otherwise the user
                        // has chosen not to be asked, so PermissionSetting is shown with the
                        // item's first permission.
                        if (shouldShowRequestPermissionRationale(mItemBean.getPermission()[0])) {
                            requestPermissions(new String[]{mItemBean.getPermission()[0]}, 1);
                        } else {
                            List<String> permissionList = new ArrayList<>();
                            permissionList.add(mItemBean.getPermission()[0]);
                            mSetting.showSetting(permissionList);
                        }
                    }
                    break;
            }
        }

        /**
         * Runs the stored item's click with the view that was tapped; the sheet is not dismissed
         * here.
         */
        private void startCamera() {
            mItemBean.getItemClick().onClick(view);
        }
    }

    private AbsItemDialog mDialog;

    private CommonItemDialog() {
    }

    public void show(FragmentManager fragmentManager) {
        mDialog.show(fragmentManager, "CommonItemDialog ");
    }

    @Deprecated
    public void show(FragmentActivity fragmentActivity) {
        Objects.requireNonNull(fragmentActivity,"please call constructor Builder(FragmentActivity)");
        mDialog.show(fragmentActivity.getSupportFragmentManager(), "CommonItemDialog");
    }

    /**
     * Only the first call builds the fragment; later params are ignored and the same fragment is
     * returned.
     */
    public AppCompatDialogFragment create(ItemDialogBean params) {
        if (mDialog == null) {
            mDialog = AbsItemDialog.newAbsCircleDialog(params);
        }
        return mDialog;
    }
}
