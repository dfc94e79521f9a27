// Stands in for androidx.databinding.DataBindingComponent, which the data binding compiler generates per app (empty here: the app has no instance binding adapters).
package androidx.databinding;

public interface DataBindingComponent {
}
