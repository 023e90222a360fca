package androidx.databinding;

import android.view.View;

import com.belromex.R;
import com.belromex.databinding.FragmentDistributionAccountChangeBindingImpl;
import com.belromex.databinding.FragmentDistributionCenterBindingImpl;
import com.belromex.databinding.FragmentDistributionDescriptionBindingImpl;
import com.belromex.databinding.FragmentDistributionWithdrawBindingImpl;

/**
 * The app's layouts that have a binding class, and the class of each; DataBindingUtil asks here.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.fragment_distribution_center) {
            return new FragmentDistributionCenterBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_distribution_description) {
            return new FragmentDistributionDescriptionBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_distribution_withdraw) {
            return new FragmentDistributionWithdrawBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_distribution_account_change) {
            return new FragmentDistributionAccountChangeBindingImpl(bindingComponent, view);
        }
        return null;
    }
}
