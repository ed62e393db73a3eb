/*
 * Connects web view clients to a custom web view, taking the X5 path or the system path by the
 * configured type. Builder collects the activity, clients, configs, UI controller, view and type,
 * and build hands the builder to the constructor, which does all the wiring at once. The
 * constructor creates a d for X5 or a c otherwise. It passes the configs, the matching plain
 * client if set and an AgentWebViewClient, and installs the result with setAgentWebViewClient.
 */
package unnamed;

import android.app.Activity;
import android.webkit.WebViewClient;

import com.valvoza.shop.webcore.core.ValvoZaWeb;
import com.valvoza.shop.webcore.core.webclient.webviewclient.AgentWebViewClient;
import com.valvoza.shop.webcore.core.webclient.webviewclient.c;
import com.valvoza.shop.webcore.core.webclient.webviewclient.d;
import com.valvoza.shop.webcore.core.webclient.webviewclient.e;
import com.valvoza.shop.webcore.core.webclient.webviewclient.f;
import com.valvoza.shop.webcore.core.webview.ICustomWebView;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class WebAgentSetup {
    private ICustomWebView webView;
    private WebViewClient webViewClient;
    private com.tencent.smtt.sdk.WebViewClient x5WebViewClient;
    private AgentWebViewClient agentWebViewClient;
    private ValvoZaWeb.WebViewType webViewType;
    private c systemAgentClient;
    private d x5AgentClient;
    private e clientConfig;
    private f chromeConfig;

    /**
     * Builder fields are copied first, so they are kept even when wiring is skipped below.
     */
    public WebAgentSetup(Builder builder) {
        WeakReference<Activity> activityWeakReference =
                new WeakReference<Activity>(builder.activity);
        this.webViewClient = builder.webViewClient;
        this.x5WebViewClient = builder.x5WebViewClient;
        this.agentWebViewClient = builder.agentWebViewClient;
        this.webView = builder.webView;
        this.webViewType = builder.webViewType;
        this.clientConfig = builder.clientConfig;
        this.chromeConfig = builder.chromeConfig;
        // Without a type or a view nothing is wired, and x5AgentClient and systemAgentClient stay
        // null.
        if(webViewType == null || webView == null){
            return;
        }
        // Only the X5 type takes this branch; every other type, with webViewType non-null, uses
        // the system branch.
        if(webViewType.equals(ValvoZaWeb.WebViewType.X5)){
            x5AgentClient = new d(builder.activity,builder);
            x5AgentClient.d(clientConfig);
            x5AgentClient.e(chromeConfig);
            // The X5 client is passed on only when set; the plain WebViewClient is ignored on this
            // path.
            if (x5WebViewClient != null) {
                x5AgentClient.a(x5WebViewClient);
            }
            // When no AgentWebViewClient was supplied, an empty anonymous subclass is made and
            // kept in the field, so b always receives a non-null client.
            if(agentWebViewClient == null){
                agentWebViewClient = new AgentWebViewClient() {
                };
                x5AgentClient.b(agentWebViewClient, webView);
            }else{
                x5AgentClient.b(agentWebViewClient, webView);
            }
            webView.setAgentWebViewClient(x5AgentClient);
        }else{
            systemAgentClient = new c(builder.activity,builder);
            systemAgentClient.d(clientConfig);
            systemAgentClient.e(chromeConfig);
            // Mirrors the X5 branch, using the plain WebViewClient and ignoring the X5 one.
            if (webViewClient != null) {
                systemAgentClient.a(webViewClient);
            }
            if(agentWebViewClient == null){
                agentWebViewClient = new AgentWebViewClient() {
                };
                systemAgentClient.b(agentWebViewClient, webView);
            }else{
                systemAgentClient.b(agentWebViewClient, webView);
            }
            webView.setAgentWebViewClient(systemAgentClient);
        }
    }

    /**
     * Setters return this for chaining, and nothing is read until build, so setter order does not
     * matter. clientConfig and chromeConfig are private and can only be set through their setters,
     * while the other fields may also be assigned directly.
     */
    public static class Builder implements Serializable {
        public Activity activity;
        public WebViewClient webViewClient;
        public com.tencent.smtt.sdk.WebViewClient x5WebViewClient;
        public AgentWebViewClient agentWebViewClient;
        public com.valvoza.shop.webcore.core.uicontroller.a uiController;
        public ICustomWebView webView;
        private e clientConfig;
        private f chromeConfig;
        public ValvoZaWeb.WebViewType webViewType;

        public Builder() {

        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setX5WebViewClient(com.tencent.smtt.sdk.WebViewClient x5WebViewClient){
            this.x5WebViewClient = x5WebViewClient;
            return this;
        }

        public Builder setWebViewType(ValvoZaWeb.WebViewType webViewType){
            this.webViewType = webViewType;
            return this;
        }

        public Builder setUiController(com.valvoza.shop.webcore.core.uicontroller.a uiController) {
            this.uiController = uiController;
            return this;
        }

        public Builder setAgentWebViewClient(AgentWebViewClient agentWebViewClient) {
            this.agentWebViewClient = agentWebViewClient;
            return this;
        }

        public Builder setClientConfig(e clientConfig) {
            this.clientConfig = clientConfig;
            return this;
        }

        public Builder setChromeConfig(f chromeConfig) {
            this.chromeConfig = chromeConfig;
            return this;
        }

        public Builder setWebView(ICustomWebView webView){
            this.webView = webView;
            return this;
        }

        /**
         * Each call constructs a new WebAgentSetup and repeats the wiring on the configured view.
         */
        public WebAgentSetup build() {
            return new WebAgentSetup(this);
        }
    }
}
