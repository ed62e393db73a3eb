/*
 * Wires a chrome client into a custom web view from a builder's settings. The constructor copies
 * the builder's fields and then picks a wrapper by web view type: an X5AgentChromeClient for X5,
 * otherwise a SystemAgentChromeClient. The chosen wrapper gets the event listener and any raw
 * client of its own kind. It is then attached with an AgentChromeClient, using a default anonymous
 * one if none was given, and the web view, and is finally installed on the web view. All of this
 * work happens in the constructor, so the builder must be fully set before build().
 */
package unnamed;

import android.app.Activity;
import android.webkit.WebChromeClient;

import com.valvoza.shop.webcore.core.ValvoZaWeb;
import com.valvoza.shop.webcore.core.uicontroller.UIController;
import com.valvoza.shop.webcore.core.uicontroller.UIControllerHint;
import com.valvoza.shop.webcore.core.webclient.webchromeclient.AgentChromeClient;
import com.valvoza.shop.webcore.core.webclient.webchromeclient.ChromeEventListener;
import com.valvoza.shop.webcore.core.webclient.webchromeclient.SystemAgentChromeClient;
import com.valvoza.shop.webcore.core.webclient.webchromeclient.X5AgentChromeClient;
import com.valvoza.shop.webcore.core.webview.ICustomWebView;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * Holds the inputs taken from the builder plus whichever wrapper the constructor created; at most
 * one of the two wrapper fields is ever non-null.
 */
public class AgentWebChromeSetup {
    private WebChromeClient webChromeClient;
    private com.tencent.smtt.sdk.WebChromeClient x5ChromeClient;
    private AgentChromeClient agentChromeClient;
    private ICustomWebView webView;
    private ValvoZaWeb.WebViewType webViewType;
    private ChromeEventListener chromeEventListener;
    private SystemAgentChromeClient agentChromeClientWrapper;
    private X5AgentChromeClient x5AgentChromeClient;

    /**
     * The wrapper constructors receive the whole builder, including fields this class never reads
     * itself, such as the enabled flags and uiController.
     */
    public AgentWebChromeSetup(Builder builder) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(builder.activity);

        webChromeClient = builder.webChromeClient;
        x5ChromeClient = builder.x5WebChromeClient;
        agentChromeClient = builder.agentChromeClient;
        webView = builder.webView;
        webViewType = builder.webViewType;
        chromeEventListener = builder.chromeEventListener;

        // Without both a type and a web view, nothing is created or installed, and
        // getAgentChromeClient then returns null.
        if (webViewType != null && webView != null) {
            // Any type other than X5 takes the else branch.
            if (webViewType.equals(ValvoZaWeb.WebViewType.X5)) {
                x5AgentChromeClient = new X5AgentChromeClient(builder);
                x5AgentChromeClient.setChromeEventListener(chromeEventListener);

                if (x5ChromeClient != null) {
                    x5AgentChromeClient.setX5WebChromeClient(x5ChromeClient);
                }

                // A missing AgentChromeClient is replaced by an empty anonymous subclass, so
                // attach always receives a non-null client and the field keeps it afterwards.
                if (agentChromeClient == null) {
                    agentChromeClient = new AgentChromeClient() {
                        //All using default
                    };
                    x5AgentChromeClient.attach(agentChromeClient, webView);
                } else {
                    x5AgentChromeClient.attach(agentChromeClient, webView);
                }
                // Installing comes last, once the listener, the raw client and the attachment are
                // already in place on the wrapper.
                webView.setAgentWebChromeClient(x5AgentChromeClient);
            } else {
                // Same sequence as the X5 branch but with the platform WebChromeClient; an
                // x5WebChromeClient set on the builder is ignored on this path.
                agentChromeClientWrapper = new SystemAgentChromeClient(builder);
                agentChromeClientWrapper.setChromeEventListener(chromeEventListener);

                if (webChromeClient != null) {
                    agentChromeClientWrapper.setWebChromeClient(webChromeClient);
                }

                if (agentChromeClient == null) {
                    agentChromeClient = new AgentChromeClient() {
                        //All using default
                    };
                    agentChromeClientWrapper.attach(agentChromeClient, webView);
                } else {
                    agentChromeClientWrapper.attach(agentChromeClient, webView);
                }
                webView.setAgentWebChromeClient(agentChromeClientWrapper);
            }
        }
    }

    /**
     * Returns only the system wrapper; after the X5 branch, or when nothing was created, this is
     * null.
     */
    public SystemAgentChromeClient getAgentChromeClient() {
        return agentChromeClientWrapper;
    }

    /**
     * Collects setup options through chained setters, each returning this; fields left unset stay
     * null or false and are copied into the setup as such.
     */
    public static class Builder implements Serializable {
        public ICustomWebView webView;

        public ValvoZaWeb.WebViewType webViewType;
        public boolean titleEnabled;
        private AgentChromeClient agentChromeClient;
        public Activity activity;
        private WebChromeClient webChromeClient;
        private com.tencent.smtt.sdk.WebChromeClient x5WebChromeClient;
        private ChromeEventListener chromeEventListener;
        public boolean indicatorEnabled;
        public boolean securityEnabled;
        public UIController uiController;

        public Builder setTitleEnabled(boolean titleEnabled){
            this.titleEnabled = titleEnabled;
            return this;
        }

        public Builder setIndicatorEnabled(boolean indicatorEnabled){
            this.indicatorEnabled = indicatorEnabled;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder setX5WebChromeClient(com.tencent.smtt.sdk.WebChromeClient x5WebChromeClient) {
            this.x5WebChromeClient = x5WebChromeClient;
            return this;
        }

        public Builder setWebViewType(ValvoZaWeb.WebViewType webViewType) {
            this.webViewType = webViewType;
            return this;
        }

        public Builder setUiControllerHint(UIControllerHint uiControllerHint) {
            return this;
        }

        public Builder setUiController(UIController uiController){
            this.uiController = uiController;
            return this;
        }

        public Builder setAgentChromeClient(AgentChromeClient agentChromeClient) {
            this.agentChromeClient = agentChromeClient;
            return this;
        }

        public Builder setChromeEventListener(ChromeEventListener chromeEventListener) {
            this.chromeEventListener = chromeEventListener;
            return this;
        }

        public Builder setWebView(ICustomWebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setSecurityEnabled(boolean securityEnabled) {
            this.securityEnabled = securityEnabled;
            return this;
        }

        /**
         * Building and wiring happen together, because the constructor attaches the client to the
         * web view at once.
         */
        public AgentWebChromeSetup build() {
            return new AgentWebChromeSetup(this);
        }
    }
}
