/*
 * Declares the typed handle for the distribution description layout. It exposes the button and
 * title bar found in the inflated view tree and holds the DistributionCenterInfo the layout
 * displays. Each static inflate and bind overload ends in the data binding runtime with this
 * layout resource, and the runtime builds the concrete subclass. Callers then pass data in through
 * setCenterData, which the subclass implements by storing it in mCenterData and scheduling a view
 * refresh.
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

import com.allen.library.SuperButton;
import com.belromex.R;
import com.belromex.bean.DistributionCenterInfo;
import com.belromex.view.TitleBar;

public abstract class FragmentDistributionDescriptionBinding extends ViewDataBinding {
  @NonNull
  public final SuperButton sbLook;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Written only by the subclass setter and read back by getCenterData and the layout expressions.
   * It is null until a caller supplies data.
   */
  @Bindable
  protected DistributionCenterInfo mCenterData;

  /**
   * The generated subclass calls this after locating the views. _localFieldCount is the number of
   * observable slots that subclass registers listeners in.
   */
  protected FragmentDistributionDescriptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SuperButton sbLook, TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sbLook = sbLook;
    this.titleBar = titleBar;
  }

  public abstract void setCenterData(@Nullable DistributionCenterInfo centerData);

  @Nullable
  public DistributionCenterInfo getCenterData() {
    return mCenterData;
  }

  @NonNull
  public static FragmentDistributionDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the app-wide default binding component, then takes the no-parent path below, so the
    // root view is not attached to any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDistributionDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDistributionDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, and the runtime chooses the concrete binding class from
    // the layout resource.
    return ViewDataBinding.<FragmentDistributionDescriptionBinding>inflateInternal(inflater, R.layout.fragment_distribution_description, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentDistributionDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDistributionDescriptionBinding>inflateInternal(inflater, R.layout.fragment_distribution_description, null, false, component);
  }

  public static FragmentDistributionDescriptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDistributionDescriptionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that is already inflated. The cast holds only when view is the root of an
    // inflated description layout.
    return (FragmentDistributionDescriptionBinding)bind(component, view, R.layout.fragment_distribution_description);
  }
}
