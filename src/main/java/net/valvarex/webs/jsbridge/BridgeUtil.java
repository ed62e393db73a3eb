package net.valvarex.webs.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The URL scheme that the page's WebViewJavascriptBridge (assets/WebViewJavascriptBridge.js) uses
 * to reach BridgeWebView, and the helpers that read it.
 * <ul>
 * <li>{@code yy://__QUEUE_MESSAGE__/}: the page has queued messages; native asks for them with
 * {@code WebViewJavascriptBridge._fetchQueue()}.</li>
 * <li>{@code yy://return/<function>/<data>}: the page's answer to the script function named.</li>
 * </ul>
 */
public class BridgeUtil {
    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    public static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    public static final String EMPTY_STR = "";
    public static final String SPLIT_MARK = "/";
    public static final String JAVASCRIPT_STR = "javascript:";
    public static final String BRIDGE_OBJECT = "WebViewJavascriptBridge.";
    public static final String BRIDGE_JS_FILE = "WebViewJavascriptBridge.js";

    /**
     * "yy://return/_fetchQueue/[...]" gives "[...]"; "yy://return/fn/abc" gives "abc"; a URL with
     * no data part gives "".
     */
    public static String getDataFromReturnUrl(String url) {
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return url.substring(YY_FETCH_QUEUE.length());
        }
        String temp = url.replace(YY_RETURN_DATA, EMPTY_STR);
        int split = temp.indexOf(SPLIT_MARK);
        if (split < 0) {
            return EMPTY_STR;
        }
        return temp.substring(split + 1);
    }

    /**
     * "yy://return/_fetchQueue/[...]" gives "_fetchQueue".
     */
    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, EMPTY_STR);
        int split = temp.indexOf(SPLIT_MARK);
        return split < 0 ? temp : temp.substring(0, split);
    }

    /**
     * "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue", the name under which
     * the page answers.
     */
    public static String parseFunctionName(String jsUrl) {
        String name = jsUrl.replace(JAVASCRIPT_STR, EMPTY_STR).replace(BRIDGE_OBJECT, EMPTY_STR);
        int bracket = name.indexOf('(');
        return (bracket < 0 ? name : name.substring(0, bracket)).replace(";", EMPTY_STR).trim();
    }

    /**
     * Runs the asset script in the page.
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String jsContent = assetFile2Str(view.getContext(), path);
        if (jsContent != null) {
            view.loadUrl(JAVASCRIPT_STR + jsContent);
        }
    }

    /**
     * The asset's lines joined without line breaks (so it fits a javascript: URL), with lines that
     * start a // comment left out; null when the asset cannot be read.
     */
    public static String assetFile2Str(Context c, String urlStr) {
        InputStream in = null;
        try {
            in = c.getAssets().open(urlStr);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                if (!line.trim().startsWith("//")) {
                    sb.append(line);
                }
            }
            bufferedReader.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
