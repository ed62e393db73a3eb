package com.valvoza.shop.webcore.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.valvoza.shop.webcore.core.bridge.JsBridgeListener;
import com.valvoza.shop.webcore.core.bridge.JsCallbackResponse;
import com.valvoza.shop.webcore.core.bridge.WebViewJavascriptBridge;
import com.valvoza.shop.webcore.core.webview.ValvoZaWebView;

import unnamed.WebBridgeRegistry;

/**
 * Replacement for the ValvoZa web core (com.valvoza.shop.webcore.core), which is not served here:
 * the entry class, written from the app's calls. It shows the shop/live page in Android's WebView
 * (ValvoZaWebView, the app's BridgeWebView), with a progress bar on top, puts the JS SDK handlers
 * (unnamed.WebBridgeRegistry) on its bridge and hands the page's shop actions to the
 * JsBridgeListener: the page calls the handlers "share" (1), "login" (2) and "logout" (3) with its
 * data, and the page title comes as action 4.
 */
public class ValvoZaWeb {

    public enum WebViewType {
        SYSTEM, X5
    }

    public static final String HANDLER_SHARE = "share";
    public static final String HANDLER_LOGIN = "login";
    public static final String HANDLER_LOGOUT = "logout";

    private static Context appContext;
    private static String appId = "";
    private static String clientId = "";
    private static WebViewType webViewType = WebViewType.SYSTEM;

    /**
     * Keeps the shop's app id and client id; the X5 type runs in Android's WebView here.
     */
    public static void init(Context context, String appId, String clientId, WebViewType type) {
        appContext = context.getApplicationContext();
        ValvoZaWeb.appId = appId == null ? "" : appId;
        ValvoZaWeb.clientId = clientId == null ? "" : clientId;
        webViewType = type == null ? WebViewType.SYSTEM : type;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getClientId() {
        return clientId;
    }

    public static WebViewType getWebViewType() {
        return webViewType;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean defaultUI;
        private boolean topIndicator;
        private int indicatorColor;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultUI() {
            defaultUI = true;
            return this;
        }

        /** A thin progress bar in this colour runs along the top of the page while it loads. */
        public Builder useDefaultTopIndicator(int color) {
            topIndicator = true;
            indicatorColor = color;
            return this;
        }

        public ValvoZaWeb buildWeb() {
            return new ValvoZaWeb(this);
        }
    }

    private final Activity activity;
    private final ValvoZaWebView webView;
    private final WebViewJavascriptBridge bridge;
    private final FrameLayout frame;
    private ProgressBar indicator;
    private JsBridgeListener listener;
    private String currentUrl = "";

    private ValvoZaWeb(Builder builder) {
        activity = builder.activity;
        webView = new ValvoZaWebView(activity);
        webView.getSettings().setDomStorageEnabled(true);
        frame = new FrameLayout(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        if (builder.topIndicator || builder.defaultUI) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            if (builder.topIndicator) {
                indicator.setProgressTintList(ColorStateList.valueOf(builder.indicatorColor));
            }
            int height = (int) (3 * activity.getResources().getDisplayMetrics().density);
            frame.addView(indicator, new FrameLayout.LayoutParams(-1, height));
        }
        if (builder.parent != null) {
            ViewGroup.LayoutParams params = builder.layoutParams != null ? builder.layoutParams
                    : new ViewGroup.LayoutParams(-1, -1);
            builder.parent.addView(frame, params);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (indicator != null) {
                    indicator.setProgress(newProgress);
                    indicator.setVisibility(newProgress >= 100 ? android.view.View.GONE : android.view.View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                notifyListener(JsBridgeListener.ACTION_TITLE, title);
            }
        });
        bridge = new WebViewJavascriptBridge(webView);
        bridge.registerHandler(HANDLER_SHARE, (data, function) -> notifyListener(JsBridgeListener.ACTION_SHARE, data));
        bridge.registerHandler(HANDLER_LOGIN, (data, function) -> notifyListener(JsBridgeListener.ACTION_LOGIN, data));
        bridge.registerHandler(HANDLER_LOGOUT, (data, function) -> notifyListener(JsBridgeListener.ACTION_LOGOUT, data));
        WebBridgeRegistry.registerHandlers(activity, bridge);
    }

    private void notifyListener(int actionType, String data) {
        if (listener != null) {
            listener.onJsInteract(actionType, new JsCallbackResponse(data));
        }
    }

    public ValvoZaWeb loadUrl(String url) {
        currentUrl = url == null ? "" : url;
        webView.loadUrl(currentUrl);
        return this;
    }

    public void reload() {
        webView.reload();
    }

    /**
     * Puts the shop token on the page's site as a cookie, so the next load is signed in. An empty
     * key sets nothing.
     */
    public void sync(XEToken token) {
        if (token == null || token.getTokenKey() == null || token.getTokenKey().isEmpty()) {
            return;
        }
        String url = currentUrl;
        Uri uri = Uri.parse(url);
        if (uri.getHost() != null) {
            url = uri.getScheme() + "://" + uri.getHost();
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, token.getTokenKey() + "=" + token.getTokenValue());
        cookieManager.flush();
    }

    /** Asks the page for its share data; the answer reaches the listener as action 1. */
    public void share() {
        bridge.callHandler(HANDLER_SHARE, null, data -> notifyListener(JsBridgeListener.ACTION_SHARE, data));
    }

    public void setJsBridgeListener(JsBridgeListener listener) {
        this.listener = listener;
    }

    /** Picker results (request code 1003 for chooseImage) go to the JS SDK handlers. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            WebBridgeRegistry.onActivityResult(requestCode, data);
        }
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onDestroy() {
        ViewGroup parent = (ViewGroup) frame.getParent();
        if (parent != null) {
            parent.removeView(frame);
        }
        webView.destroy();
    }

    public WebView getWebView() {
        return webView;
    }

    public WebViewJavascriptBridge getBridge() {
        return bridge;
    }
}
