/*
 * Declares the typed binding for the account-change layout: a subclass supplies setCenterData, and
 * inflate leaves layout creation to DataBindingUtil, which returns the generated binding for that
 * layout id. The variable is kept in mCenterData so that the getter here and the subclass's
 * binding pass both read the same field.
 */
package com.belromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belromex.R;
import com.belromex.bean.DistributionCenterInfo;

/**
 * Binding for the layout that changes the withdraw account: one variable, centerData, whose current
 * account is shown (masked) above the code of step one.
 */
public abstract class FragmentDistributionAccountChangeBinding extends ViewDataBinding {

  @Bindable
  protected DistributionCenterInfo mCenterData;

  protected FragmentDistributionAccountChangeBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations must store the value in mCenterData and schedule a rebind, because the getter
   * below only returns that field.
   */
  public abstract void setCenterData(@Nullable DistributionCenterInfo centerData);

  @Nullable
  public DistributionCenterInfo getCenterData() {
    return mCenterData;
  }

  @NonNull
  public static FragmentDistributionAccountChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the new view is not added
    // to it.
    return DataBindingUtil.inflate(inflater, R.layout.fragment_distribution_account_change, root, attachToRoot);
  }
}
