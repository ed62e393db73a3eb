/*
 * Contract returning whether a load of the given URL is intercepted.
 */
package net.valvarex.webs.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebInterceptHandler {
     boolean shouldInterceptLoad(WebView view, String url, Bitmap bitmap);
}
