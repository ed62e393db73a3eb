package unnamed;

import android.webkit.CookieManager;

import com.valvoza.shop.webcore.jssdk.device.ApiConfig;

/**
 * The shop site's cookies (the login token that ValvoZaWeb.sync set), sent with the JS SDK's
 * uploads; "" when there are none.
 */
public class CookieHelper {
    private static final CookieHelper INSTANCE = new CookieHelper();

    public static CookieHelper getInstance() {
        return INSTANCE;
    }

    public String getCookie() {
        try {
            String cookie = CookieManager.getInstance().getCookie(ApiConfig.getInstance().getBaseUrl());
            return cookie == null ? "" : cookie;
        } catch (RuntimeException e) {
            // No WebView provider on this device
            return "";
        }
    }
}
