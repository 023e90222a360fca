// Stand-in for the data-binding runtime's DataBinderMapper (see Observable.java): builds the binding
// class for a layout. The app's own androidx.databinding.DataBinderMapperImpl names its layouts.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    /** The binding of the layout layoutId over view, or null when the layout has no binding. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
