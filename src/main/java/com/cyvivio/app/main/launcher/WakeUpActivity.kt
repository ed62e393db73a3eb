/*
 * Handles an incoming URI when the activity is opened. It logs the URI's parts and its "page"
 * query parameter, then starts LauncherActivity unless H5UrlManager reports debug mode, and
 * finally finishes. The work runs from bindListeners. An intent without data skips all of this, so
 * the activity stays open.
 */
package com.cyvivio.app.main.launcher

import android.content.Intent

import com.cyvivio.app.R
import com.cyvivio.app.base.BaseActivity
import com.cyvivio.util.H5UrlManager

import unnamed.PrintUtils

class WakeUpActivity : BaseActivity() {
    private val TAG = "WakeUpActivity"

    override fun getLayoutResId(): Int {
        return R.layout.activity_wake_up;
    }

    override fun initViews() {

    }

    override fun bindListeners() {
        handleIntent()

    }

    private fun handleIntent() {
        intent.data?.apply {
            val url = this.toString()
            val log =
                "url:" + url + ", [scheme:" + scheme + ", host:" + host + ", port:" + port +
                        ", path:" + path + ", query:" + query + "]"

            PrintUtils.debugLog.infoTagged(TAG, log)

            val key = "page"
            // The page value is only logged here. A missing parameter is logged as an empty
            // string.
            val page = this.getQueryParameter(key) ?: ""
            PrintUtils.debugLog.infoTagged(
                TAG,
                "page:$page, isAlive=${H5UrlManager.isDebugMode()}, " +
                        "isMainActive=${H5UrlManager.isH5Ready()}"
            )

            // In debug mode the activity closes without launching anything.
            if (!H5UrlManager.isDebugMode()) {
                //启动主Activity
                val intent = Intent(this@WakeUpActivity, LauncherActivity::class.java)
                startActivity(intent)
            }
            finish()
        }
    }
}
