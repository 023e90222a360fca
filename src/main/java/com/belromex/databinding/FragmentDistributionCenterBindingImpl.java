/*
 * Binds a distribution-center screen to two variables: a DistributionCenterInfo that supplies
 * amounts, withdrawal days and the clear and canApply flags, and a DistributionCenterPresenter
 * that receives clicks. Setters and field-change callbacks only OR bits into mDirtyFlags under a
 * lock and then request a rebind. executeBindings later takes and clears those bits and recomputes
 * only the view values whose masks they hit. Three observable objects are tracked under local
 * field ids 0, 1 and 2 (applyCashAmount, centerData and dsConfig), and they are re-registered on
 * each binding pass. Clicks reach the presenter through cached per-action listener objects or, for
 * three views, through numbered callbacks handled in _internalCallbackOnClick.
 */
package com.belromex.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.quamevik.ymLifeStyle.R;
import com.belromex.tools.AndroidUtil;

/**
 * The class also implements the callback Listener interface, so the numbered OnClickListener
 * objects built in the constructor can send their source id back to this binding.
 */
public class FragmentDistributionCenterBindingImpl extends FragmentDistributionCenterBinding implements com.belromex.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views with no binding expression of their own are found by id and stored at fixed slots in
     * the bindings array: titleBar at 19, nv_scrollview at 20 and mh_head_back at 21.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleBar, 19);
        sViewsWithIds.put(com.belromex.R.id.nv_scrollview, 20);
        sViewsWithIds.put(R.id.mh_head_back, 21);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.view.View mboundView10;
    @NonNull
    private final com.allen.library.SuperTextView mboundView11;
    @NonNull
    private final android.view.View mboundView12;
    @NonNull
    private final android.widget.LinearLayout mboundView13;
    @NonNull
    private final com.allen.library.SuperTextView mboundView14;
    @NonNull
    private final com.allen.library.SuperTextView mboundView15;
    @NonNull
    private final com.allen.library.SuperTextView mboundView16;
    @NonNull
    private final android.widget.LinearLayout mboundView17;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final com.allen.library.SuperTextView mboundView8;
    @NonNull
    private final com.allen.library.SuperTextView mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * The three numbered callbacks are final and never depend on a variable. They are attached
     * once, whenever the invalidate-all bit 0x1000 is processed.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    /**
     * These five listener holders start as null and are created the first time a presenter is
     * bound. Later rebinds reuse the same instance and only swap its target through setValue.
     */
    private OnClickListenerImpl mIntentActionIntentToPromoteDetailAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mIntentActionIntentToGeneralPpromotionalAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mIntentActionIntentToCashBackAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mIntentActionIntentToWithdrawalAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mIntentActionIntentToMainPromotionAndroidViewViewOnClickListener;

    public FragmentDistributionCenterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // The array size 22 covers binding indices 0 to 21, which includes the three id-mapped
        // slots 19, 20 and 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentDistributionCenterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable local fields, matching the ids 0, 1 and 2 that
        // onFieldChange dispatches. The remaining arguments pass the views at indices 21, 20, 18,
        // 19, 7 and 2 to the superclass, which holds them.
        super(bindingComponent, root, 3
            , (com.belromex.widget.wave.MultiWaveHeader) bindings[21]
            , (androidx.core.widget.NestedScrollView) bindings[20]
            , (com.allen.library.SuperTextView) bindings[18]
            , (com.belromex.view.TitleBar) bindings[19]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.view.View) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (com.allen.library.SuperTextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.view.View) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.LinearLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (com.allen.library.SuperTextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (com.allen.library.SuperTextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (com.allen.library.SuperTextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.LinearLayout) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (com.allen.library.SuperTextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (com.allen.library.SuperTextView) bindings[9];
        this.mboundView9.setTag(null);
        this.stApplayAgain.setTag(null);
        this.tvAllForecast.setTag(null);
        this.tvCanApplyCashAmount.setTag(null);
        // Links the root view to this binding, so the binding can later be looked up from the
        // root.
        setRootTag(root);
        // listeners
        mCallback2 = new com.belromex.generated.callback.OnClickListener(this, 2);
        mCallback1 = new com.belromex.generated.callback.OnClickListener(this, 1);
        mCallback3 = new com.belromex.generated.callback.OnClickListener(this, 3);
        // Called last, once every view field and callback exists, so that the first binding pass
        // has all of its targets.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This plain assignment replaces any pending bits. That is enough, because every
                // mask tested in executeBindings includes 0x1000, so a full pass recomputes and
                // sets every value.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero bit counts as pending, including the derived branch bits. The check
            // reads the field under the same lock the setters use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids centerData and intentAction match the ones passed to notifyPropertyChanged in the setters. An
        // unknown id returns false, and a value of the wrong type throws ClassCastException.
        if (com.belromex.BR.centerData == variableId) {
            setCenterData((com.belromex.bean.DistributionCenterInfo) variable);
        }
        else if (com.belromex.BR.intentAction == variableId) {
            setIntentAction((com.belromex.bean.DistributionCenterPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCenterData(@Nullable com.belromex.bean.DistributionCenterInfo CenterData) {
        // Registers the new object under local field id 1, so its property changes are routed
        // through onFieldChange case 1 to onChangeCenterData. This runs before the field is
        // assigned.
        updateRegistration(1, CenterData);
        this.mCenterData = CenterData;
        synchronized(this) {
            // Bit 0x2 is included in every centerData-dependent mask (0x10f3, 0x1202, 0x1113,
            // 0x1c06), so replacing centerData recomputes amounts, visibility, the enabled state
            // and the withdraw-day text together.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.belromex.BR.centerData);
        super.requestRebind();
    }
    @Override
    public void setIntentAction(@Nullable com.belromex.bean.DistributionCenterPresenter IntentAction) {
        // Unlike centerData, the presenter is not registered for observation. Only replacing the
        // presenter, which sets bit 0x8, rewires the listeners.
        this.mIntentAction = IntentAction;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(com.belromex.BR.intentAction);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the first argument given to updateRegistration for that object. A
        // true result reports that the change needs a rebind; unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeCenterDataApplyCashAmount((com.belromex.bean.DistributionCenterInfo.ApplyCashAmountEntity) object, fieldId);
            case 1 :
                return onChangeCenterData((com.belromex.bean.DistributionCenterInfo) object, fieldId);
            case 2 :
                return onChangeCenterDataDsConfig((com.belromex.bean.DistributionCenterInfo.DsConfigEntity) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCenterDataApplyCashAmount(com.belromex.bean.DistributionCenterInfo.ApplyCashAmountEntity CenterDataApplyCashAmount, int fieldId) {
        // Field id _all is treated as a change to the whole entity, so it raises the same bit as
        // replacing it. Ids canApplyCashAmount, haveApplyCashAmount, todayForecast and allForecast each map to the bit of one amount text.
        if (fieldId == com.belromex.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == com.belromex.BR.canApplyCashAmount) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == com.belromex.BR.haveApplyCashAmount) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == com.belromex.BR.todayForecast) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == com.belromex.BR.allForecast) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCenterData(com.belromex.bean.DistributionCenterInfo CenterData, int fieldId) {
        // Field id _all counts as replacing centerData. Id canApply drives the withdraw button's enabled
        // state, and id clear drives the clear-dependent visibility.
        if (fieldId == com.belromex.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == com.belromex.BR.canApply) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == com.belromex.BR.clear) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCenterDataDsConfig(com.belromex.bean.DistributionCenterInfo.DsConfigEntity CenterDataDsConfig, int fieldId) {
        // Both ids withdrawDepositStart and withdrawDepositEnd feed only the withdraw-day text of view 5, through mask 0x1c06.
        if (fieldId == com.belromex.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == com.belromex.BR.withdrawDepositStart) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == com.belromex.BR.withdrawDepositEnd) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and zeroed inside the lock, so any change that arrives while views
        // are being updated sets fresh bits and is handled in a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each local keeps its default unless its mask matches. Every view setter below is guarded
        // by the same mask as the value it uses, so a default is never written to a view by
        // mistake.
        java.lang.String androidUtilGetDoublePriceCenterDataApplyCashAmountTodayForecast = null;
        java.lang.String androidUtilGetDoublePriceCenterDataApplyCashAmountHaveApplyCashAmount = null;
        java.lang.String androidUtilGetDoublePriceCenterDataApplyCashAmountAllForecast = null;
        java.lang.String androidUtilGetDoublePriceCenterDataApplyCashAmountCanApplyCashAmount = null;
        double centerDataApplyCashAmountCanApplyCashAmount = 0;
        com.belromex.bean.DistributionCenterPresenter intentAction = mIntentAction;
        com.belromex.bean.DistributionCenterInfo centerData = mCenterData;
        com.belromex.bean.DistributionCenterInfo.ApplyCashAmountEntity centerDataApplyCashAmount = null;
        com.belromex.bean.DistributionCenterInfo.DsConfigEntity centerDataDsConfig = null;
        int withdrawDepositStart = 0;
        int withdrawDepositEnd = 0;
        boolean withdrawDepositStartEqualsEnd = false;
        boolean centerDataClear = false;
        int centerDataClearViewVisibleViewGone = 0;
        int centerDataClearViewGoneViewVisible = 0;
        int centerDataClearViewVisibleViewInvisible = 0;
        boolean centerDataCanApply = false;
        boolean centerDataApplyCashAmountCanApplyCashAmountPositive = false;
        boolean mboundView4Enabled = false;
        java.lang.String monthlyWithdrawDepositStart = null;
        java.lang.String withdrawDepositRangeText = null;
        java.lang.String withdrawDepositDayText = null;
        java.lang.String mboundView5Text = null;
        OnClickListenerImpl intentActionIntentToPromoteDetailAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 intentActionIntentToGeneralPpromotionalAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 intentActionIntentToCashBackAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 intentActionIntentToWithdrawalAndroidViewViewOnClickListener = null;
        OnClickListenerImpl4 intentActionIntentToMainPromotionAndroidViewViewOnClickListener = null;

        // Mask 0x1ff7 is every base bit except 0x8, so a pass where only the presenter changed
        // skips all reads from centerData.
        if ((dirtyFlags & 0x1ff7L) != 0) {
            // Example: if only todayForecast changes, the flags are 0x40. Then 0x40 & 0x10f3 is
            // non-zero, so this block runs, but among the four inner masks only 0x1043 matches, so
            // only mboundView6 gets new text.
            if ((dirtyFlags & 0x10f3L) != 0) {
                // read centerData.applyCashAmount
                centerDataApplyCashAmount = (centerData != null) ? centerData.getApplyCashAmount() : null;
                // Re-registering under id 0 on every pass lets a replaced applyCashAmount object
                // be observed. Its changes then go to onChangeCenterDataApplyCashAmount.
                updateRegistration(0, centerDataApplyCashAmount);

                if ((dirtyFlags & 0x1043L) != 0) {
                    // read AndroidUtil.getDoublePrice(centerData.applyCashAmount.todayForecast)
                    androidUtilGetDoublePriceCenterDataApplyCashAmountTodayForecast = AndroidUtil.getDoublePrice((centerDataApplyCashAmount != null) ? centerDataApplyCashAmount.getTodayForecast() : 0.0);
                }
                if ((dirtyFlags & 0x1023L) != 0) {
                    // read AndroidUtil.getDoublePrice(centerData.applyCashAmount.haveApplyCashAmount)
                    androidUtilGetDoublePriceCenterDataApplyCashAmountHaveApplyCashAmount = AndroidUtil.getDoublePrice((centerDataApplyCashAmount != null) ? centerDataApplyCashAmount.getHaveApplyCashAmount() : 0.0);
                }
                if ((dirtyFlags & 0x1083L) != 0) {
                    // read AndroidUtil.getDoublePrice(centerData.applyCashAmount.allForecast)
                    androidUtilGetDoublePriceCenterDataApplyCashAmountAllForecast = AndroidUtil.getDoublePrice((centerDataApplyCashAmount != null) ? centerDataApplyCashAmount.getAllForecast() : 0.0);
                }
                if ((dirtyFlags & 0x1013L) != 0) {
                    // If applyCashAmount is null, the amount keeps its default 0, so the formatted
                    // text is that of 0.0.
                    if (centerDataApplyCashAmount != null) {
                        // read centerData.applyCashAmount.canApplyCashAmount
                        centerDataApplyCashAmountCanApplyCashAmount = centerDataApplyCashAmount.getCanApplyCashAmount();
                    }
                    // read AndroidUtil.getDoublePrice(centerData.applyCashAmount.canApplyCashAmount)
                    androidUtilGetDoublePriceCenterDataApplyCashAmountCanApplyCashAmount = AndroidUtil.getDoublePrice(centerDataApplyCashAmountCanApplyCashAmount);
                }
            }
            // With no centerData, clear stays false, which selects the not-clear visibility set
            // below.
            if ((dirtyFlags & 0x1202L) != 0) {
                if (centerData != null) {
                    // read centerData.isClear()
                    centerDataClear = centerData.isClear();
                }
                if ((dirtyFlags & 0x1202L) != 0) {
                    if (centerDataClear) {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x400000L;
                    }
                    else {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x200000L;
                    }
                }

                // read centerData.isClear() ? View.VISIBLE : View.GONE
                centerDataClearViewVisibleViewGone = ((centerDataClear) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read centerData.isClear() ? View.GONE : View.VISIBLE
                centerDataClearViewGoneViewVisible = ((centerDataClear) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read centerData.isClear() ? View.VISIBLE : View.INVISIBLE
                centerDataClearViewVisibleViewInvisible = ((centerDataClear) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            // Mask 0x1113 adds the canApply bit 0x100 to the canApplyCashAmount bits, because the
            // withdraw button's enabled state depends on both values.
            if ((dirtyFlags & 0x1113L) != 0) {
                // read centerData.canApply
                centerDataCanApply = (centerData != null) ? centerData.getCanApply() : false;

                if ((dirtyFlags & 0x1113L) != 0) {
                    // Bit 0x40000 marks a true canApply in this pass. It gates the
                    // amount-greater-than-zero check further down, which is needed only when
                    // canApply holds.
                    if (centerDataCanApply) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
            }
            if ((dirtyFlags & 0x1c06L) != 0) {
                // read centerData.dsConfig
                centerDataDsConfig = (centerData != null) ? centerData.getDsConfig() : null;
                // Registers dsConfig under id 2, so its start and end changes come back through
                // onFieldChange case 2.
                updateRegistration(2, centerDataDsConfig);

                // With no dsConfig, both days stay 0, compare equal, and the single-day text is
                // built with day 0.
                if (centerDataDsConfig != null) {
                    // read centerData.dsConfig.withdrawDepositEnd
                    withdrawDepositEnd = centerDataDsConfig.getWithdrawDepositEnd();
                    // read centerData.dsConfig.withdrawDepositStart
                    withdrawDepositStart = centerDataDsConfig.getWithdrawDepositStart();
                }
                // read centerData.dsConfig.withdrawDepositStart == centerData.dsConfig.withdrawDepositEnd
                withdrawDepositStartEqualsEnd = withdrawDepositStart == withdrawDepositEnd;

                if ((dirtyFlags & 0x1c06L) != 0) {
                    // Bit 0x10000 for equal days or 0x8000 for different days picks which of the
                    // two texts is built in the 0x18000 block.
                    if (withdrawDepositStartEqualsEnd) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
            }
        }
        if ((dirtyFlags & 0x1008L) != 0) {
                // With a null presenter, the five listener locals stay null, and the
                // setOnClickListener calls below then remove the previous listeners.
                if (intentAction != null) {
                    // read intentAction::intentToPromoteDetail
                    intentActionIntentToPromoteDetailAndroidViewViewOnClickListener = ((mIntentActionIntentToPromoteDetailAndroidViewViewOnClickListener == null) ? (mIntentActionIntentToPromoteDetailAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mIntentActionIntentToPromoteDetailAndroidViewViewOnClickListener).setValue(intentAction);
                    // read intentAction::intentToGeneralPpromotional
                    intentActionIntentToGeneralPpromotionalAndroidViewViewOnClickListener = ((mIntentActionIntentToGeneralPpromotionalAndroidViewViewOnClickListener == null) ? (mIntentActionIntentToGeneralPpromotionalAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mIntentActionIntentToGeneralPpromotionalAndroidViewViewOnClickListener).setValue(intentAction);
                    // read intentAction::intentToCashBack
                    intentActionIntentToCashBackAndroidViewViewOnClickListener = ((mIntentActionIntentToCashBackAndroidViewViewOnClickListener == null) ? (mIntentActionIntentToCashBackAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mIntentActionIntentToCashBackAndroidViewViewOnClickListener).setValue(intentAction);
                    // read intentAction::intentToWithdrawal
                    intentActionIntentToWithdrawalAndroidViewViewOnClickListener = ((mIntentActionIntentToWithdrawalAndroidViewViewOnClickListener == null) ? (mIntentActionIntentToWithdrawalAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mIntentActionIntentToWithdrawalAndroidViewViewOnClickListener).setValue(intentAction);
                    // read intentAction::intentToMainPromotion
                    intentActionIntentToMainPromotionAndroidViewViewOnClickListener = ((mIntentActionIntentToMainPromotionAndroidViewViewOnClickListener == null) ? (mIntentActionIntentToMainPromotionAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mIntentActionIntentToMainPromotionAndroidViewViewOnClickListener).setValue(intentAction);
                }
        }
        // Reached only when canApply was true in this pass. applyCashAmount is read again here
        // because a change to canApply alone (0x100) does not match mask 0x10f3, so the amount
        // would otherwise still be 0.
        if ((dirtyFlags & 0x40000L) != 0) {
                if (centerData != null) {
                    // read centerData.applyCashAmount
                    centerDataApplyCashAmount = centerData.getApplyCashAmount();
                }
                updateRegistration(0, centerDataApplyCashAmount);

                if (centerDataApplyCashAmount != null) {
                    // read centerData.applyCashAmount.canApplyCashAmount
                    centerDataApplyCashAmountCanApplyCashAmount = centerDataApplyCashAmount.getCanApplyCashAmount();
                }
                // read centerData.applyCashAmount.canApplyCashAmount > 0
                centerDataApplyCashAmountCanApplyCashAmountPositive = centerDataApplyCashAmountCanApplyCashAmount > 0.0;
        }
        // The prefix is built only when one of the two branch bits was set, so
        // withdrawDepositStart and withdrawDepositEnd hold this pass's values.
        if ((dirtyFlags & 0x18000L) != 0) {
                // read @string/monthly + centerData.dsConfig.withdrawDepositStart
                monthlyWithdrawDepositStart = mboundView5.getResources().getString(com.belromex.R.string.monthly) + withdrawDepositStart;

            if ((dirtyFlags & 0x8000L) != 0) {
                    // start and end days differ: show the range
                    withdrawDepositRangeText = monthlyWithdrawDepositStart + mboundView5.getResources().getString(com.belromex.R.string.date_dash) + withdrawDepositEnd + mboundView5.getResources().getString(com.belromex.R.string.apply_for);
            }
            if ((dirtyFlags & 0x10000L) != 0) {
                    // start and end days are equal: show a single day
                    withdrawDepositDayText = monthlyWithdrawDepositStart + mboundView5.getResources().getString(com.belromex.R.string.apply_for);
            }
        }
        if ((dirtyFlags & 0x1c06L) != 0) {
                // Only the text whose branch bit was set is non-null, and this choice uses the
                // same equality test, so it always picks the text that was built.
                mboundView5Text = ((withdrawDepositStartEqualsEnd) ? (withdrawDepositDayText) : (withdrawDepositRangeText));
        }
        if ((dirtyFlags & 0x1113L) != 0) {
                // read centerData.canApply ? centerData.applyCashAmount.canApplyCashAmount > 0 : false
                mboundView4Enabled = ((centerDataCanApply) ? (centerDataApplyCashAmountCanApplyCashAmountPositive) : (false));
        }
        if ((dirtyFlags & 0x1000L) != 0) {
            // The description view, the withdraw button and stApplayAgain use the numbered
            // callbacks. Those read the current centerData when clicked, so they never need
            // rewiring when data changes.
            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView4.setOnClickListener(mCallback2);
            this.stApplayAgain.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x1202L) != 0) {
            // Views 10 and 11 and views 12 and 13 are shown in opposite states, so exactly one of
            // the two pairs is visible.
            this.mboundView10.setVisibility(centerDataClearViewVisibleViewGone);
            this.mboundView11.setVisibility(centerDataClearViewVisibleViewGone);
            this.mboundView12.setVisibility(centerDataClearViewGoneViewVisible);
            this.mboundView13.setVisibility(centerDataClearViewGoneViewVisible);
            this.mboundView17.setVisibility(centerDataClearViewVisibleViewInvisible);
        }
        if ((dirtyFlags & 0x1008L) != 0) {
            // mboundView11 and mboundView14 share the same promote-detail listener instance.
            this.mboundView11.setOnClickListener(intentActionIntentToPromoteDetailAndroidViewViewOnClickListener);
            this.mboundView14.setOnClickListener(intentActionIntentToPromoteDetailAndroidViewViewOnClickListener);
            this.mboundView15.setOnClickListener(intentActionIntentToGeneralPpromotionalAndroidViewViewOnClickListener);
            this.mboundView16.setOnClickListener(intentActionIntentToMainPromotionAndroidViewViewOnClickListener);
            this.mboundView8.setOnClickListener(intentActionIntentToCashBackAndroidViewViewOnClickListener);
            this.mboundView9.setOnClickListener(intentActionIntentToWithdrawalAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x1023L) != 0) {
            // haveApplyCashAmount goes to mboundView3, todayForecast to mboundView6, allForecast
            // to tvAllForecast and canApplyCashAmount to tvCanApplyCashAmount. Each text is
            // guarded by its own field bit.
            TextViewBindingAdapter.setText(this.mboundView3, androidUtilGetDoublePriceCenterDataApplyCashAmountHaveApplyCashAmount);
        }
        if ((dirtyFlags & 0x1113L) != 0) {
            this.mboundView4.setEnabled(mboundView4Enabled);
        }
        if ((dirtyFlags & 0x1c06L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView5, mboundView5Text);
        }
        if ((dirtyFlags & 0x1043L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView6, androidUtilGetDoublePriceCenterDataApplyCashAmountTodayForecast);
        }
        if ((dirtyFlags & 0x1083L) != 0) {
            TextViewBindingAdapter.setText(this.tvAllForecast, androidUtilGetDoublePriceCenterDataApplyCashAmountAllForecast);
        }
        if ((dirtyFlags & 0x1013L) != 0) {
            TextViewBindingAdapter.setText(this.tvCanApplyCashAmount, androidUtilGetDoublePriceCenterDataApplyCashAmountCanApplyCashAmount);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View view) {
        // localize variables for thread safety
        com.belromex.bean.DistributionCenterInfo centerData = mCenterData;
        com.belromex.bean.DistributionCenterPresenter intentAction = mIntentAction;

        // Cases 1 and 2 pass centerData even when it is null, so the presenter must cope with
        // that. Case 3 needs both values, because it reads isClearAndOutTime from centerData. Any
        // other source id does nothing.
        switch (sourceId) {
            case 1: {
                if (intentAction != null) {
                    intentAction.descriptionClick(view, centerData);
                }
                break;
            }
            case 2: {
                if (intentAction != null) {
                    intentAction.withdrawClick(view, centerData);
                }
                break;
            }
            case 3: {
                if (intentAction != null && centerData != null) {
                    intentAction.intentToRegulation(view, centerData.isClearAndOutTime());
                }
                break;
            }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.belromex.bean.DistributionCenterPresenter value;
        /**
         * Returning null for a null presenter makes the caller attach no listener. Because of
         * that, onClick only runs while value is set.
         */
        public OnClickListenerImpl setValue(com.belromex.bean.DistributionCenterPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the clicked view to the presenter's promote-detail action. The other four
            // holder classes differ only in the presenter method they call.
            this.value.intentToPromoteDetail(view); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.belromex.bean.DistributionCenterPresenter value;
        public OnClickListenerImpl1 setValue(com.belromex.bean.DistributionCenterPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Calls intentToGeneralPpromotional on the presenter. This holder is attached to
            // mboundView15.
            this.value.intentToGeneralPpromotional(view); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.belromex.bean.DistributionCenterPresenter value;
        public OnClickListenerImpl2 setValue(com.belromex.bean.DistributionCenterPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Calls intentToCashBack on the presenter. This holder is attached to mboundView8.
            this.value.intentToCashBack(view); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.belromex.bean.DistributionCenterPresenter value;
        public OnClickListenerImpl3 setValue(com.belromex.bean.DistributionCenterPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Calls intentToWithdrawal on the presenter. This holder is attached to mboundView9.
            this.value.intentToWithdrawal(view); 
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.belromex.bean.DistributionCenterPresenter value;
        public OnClickListenerImpl4 setValue(com.belromex.bean.DistributionCenterPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Calls intentToMainPromotion on the presenter. This holder is attached to
            // mboundView16.
            this.value.intentToMainPromotion(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): centerData.applyCashAmount
        flag 1 (0x2L): centerData
        flag 2 (0x4L): centerData.dsConfig
        flag 3 (0x8L): intentAction
        flag 12 (0x1000L): invalidate all
    flag mapping end*/
}
