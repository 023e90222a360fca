package androidx.databinding;

/**
 * The component that the data binding compiler generates for the app: the app declares no binding
 * adapters that need an instance, so it has no members.
 */
public interface DataBindingComponent {
}
