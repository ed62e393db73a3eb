/*
 * Base for fragments whose layout is inflated through data binding. onCreateView inflates
 * getLayoutRes, ties the binding to the view lifecycle, and calls initViewsAfterBind before
 * returning the root. The inherited getLayoutId and initViews are stubbed out, so subclasses
 * supply the two abstract methods instead. BaseFragment2.onViewCreated still runs afterwards,
 * calling the empty initViews and then initData.
 */
package com.cyvivio.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class BaseBindingFragment<DB extends ViewDataBinding> extends BaseFragment2 {
    protected DB binding;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, getLayoutRes(), container, false);
        this.binding.setLifecycleOwner(getViewLifecycleOwner());
        this.initViewsAfterBind();
        return this.binding.getRoot();
    }

    @Deprecated
    @Override
    protected void initViews(View view) {
    }

    @Deprecated
    @Override
    protected int getLayoutId() {
        return 0;
    }

    protected abstract int getLayoutRes();

    protected abstract void initViewsAfterBind();
}
