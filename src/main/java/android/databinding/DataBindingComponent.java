package android.databinding;

/**
 * The app's binding component; its layouts use no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
