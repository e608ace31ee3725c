// Stand-in for android.databinding.DataBindingComponent, which the data-binding build generates into
// an app: the generated bindings only pass it along. This app declares no binding adapters, so it has
// no members.
package android.databinding;

public interface DataBindingComponent {
}
