/*
 * Shows a web page inside this activity, hands the page a token, and reacts to calls coming from
 * the page's JavaScript bridge. Callers open it through start, which puts a url and title in the
 * extras, and onReadIntent copies them into fields. initViews looks up the views and decides
 * whether the share button shows. bindListeners sets the title and builds the web view. Each token
 * the view model posts is saved in H5UrlManager, synced into the web view, and followed by a
 * reload. Pause, resume, destroy and activity results are passed on to the web view.
 */
package com.cyvivio.app.main.web.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.cyvivio.app.base.BaseActivity
import com.cyvivio.app.main.web.SoftKeyboardResizer
import com.cyvivio.common.remote.entity.ValvoZaTokenBean
import com.cyvivio.util.H5UrlManager
import com.google.gson.annotations.SerializedName
import com.valvoza.shop.webcore.core.XEToken
import com.valvoza.shop.webcore.core.ValvoZaWeb
import com.valvoza.shop.webcore.core.bridge.JsBridgeListener
import com.valvoza.shop.webcore.core.bridge.JsCallbackResponse
import dz.app.quote.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.JsonUtils
import unnamed.ILogger
import unnamed.PrintUtils
import unnamed.TextLiveViewModel
import unnamed.UserSessionStore
import unnamed.ViewModelFactory
import unnamed.ViewUtils

class ValvoZaWebActivity : BaseActivity(), JsBridgeListener {
    private val viewModel by viewModels<TextLiveViewModel> { ViewModelFactory() }
    /**
     * Set only by checkShareIdentity and read once by setupShareButton, so a later change does not
     * update the button.
     */
    private var canShare = false
    private var webContainer: ViewGroup? = null
    private var title: String = ""
    private var url: String = ""
    private var titleView: TextView? = null
    /**
     * Stays null until loadWebUrl builds it, and every forwarding call uses ?., so events before
     * that point are dropped.
     */
    private var webView: ValvoZaWeb? = null

    private var shareButton: TextView? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_valvoza_web
    }

    override fun initViews() {
        webContainer = findViewById(R.id.web_layout)
        titleView = findViewById(R.id.tv_title)
        shareButton = findViewById(R.id.tv_function)
        bindBackButton()
        // Must run before setupShareButton, because the button's visibility is read from canShare
        // at that moment.
        checkShareIdentity()
        setupShareButton()
    }

    override fun onReadIntent(bundle: Bundle?) {
        bundle?.let {
            // A missing key gives an empty string, and a null bundle leaves both fields at their
            // empty defaults.
            url = it.getString("url", "")
            title = it.getString("title", "")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webView?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SoftKeyboardResizer.attach(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.onDestroy()
    }

    /**
     * Code 1 copies a share link from a JSON payload, 2 asks the view model to load broadcasts,
     * and 4 sets the title. Any other code is only logged.
     */
    override fun onJsInteract(actionType: Int, c: JsCallbackResponse?) {
        PrintUtils.debugLog.debug("onJsInteract", "actionType = $actionType , response = ${c?.responseData?: ""}")
        when (actionType) {
            1 -> {
                val copyContent = c?.responseData?: ""
                copyShareContent(copyContent)
            }
            2 -> {
                val content = c?.responseData?: ""
                PrintUtils.debugLog.debug("onJsInteract 登录", content)
                // Any token the view model later emits reaches onTokenUpdated through the observer
                // registered in bindListeners.
                viewModel.loadTextBroadcasts()
            }
            4 -> {
                // The bridge may call back off the main thread
                lifecycleScope.launch(context = Dispatchers.Main) {
                    titleView?.text = c?.responseData ?: ""
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun bindListeners() {
        // Every emission saves the token and reloads the page, even when the token has not
        // changed.
        viewModel.valvozaToken.observe(this) {
            onTokenUpdated(it)
        }
        titleView?.text = title
        // If webContainer was not found in initViews, loadWebUrl does nothing and no page is
        // shown.
        loadWebUrl(url)
    }

    private fun onTokenUpdated(bean: ValvoZaTokenBean) {
        H5UrlManager.setValvozaToken(bean)
        syncTokenAndReload()
    }

    private fun setupShareButton() {
        shareButton?.run {
            visibility = if (canShare) View.VISIBLE else View.GONE
            setTextSize(16f)
            setTextColor(Color.BLACK)
            text = getString(R.string.share_copy_link)
            setOnClickListener { onShareClick(it) }
        }
    }

    private fun onShareClick(view: View) {
        webView?.share()
    }

    private fun checkShareIdentity() {
        val identities = UserSessionStore.getUserInfo(this)?.identities
        // Sharing is allowed only when the identities list contains 4. Missing user info or a null
        // list gives false.
        canShare =  identities?.contains(4) == true
    }

    private fun syncTokenAndReload() {
        val valvozaToken = H5UrlManager.getValvozaToken()
        // A missing token or missing fields become empty strings, so sync is still called, for
        // example with XEToken("", "").
        webView?.sync(XEToken(valvozaToken?.tokenKey?: "", valvozaToken?.tokenValue?: ""))
        webView?.reload()
    }

    private fun loadWebUrl(url: String) {
        webContainer?.let {
            // The web view fills the container.
            webView = ValvoZaWeb.with(this).setWebParent(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultUI()
                .useDefaultTopIndicator(ViewUtils.resolveAttrColor(this, R.attr.colorPrimaryDark))
                .buildWeb().loadUrl(url)
            // The URL is loaded first, then the token is synced and the page reloaded, so the page
            // ends up loaded with the current token.
            syncTokenAndReload()
            webView?.setJsBridgeListener(this)
        }
    }

    /**
     * 复制分享内容到剪贴板
     */
    private fun copyShareContent(jsonStr: String?) {
        // A parse error and an absent share_link both end as null. A payload of {"share_link":""}
        // is empty, so it shows the copy error toast too.
        val shareLink = try {
            JsonUtils.fromJson(jsonStr, ValvoZaShareBean::class.java)?.shareLink
        } catch (e: Exception) {
            null
        }
        if (shareLink.isNullOrEmpty()) {
            toast(R.string.copy_error)
        } else {
            copyToClipboard(shareLink)
            toast(R.string.copy_success)
        }
    }

    private fun copyToClipboard(content: String) {
        val clipboard =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", content)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Only shareLink is read here. The other fields are mapped only so the bridge JSON can be
     * parsed.
     */
    data class ValvoZaShareBean(
        @SerializedName("share_title") var shareTitle: String? = "",
        @SerializedName("share_image") var shareImage: String? = "",
        @SerializedName("share_content") var shareContent: String? = "",
        @SerializedName("share_link") var shareLink: String? = ""
    )

    companion object {
        fun start(context: Context, url: String, title: String) {
            val starter = Intent(context, ValvoZaWebActivity::class.java)
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title", title)
            starter.putExtras(bundle)
            // This flag lets start be called with a context that is not an Activity.
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(starter)
        }
    }
}
