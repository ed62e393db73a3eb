/*
 * Replacement of the androidx.databinding runtime, written for this app: the base of the app's
 * binding classes. It finds the layout's views (mapBindings), watches the LiveData a binding
 * registers (updateLiveDataRegistration) while its lifecycle owner is started, and runs the
 * subclass's executeBindings on the main thread after requestRebind.
 */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public abstract class ViewDataBinding {

    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final String LAYOUT_TAG_PREFIX = "layout/";

    private final View root;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LiveDataListener[] localFieldObservers;
    private LifecycleOwner lifecycleOwner;
    private boolean pendingRebind;
    private boolean isExecutingPendingBindings;

    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                pendingRebind = false;
            }
            executePendingBindings();
        }
    };

    /** Runs the bindings held back while the owner was not started. */
    private final DefaultLifecycleObserver onStartListener = new DefaultLifecycleObserver() {
        @Override
        public void onStart(LifecycleOwner owner) {
            executePendingBindings();
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.localFieldObservers = new LiveDataListener[localFieldCount];
    }

    /** The root view of the bound layout. */
    public View getRoot() {
        return root;
    }

    /**
     * The owner whose lifecycle the LiveData observations follow; null stops observing. Registered
     * LiveData move to the new owner.
     */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (lifecycleOwner == owner) {
            return;
        }
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(onStartListener);
        }
        lifecycleOwner = owner;
        if (owner != null) {
            owner.getLifecycle().addObserver(onStartListener);
        }
        for (LiveDataListener listener : localFieldObservers) {
            if (listener != null) {
                listener.observe(owner);
            }
        }
    }

    /** Runs executeBindings now if anything changed since the last pass (main thread). */
    public void executePendingBindings() {
        if (isExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        isExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            isExecutingPendingBindings = false;
        }
    }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    /** Called when registered LiveData localFieldId changes; true asks for a rebind. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /**
     * Schedules executePendingBindings on the main thread, once however often it is asked before it
     * runs; while the lifecycle owner is not started, the pending changes wait for its start.
     */
    protected void requestRebind() {
        if (lifecycleOwner != null
                && !lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        // On the next main-thread turn, whether or not the root is attached yet.
        mainHandler.post(rebindRunnable);
    }

    /**
     * Notifies observers of a bindable property. No caller adds property callbacks to a binding, so
     * there is nobody to tell.
     */
    public void notifyPropertyChanged(int fieldId) {
    }

    /** Marks root as the root of this binding. */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    /**
     * Watches liveData as local field localFieldId (null drops the field's watch). Returns true
     * when the registration changed.
     */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> liveData) {
        LiveDataListener listener = localFieldObservers[localFieldId];
        if (listener != null && listener.liveData == liveData) {
            return false;
        }
        if (listener != null) {
            listener.unregister();
            localFieldObservers[localFieldId] = null;
        }
        if (liveData == null) {
            return listener != null;
        }
        listener = new LiveDataListener(localFieldId, liveData);
        localFieldObservers[localFieldId] = listener;
        listener.observe(lifecycleOwner);
        return true;
    }

    private void handleFieldChange(int localFieldId, Object object) {
        if (onFieldChange(localFieldId, object, 0)) {
            requestRebind();
        }
    }

    /**
     * The views of a bound layout, by slot: the root at 0 unless it is tagged "layout/..._N", views
     * tagged "binding_N" at N, and views whose ids viewsWithIds names at the slot it gives.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String) {
            String text = (String) tag;
            if (isRoot && text.startsWith(LAYOUT_TAG_PREFIX)) {
                index = parseTrailingIndex(text);
            } else if (text.startsWith(BINDING_TAG_PREFIX)) {
                index = parseTrailingIndex(text);
            }
        }
        if (index < 0 && isRoot) {
            index = 0;
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static int parseTrailingIndex(String tag) {
        int underscore = tag.lastIndexOf('_');
        if (underscore < 0) {
            return -1;
        }
        try {
            return Integer.parseInt(tag.substring(underscore + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The layouts a binding layout includes. No binding of this app includes one (they all pass
     * null), so it carries nothing.
     */
    protected static class IncludedLayouts {
    }

    /** One registered LiveData: observes it under the binding's lifecycle owner. */
    private class LiveDataListener implements Observer<Object> {
        final int localFieldId;
        final LiveData<?> liveData;

        LiveDataListener(int localFieldId, LiveData<?> liveData) {
            this.localFieldId = localFieldId;
            this.liveData = liveData;
        }

        @SuppressWarnings("unchecked")
        void observe(LifecycleOwner owner) {
            ((LiveData<Object>) liveData).removeObserver(this);
            if (owner != null) {
                ((LiveData<Object>) liveData).observe(owner, this);
            }
        }

        @SuppressWarnings("unchecked")
        void unregister() {
            ((LiveData<Object>) liveData).removeObserver(this);
        }

        @Override
        public void onChanged(Object value) {
            handleFieldChange(localFieldId, liveData);
        }
    }
}
