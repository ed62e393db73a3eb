/*
 * Shows a notice list screen. start() builds the launch intent from the caller's bundle, or a new
 * one, and adds the title. onContentInflated puts a NoticeListFragment into the layout's container
 * with lazy loading switched off.
 */
package com.cyvivio.app.main.info.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.cyvivio.app.R
import com.cyvivio.app.base.AppBaseActivity
import unnamed.NoticeListFragment

class DhNoticeActivity : AppBaseActivity() {

    companion object {
        fun start(context: Context, title: String?, bundle: Bundle? = null) {
            val intent = Intent(context, DhNoticeActivity::class.java)
            // The caller's bundle is changed in place, and any "title" it already holds is
            // replaced.
            val extras = bundle ?: Bundle()
            extras.putString("title", title)
            intent.putExtras(extras)
            context.startActivity(intent)
        }
    }

    override fun loadData() {
    }

    override fun getContentLayoutId(): Int = R.layout.hq_activity_pdf_list

    override fun onContentInflated(view: View?) {
        var fragment: Fragment = NoticeListFragment(true)
        var bundle = Bundle()
        // With "lazyLoad" false, the fragment is meant to load its data when it is attached rather
        // than waiting to become visible.
        bundle.putBoolean("lazyLoad",false)
        fragment.arguments  = bundle
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fl,fragment)
        transaction.commit()
    }
}
