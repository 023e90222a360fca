/*
 * Builds the generated binding object for an inflated view and maps between layout ids, view tags
 * and bindable-property names, with no state of its own. getDataBinder compares the layout id
 * against the four distribution fragment layouts. getLayoutId recovers a layout id from a root
 * view's tag by reading the R.layout field of that name through reflection. convertBrIdToString
 * looks a property id up among BR's public fields.
 */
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
        // Any layout id outside these four gets null, meaning the layout has no binding class
        // here.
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

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // none of the app's binding layouts has a merge root, the only case with several root views
        return null;
    }

    /**
     * The layout of a root view's tag, "layout/<name>_0".
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/")) {
            return 0;
        }
        // The name runs up to the last underscore, so "layout/fragment_distribution_center_0"
        // gives "fragment_distribution_center".
        String name = tag.substring("layout/".length(), tag.lastIndexOf('_'));
        try {
            // A name with no such R.layout field throws NoSuchFieldException, which is caught
            // below and answered with 0, the same as a tag that is not a layout tag.
            return R.layout.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    @Override
    public String convertBrIdToString(int id) {
        // The first BR field whose value equals the id gives the name, e.g. 5 gives "centerData"
        // and 0 gives "_all"; an id with no field gives null.
        for (java.lang.reflect.Field field : com.belromex.BR.class.getFields()) {
            try {
                if (field.getInt(null) == id) {
                    return field.getName();
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return null;
    }
}
