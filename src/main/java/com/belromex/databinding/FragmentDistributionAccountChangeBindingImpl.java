/*
 * Implements the account-change binding. setCenterData, or a property change on the watched
 * object, raises a dirty bit and requests a rebind. executeBindings later takes the bits, clears
 * them and writes the masked account into the TextView. The flags are read and written under this
 * object's lock, so a bit raised while a rebind is running is not lost when executeBindings zeroes
 * the field.
 */
package com.belromex.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.belromex.tools.AndroidUtil;

/**
 * Binds centerData.cashAccount (masked) to the text tagged binding_1 of the account-change layout.
 * Slot 0 follows centerData; bit 0x1 marks centerData or its cashAccount changed, 0x2 a full pass.
 */
public class FragmentDistributionAccountChangeBindingImpl extends FragmentDistributionAccountChangeBinding {

    @NonNull
    private final android.widget.TextView mboundView1;

    public FragmentDistributionAccountChangeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings looks for 2 tagged views, the root and binding_1; the two nulls mean the
        // layout has no included layouts and no id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private FragmentDistributionAccountChangeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0, which observes centerData for property changes.
        super(bindingComponent, root, 1);
        ((View) bindings[0]).setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        // The binding_N tags are cleared once the views are mapped, so they are not left on the
        // views.
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 alone stands for a full pass; executeBindings tests 0x3, so this bit redraws the
            // text just as a new centerData does.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other variable id returns false, which tells a generic caller that this layout has
        // no such variable.
        if (com.belromex.BR.centerData == variableId) {
            setCenterData((com.belromex.bean.DistributionCenterInfo) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setCenterData(@Nullable com.belromex.bean.DistributionCenterInfo CenterData) {
        // Registering slot 0 before the field is stored moves the observer from the old object to
        // the new one, so changes on a replaced object no longer trigger rebinds.
        updateRegistration(0, CenterData);
        this.mCenterData = CenterData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.belromex.BR.centerData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a cashAccount change, or a change to all of centerData's properties, needs a
        // rebind; any other property id or slot returns false and leaves the flags unchanged.
        if (localFieldId == 0 && (fieldId == com.belromex.BR._all || fieldId == com.belromex.BR.cashAccount)) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are taken and zeroed in one locked step, so anything set after this point
        // schedules the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x3 covers a new centerData, a cashAccount change and invalidateAll. A null centerData
        // or a null account clears the text instead of masking it.
        if ((dirtyFlags & 0x3L) != 0) {
            com.belromex.bean.DistributionCenterInfo centerData = mCenterData;
            String cashAccount = centerData != null ? centerData.getCashAccount() : null;
            TextViewBindingAdapter.setText(this.mboundView1, cashAccount == null ? null : AndroidUtil.hidePhoneNo(cashAccount));
        }
    }

    /**
     * All bits start set, so the first rebind after construction runs every binding.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
