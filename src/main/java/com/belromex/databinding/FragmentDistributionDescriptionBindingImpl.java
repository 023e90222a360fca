/*
 * Keeps one TextView of the distribution description layout in step with a DistributionCenterInfo,
 * showing a monthly withdrawal window built from resource strings and the start and end values of
 * the info's dsConfig. Changes arrive from setCenterData or from property callbacks on the info
 * object and on its dsConfig, routed through onFieldChange. Each change sets a bit in mDirtyFlags
 * and asks for a rebind. executeBindings later takes and clears those bits under the object lock,
 * re-reads the data, re-registers on the current dsConfig and writes the text. The title bar and
 * button are only located here and are never bound to data.
 */
package com.belromex.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quamevik.ymLifeStyle.R;

public class FragmentDistributionDescriptionBindingImpl extends FragmentDistributionDescriptionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array that mapBindings fills. Slots 0 and 1, the root
     * and the text view, are found through their binding tags rather than through ids.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleBar, 2);
        sViewsWithIds.put(R.id.sb_look, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public FragmentDistributionDescriptionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // An array size of 4 covers slots 0 to 3: the root, the text view, the title bar and the
        // button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentDistributionDescriptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local field slots are used: 0 for centerData.dsConfig and 1 for centerData itself,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.allen.library.SuperButton) bindings[3]
            , (com.belromex.view.TitleBar) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the binding tag that was only needed to locate this view during mapBindings.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view so a later bind of the same root can find it.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills the text even if setCenterData
        // is never called. With no data, start and end stay 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x10 lies inside the 0x1f mask, so this single bit is
                // enough to recompute every expression.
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
        // centerData is the only variable id. Any other id returns false, telling the caller that this
        // layout has no such variable.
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
        // Moves the slot 1 listener from the previous info object to this one, so its _all
        // notifications reach onChangeCenterData.
        updateRegistration(1, CenterData);
        this.mCenterData = CenterData;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Tells observers of this binding's own properties that centerData changed.
        notifyPropertyChanged(com.belromex.BR.centerData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration. A true return makes the
        // runtime schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeCenterDataDsConfig((com.belromex.bean.DistributionCenterInfo.DsConfigEntity) object, fieldId);
            case 1 :
                return onChangeCenterData((com.belromex.bean.DistributionCenterInfo) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId _all means the whole dsConfig object changed; withdrawDepositStart and withdrawDepositEnd are its tracked fields.
     * Returning true schedules a rebind.
     */
    private boolean onChangeCenterDataDsConfig(com.belromex.bean.DistributionCenterInfo.DsConfigEntity CenterDataDsConfig, int fieldId) {
        if (fieldId == com.belromex.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == com.belromex.BR.withdrawDepositStart) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == com.belromex.BR.withdrawDepositEnd) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCenterData(com.belromex.bean.DistributionCenterInfo CenterData, int fieldId) {
        if (fieldId == com.belromex.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Any other property id on the info object returns false and leaves the views unchanged.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock means a change that lands while binding runs
            // sets fresh bits for another pass instead of being lost.
            mDirtyFlags = 0;
        }
        com.belromex.bean.DistributionCenterInfo centerData = mCenterData;
        java.lang.String centerDataDsConfigWithdrawDepositEndMboundView1AndroidStringNosCenterDataDsConfigWithdrawDepositStartMboundView1AndroidStringNodashMboundView1AndroidStringApplyMonthlyCenterDataDsConfigWithdrawDepositEnd = null;
        com.belromex.bean.DistributionCenterInfo.DsConfigEntity centerDataDsConfig = null;
        java.lang.String mboundView1AndroidStringNos = null;
        int centerDataDsConfigWithdrawDepositStart = 0;
        int centerDataDsConfigWithdrawDepositEnd = 0;
        java.lang.String mboundView1AndroidStringNodash = null;
        java.lang.String mboundView1AndroidStringApplyMonthly = null;

        // 0x1f covers bits 0x1 through 0x10, so any dirty bit rebuilds the whole string. This
        // layout has only the one bound expression.
        if ((dirtyFlags & 0x1fL) != 0) {

                if (centerData != null) {
                    // read centerData.dsConfig
                    centerDataDsConfig = centerData.getDsConfig();
                }
                // Re-registers slot 0 on whatever dsConfig the current info holds, so a replaced
                // dsConfig stops reporting and the new one starts reporting.
                updateRegistration(0, centerDataDsConfig);

                // If the info or its dsConfig is null, start and end keep their default of 0.
                if (centerDataDsConfig != null) {
                    // read centerData.dsConfig.withdrawDepositStart
                    centerDataDsConfigWithdrawDepositStart = centerDataDsConfig.getWithdrawDepositStart();
                    // read centerData.dsConfig.withdrawDepositEnd
                    centerDataDsConfigWithdrawDepositEnd = centerDataDsConfig.getWithdrawDepositEnd();
                }

                mboundView1AndroidStringApplyMonthly = mboundView1.getResources().getString(com.belromex.R.string.apply_monthly);
                mboundView1AndroidStringNodash = mboundView1.getResources().getString(com.belromex.R.string.no_dash);
                mboundView1AndroidStringNos = mboundView1.getResources().getString(com.belromex.R.string.nos);
                // @string/apply_monthly + start + @string/no_dash + end + @string/nos
                centerDataDsConfigWithdrawDepositEndMboundView1AndroidStringNosCenterDataDsConfigWithdrawDepositStartMboundView1AndroidStringNodashMboundView1AndroidStringApplyMonthlyCenterDataDsConfigWithdrawDepositEnd = mboundView1AndroidStringApplyMonthly + centerDataDsConfigWithdrawDepositStart + mboundView1AndroidStringNodash + centerDataDsConfigWithdrawDepositEnd + mboundView1AndroidStringNos;
        }
        if ((dirtyFlags & 0x1fL) != 0) {

            // With start 1 and end 15 the text is apply_monthly, "1", no_dash, "15" and nos joined
            // with no added spaces. With no data, both numbers appear as "0".
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, centerDataDsConfigWithdrawDepositEndMboundView1AndroidStringNosCenterDataDsConfigWithdrawDepositStartMboundView1AndroidStringNodashMboundView1AndroidStringApplyMonthlyCenterDataDsConfigWithdrawDepositEnd);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag bits
        0x1L: centerData.dsConfig
        0x2L: centerData
        0x4L, 0x8L: fields of centerData.dsConfig
        0x10L: invalidate all
    */
}
