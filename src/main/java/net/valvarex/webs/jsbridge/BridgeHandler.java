package net.valvarex.webs.jsbridge;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * The WebViewClient of BridgeWebView: it catches the bridge's yy:// URLs (see BridgeUtil), puts
 * the page-side bridge script into each page that finishes loading and then sends the messages
 * buffered until then.
 */
public class BridgeHandler extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeHandler(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (handleBridgeUrl(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null
                && handleBridgeUrl(request.getUrl().toString())) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * A "yy://return/..." URL is the page's answer; any other "yy://" URL says its queue holds
     * messages. Returns false for every other URL.
     */
    private boolean handleBridgeUrl(String url) {
        if (url == null || !url.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
            return false;
        }
        try {
            // "+" is a literal plus in the page's encodeURIComponent output, and a lone "%" stays
            url = URLDecoder.decode(url.replaceAll("%(?![0-9a-fA-F]{2})", "%25")
                    .replaceAll("\\+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (url.startsWith(BridgeUtil.YY_RETURN_DATA)) {
            webView.handleResponse(url);
        } else {
            webView.fetchJsQueue();
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        WebInterceptHandler intercept = webView.getWebClientInterceptHandler();
        if (intercept != null) {
            intercept.shouldInterceptLoad(view, url, favicon);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        BridgeUtil.webViewLoadLocalJs(view, BridgeUtil.BRIDGE_JS_FILE);
        List<BridgeMessage> startup = webView.getStartupMessage();
        if (startup != null) {
            // From now on messages go straight to the page
            webView.setStartupMessage(null);
            for (BridgeMessage m : startup) {
                webView.dispatchToJs(m);
            }
        }
    }
}
