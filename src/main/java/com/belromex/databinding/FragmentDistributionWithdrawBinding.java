/*
 * Declares the typed handle for the distribution withdraw layout. Once the layout is inflated, it
 * exposes the amount input, the content container, the title bar and the setting and submit text
 * views as fields, next to the DistributionCenterInfo the layout displays. Every inflate and bind
 * overload resolves to this layout resource through the data binding runtime, which returns the
 * concrete subclass. That subclass implements setCenterData, storing the info in mCenterData and
 * refreshing the views.
 */
package com.belromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belromex.R;
import com.belromex.bean.DistributionCenterInfo;
import com.belromex.view.TitleBar;

public abstract class FragmentDistributionWithdrawBinding extends ViewDataBinding {
  @NonNull
  public final EditText etCash;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvSetting;

  @NonNull
  public final TextView tvSubmit;

  /**
   * Written only by the subclass setter, and getCenterData returns it as is. It is null before the
   * first set.
   */
  @Bindable
  protected DistributionCenterInfo mCenterData;

  /**
   * The subclass passes in the views it found in its bindings array. _localFieldCount is how many
   * observable slots it listens on.
   */
  protected FragmentDistributionWithdrawBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText etCash, LinearLayout llContent, TitleBar titleBar,
      TextView tvSetting, TextView tvSubmit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etCash = etCash;
    this.llContent = llContent;
    this.titleBar = titleBar;
    this.tvSetting = tvSetting;
    this.tvSubmit = tvSubmit;
  }

  public abstract void setCenterData(@Nullable DistributionCenterInfo centerData);

  @Nullable
  public DistributionCenterInfo getCenterData() {
    return mCenterData;
  }

  @NonNull
  public static FragmentDistributionWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and takes the path with no parent container, so the root is not
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDistributionWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDistributionWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends in this call with the withdraw layout resource.
    return ViewDataBinding.<FragmentDistributionWithdrawBinding>inflateInternal(inflater, R.layout.fragment_distribution_withdraw, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentDistributionWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDistributionWithdrawBinding>inflateInternal(inflater, R.layout.fragment_distribution_withdraw, null, false, component);
  }

  public static FragmentDistributionWithdrawBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDistributionWithdrawBinding bind(@NonNull View view,
      @Nullable Object component) {
    // For the cast to hold, view must be the root of an inflated withdraw layout.
    return (FragmentDistributionWithdrawBinding)bind(component, view, R.layout.fragment_distribution_withdraw);
  }
}
