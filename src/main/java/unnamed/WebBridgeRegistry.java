package unnamed;

import android.content.Context;
import android.content.Intent;

import com.valvoza.shop.webcore.core.bridge.WebViewJavascriptBridge;
import com.valvoza.shop.webcore.jssdk.voice.f;
import com.valvoza.shop.webcore.jssdk.voice.g;
import com.valvoza.shop.webcore.jssdk.voice.h;
import com.valvoza.shop.webcore.jssdk.voice.i;
import com.valvoza.shop.webcore.jssdk.voice.j;

public class WebBridgeRegistry {

    public static Context appContext;

    /**
     * Only request code 1003 is routed, to the handler registered as "chooseImage". That handler
     * is cast to image.b.a, so a different type under that name throws ClassCastException. Other
     * codes are ignored.
     */
    public static void onActivityResult(int requestCode, Intent data){

        switch (requestCode){
            case 1003:
                JsHandler jsHandler = JsBridgeRegistry.getHandler("chooseImage");

                if(jsHandler != null){
                    ((com.valvoza.shop.webcore.jssdk.image.b.a)jsHandler).f(data);
                }
                break;
            default:
                break;
        }
    }

    public static void registerHandlers(Context context, WebViewJavascriptBridge webViewJavascriptBridge){

        // The application context is kept rather than the passed one, so this static field does
        // not hold an Activity alive.
        appContext = context.getApplicationContext();
        // Each call starts from an empty registry, so handlers from an earlier bridge are not
        // kept.
        JsBridgeRegistry.clearHandlers();

        JsBridgeRegistry.register(new com.valvoza.shop.webcore.jssdk.a.d());
        JsBridgeRegistry.register(new com.valvoza.shop.webcore.jssdk.a.c());
        JsBridgeRegistry.register(new com.valvoza.shop.webcore.jssdk.a.a(context));
        JsBridgeRegistry.register(new g(context));
        JsBridgeRegistry.register(new com.valvoza.shop.webcore.jssdk.e.a.d(context));
        JsBridgeRegistry.register(new h(context));
        JsBridgeRegistry.register(new WebJsContextHandler(context, webViewJavascriptBridge));
        JsBridgeRegistry.register(new com.valvoza.shop.webcore.jssdk.e.a.a(context));
        JsBridgeRegistry.register(new j(context));
        JsBridgeRegistry.register(new f(context));
        JsBridgeRegistry.register(new com.valvoza.shop.webcore.jssdk.e.a.e(context));
        JsBridgeRegistry.register(new i(context));

        JsBridgeRegistry.register(new WebJsBridgeHandler(context, webViewJavascriptBridge));
        JsBridgeRegistry.register(new com.valvoza.shop.webcore.jssdk.image.b.a(context));
        JsBridgeRegistry.register(new com.valvoza.shop.webcore.jssdk.image.b.b(context));
        JsBridgeRegistry.register(new com.valvoza.shop.webcore.jssdk.image.b.c(context));

        JsBridgeRegistry.register(new com.valvoza.shop.webcore.jssdk.b.a.a(context));
        JsBridgeRegistry.register(new com.valvoza.shop.webcore.jssdk.b.a.b(context));

        // This runs last, so every handler must be registered above it to be included.
        JsBridgeRegistry.registerAll(webViewJavascriptBridge);
    }

}
