/*
 * Base for list fragments. initViews binds the fixed bind layout, asks the subclass for its
 * adapter through createAdapter, then calls onViewReady, so both binding and adapterKt are usable
 * there.
 */
package com.cyvivio.app.base

import android.view.View
import com.cyvivio.app.base.recycler.FooterListAdapter
import unnamed.FragmentBindingLayout

abstract class AdapterFragment<T> : BaseFragment2(), AdapterHost<T> {

    var binding: FragmentBindingLayout? = null
        private set
    /**
     * Reading it before initViews throws, since it is lateinit.
     */
    lateinit var adapterKt: FooterListAdapter<T>

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bind_layout
    }

    override fun initViews(view: View?) {
        binding = FragmentBindingLayout.bind(view ?: requireView())
        adapterKt = createAdapter()
        onViewReady()
    }
}
