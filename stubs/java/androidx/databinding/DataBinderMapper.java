/*
 * Replacement of the androidx.databinding runtime, written for this app: maps a layout id to the
 * binding class made for it. The data-binding compiler would generate androidx.databinding.DataBinderMapperImpl;
 * there is none here, so whoever brings a binding layout into the build writes that class (a
 * subclass of this one, with a public no-argument constructor) in src/main/java.
 */
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    /** The binding for a view inflated from layoutId, or null when layoutId has no binding. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
