// Stand-in for the data-binding runtime's DataBindingComponent (see Observable.java). The app declares
// no binding adapters of its own, so the component carries nothing.
package androidx.databinding;

public interface DataBindingComponent {
}
