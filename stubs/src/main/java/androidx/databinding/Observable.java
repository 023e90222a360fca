// Stand-in for the data-binding runtime's Observable (androidx.databinding 9.0.0 is served only with
// lifecycle 2.6.1, which does not link against the framework used here). An object whose bindable
// properties tell registered callbacks when they change.
package androidx.databinding;

public interface Observable {

    void addOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    abstract class OnPropertyChangedCallback {
        /** propertyId is a BR id; 0 means every property of sender changed. */
        public abstract void onPropertyChanged(Observable sender, int propertyId);
    }
}
