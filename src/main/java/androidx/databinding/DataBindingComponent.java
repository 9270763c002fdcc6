package androidx.databinding;

/**
 * The component the data-binding compiler writes for an app: it hands instance binding adapters
 * to the binding classes. No binding here asks it for one, so it has no members.
 */
public interface DataBindingComponent {
}
