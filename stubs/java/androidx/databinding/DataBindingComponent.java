/*
 * Replacement of the androidx.databinding runtime, written for this app: the interface that
 * generated bindings receive for binding adapters. This app's bindings take no adapters from it,
 * so it declares nothing.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
