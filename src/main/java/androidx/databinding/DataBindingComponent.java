package androidx.databinding;

/**
 * What the data binding compiler would generate: no binding adapter of the app needs an instance,
 * so it has no getters.
 */
public interface DataBindingComponent {
}
