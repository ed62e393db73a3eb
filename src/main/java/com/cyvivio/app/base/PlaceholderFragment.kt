/*
 * Empty fragment that only inflates the placeholder layout. Its view and data setup do nothing.
 */
package com.cyvivio.app.base

import android.view.View

class PlaceholderFragment : BaseFragment2() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_placeholder
    }

    override fun initViews(view: View?) {
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
