/*
 * Declares the typed binding for the distribution-center layout. The constructor receives the
 * views that were already found by id and keeps them in public final fields. The two bindable
 * variables are set through abstract setters that a subclass implements. inflate creates the
 * layout, while bind wraps a view that already exists; both go through DataBindingUtil with the
 * layout id, which yields the generated implementation.
 */
package com.belromex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.allen.library.SuperTextView;
import com.belromex.R;
import com.belromex.bean.DistributionCenterInfo;
import com.belromex.bean.DistributionCenterPresenter;
import com.belromex.view.TitleBar;
import com.belromex.widget.wave.MultiWaveHeader;

/**
 * Binding for the distribution-center layout: the views with ids, and two variables, centerData
 * (the amounts and settings shown) and intentAction (where the entries lead).
 */
public abstract class FragmentDistributionCenterBinding extends ViewDataBinding {
  @NonNull
  public final MultiWaveHeader mhHeadBack;

  @NonNull
  public final NestedScrollView nvScrollview;

  @NonNull
  public final SuperTextView stApplayAgain;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvAllForecast;

  @NonNull
  public final TextView tvCanApplyCashAmount;

  /**
   * Read by the subclass's binding pass; the getter returns whatever the last setCenterData
   * stored, and this may be null.
   */
  @Bindable
  protected DistributionCenterInfo mCenterData;

  @Bindable
  protected DistributionCenterPresenter mIntentAction;

  protected FragmentDistributionCenterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MultiWaveHeader mhHeadBack, NestedScrollView nvScrollview,
      SuperTextView stApplayAgain, TitleBar titleBar, TextView tvAllForecast,
      TextView tvCanApplyCashAmount) {
    // _localFieldCount is the number of observable slots the subclass watches for property
    // changes.
    super(_bindingComponent, _root, _localFieldCount);
    this.mhHeadBack = mhHeadBack;
    this.nvScrollview = nvScrollview;
    this.stApplayAgain = stApplayAgain;
    this.titleBar = titleBar;
    this.tvAllForecast = tvAllForecast;
    this.tvCanApplyCashAmount = tvCanApplyCashAmount;
  }

  /**
   * Setting a variable only schedules a rebind; the views change on the next frame or when
   * executePendingBindings runs.
   */
  public abstract void setCenterData(@Nullable DistributionCenterInfo centerData);

  @Nullable
  public DistributionCenterInfo getCenterData() {
    return mCenterData;
  }

  public abstract void setIntentAction(@Nullable DistributionCenterPresenter intentAction);

  @Nullable
  public DistributionCenterPresenter getIntentAction() {
    return mIntentAction;
  }

  @NonNull
  public static FragmentDistributionCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.fragment_distribution_center, root, attachToRoot);
  }

  public static FragmentDistributionCenterBinding bind(@NonNull View view) {
    // Uses the default DataBindingComponent; the cast holds only for a view that was inflated from
    // this layout.
    return (FragmentDistributionCenterBinding) bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.fragment_distribution_center);
  }
}
