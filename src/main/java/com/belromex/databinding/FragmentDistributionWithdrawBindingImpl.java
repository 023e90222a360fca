/*
 * Drives the withdraw layout from a DistributionCenterInfo. One text shows the withdrawable amount
 * after a currency string, another shows the cash account passed through hidePhoneNo, and the
 * setting link text and the submit button's enabled state follow whether an account is set.
 * Updates come from setCenterData and from property callbacks on the info and on its
 * applyCashAmount object, and each callback sets its own bit in mDirtyFlags. executeBindings then
 * splits the work by mask, so an amount change and an account change each refresh only their own
 * views. The amount input, container and title bar are located but not bound.
 */
package com.belromex.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quamevik.ymLifeStyle.R;

public class FragmentDistributionWithdrawBindingImpl extends FragmentDistributionWithdrawBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids fill slots 5 to 7. Slots 0 to 4 hold the root, two unnamed text views and the
        // setting and submit views, which are found by their binding tags.
        sViewsWithIds.put(R.id.titleBar, 5);
        sViewsWithIds.put(R.id.ll_content, 6);
        sViewsWithIds.put(R.id.et_cash, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public FragmentDistributionWithdrawBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots, indices 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentDistributionWithdrawBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 listens on centerData.applyCashAmount and slot 1 on centerData, matching the
        // switch in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.EditText) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (com.belromex.view.TitleBar) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        // tvSetting and tvSubmit are bound views too, so their binding tags are cleared just like
        // those of the private views.
        this.tvSetting.setTag(null);
        this.tvSubmit.setTag(null);
        setRootTag(root);
        // The first pass runs with 0x10 set, which falls in both masks, so all four bound views
        // get values even with no data: the amount is formatted from 0.0 and the account checks
        // run on a null cashAccount.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 alone is enough because it lies in both 0x17 and 0x1a.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // centerData is the only variable id. Any other id returns false.
        if (com.belromex.BR.centerData == variableId) {
            setCenterData((com.belromex.bean.DistributionCenterInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCenterData(@Nullable com.belromex.bean.DistributionCenterInfo CenterData) {
        // Moves the slot 1 listener to the new info object so its _all and cashAccount
        // notifications reach onChangeCenterData.
        updateRegistration(1, CenterData);
        this.mCenterData = CenterData;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.belromex.BR.centerData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A true return tells the runtime to schedule executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeCenterDataApplyCashAmount((com.belromex.bean.DistributionCenterInfo.ApplyCashAmountEntity) object, fieldId);
            case 1 :
                return onChangeCenterData((com.belromex.bean.DistributionCenterInfo) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId _all means the whole applyCashAmount changed; canApplyCashAmount is its tracked field. Both only
     * affect the amount text.
     */
    private boolean onChangeCenterDataApplyCashAmount(com.belromex.bean.DistributionCenterInfo.ApplyCashAmountEntity CenterDataApplyCashAmount, int fieldId) {
        if (fieldId == com.belromex.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == com.belromex.BR.canApplyCashAmount) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * fieldId cashAccount is a tracked field of centerData. Its bit 0x8 is only in mask 0x1a, so it
     * refreshes the account views alone.
     */
    private boolean onChangeCenterData(com.belromex.bean.DistributionCenterInfo CenterData, int fieldId) {
        if (fieldId == com.belromex.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == com.belromex.BR.cashAccount) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the bits under the lock means changes made during this pass
            // leave bits for a following pass.
            mDirtyFlags = 0;
        }
        com.belromex.bean.DistributionCenterInfo centerData = mCenterData;
        double applyCashAmountCanApplyCashAmount = 0.0;
        com.belromex.bean.DistributionCenterInfo.ApplyCashAmountEntity applyCashAmount = null;
        java.lang.String centerDataCashAccount = null;
        java.lang.String tvSettingAndroidStringGotoChangeCenterDataCashAccountTvSubmitEnabledTvSettingAndroidStringGotoSetting = null;
        boolean centerDataCashAccountNotEmpty = false;
        boolean centerDataCashAccountIsEmpty = false;
        java.lang.String centerDataApplyCashAmountCanApplyCashAmount = null;
        java.lang.String centerDataApplyCashAmountCanApplyCashAmountLong = null;
        java.lang.String centerDataCashAccountMboundView1AndroidStringHidePhoneNo = null;

        // 0x17 is 0x1, 0x2, 0x4 and 0x10: a new applyCashAmount, a new info object, a
        // canApplyCashAmount change or a full invalidate.
        if ((dirtyFlags & 0x17L) != 0) {

                if (centerData != null) {
                    // read centerData.applyCashAmount
                    applyCashAmount = centerData.getApplyCashAmount();
                }
                // Keeps slot 0 on the current applyCashAmount, so replacing it inside the info
                // object moves the listener to the new one.
                updateRegistration(0, applyCashAmount);

                // With no info or no applyCashAmount, the amount stays 0.0 and is still formatted
                // and shown.
                if (applyCashAmount != null) {
                    // read centerData.applyCashAmount.canApplyCashAmount
                    applyCashAmountCanApplyCashAmount = applyCashAmount.getCanApplyCashAmount();
                }

                // read AndroidUtil.getDoublePrice(centerData.applyCashAmount.canApplyCashAmount)
                centerDataApplyCashAmountCanApplyCashAmount = com.belromex.tools.AndroidUtil.getDoublePrice(applyCashAmountCanApplyCashAmount);
                // read @string/yuan + AndroidUtil.getDoublePrice(centerData.applyCashAmount.canApplyCashAmount)
                centerDataApplyCashAmountCanApplyCashAmountLong = (mboundView1.getResources().getString(com.belromex.R.string.yuan)) + (centerDataApplyCashAmountCanApplyCashAmount);
        }
        // 0x1a is 0x2, 0x8 and 0x10. For example, a canApplyCashAmount change sets only 0x4, which
        // misses this mask, so the account views are not touched.
        if ((dirtyFlags & 0x1aL) != 0) {

                if (centerData != null) {
                    // read centerData.cashAccount
                    centerDataCashAccount = centerData.getCashAccount();
                }

                // read StringUtil.isEmpty(centerData.cashAccount)
                centerDataCashAccountIsEmpty = org.kymjs.kjframe.tools.StringUtil.isEmpty(centerDataCashAccount);
                // read AndroidUtil.hidePhoneNo(centerData.cashAccount)
                centerDataCashAccountMboundView1AndroidStringHidePhoneNo = com.belromex.tools.AndroidUtil.hidePhoneNo(centerDataCashAccount);
            if((dirtyFlags & 0x1aL) != 0) {

                if(centerDataCashAccountIsEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // One empty check feeds both the link text and, negated, the submit button, so the
                // two always agree with each other.
                if (centerDataCashAccountIsEmpty) {
                    // read @string/goto_setting
                    tvSettingAndroidStringGotoChangeCenterDataCashAccountTvSubmitEnabledTvSettingAndroidStringGotoSetting = tvSetting.getResources().getString(com.belromex.R.string.goto_setting);
                }
                else {
                    // read @string/goto_change
                    tvSettingAndroidStringGotoChangeCenterDataCashAccountTvSubmitEnabledTvSettingAndroidStringGotoSetting = tvSetting.getResources().getString(com.belromex.R.string.goto_change);
                }

                // read !StringUtil.isEmpty(centerData.cashAccount)
                centerDataCashAccountNotEmpty = !centerDataCashAccountIsEmpty;
        }
        // Views are written only after both blocks have run. Each write is guarded by the same
        // mask that computed its value, so a skipped block never writes its null default.
        if ((dirtyFlags & 0x17L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, centerDataApplyCashAmountCanApplyCashAmountLong);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, centerDataCashAccountMboundView1AndroidStringHidePhoneNo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSetting, tvSettingAndroidStringGotoChangeCenterDataCashAccountTvSubmitEnabledTvSettingAndroidStringGotoSetting);
            // Submit stays disabled whenever the empty check on cashAccount reports true.
            this.tvSubmit.setEnabled(centerDataCashAccountNotEmpty);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag bits
        0x1L: centerData.applyCashAmount
        0x2L: centerData
        0x4L: field of centerData.applyCashAmount
        0x8L: field of centerData
        0x10L: invalidate all
        0x20L / 0x40L: cash account set / empty
    */
}
