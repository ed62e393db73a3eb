/*
 * Registers the JavaScript bridge handlers for a web view and routes activity results back to
 * them. registerHandlers stores the application context in a static field, clears
 * JsBridgeRegistry, registers the device, voice, image and download handlers plus two web bridge
 * handlers, then passes them to the bridge with registerAll. Clearing first means a repeat call
 * replaces the earlier set rather than adding to it. onActivityResult finds nothing unless
 * registerHandlers has run, since it reads the handler back from the same registry.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.valvoza.shop.webcore.core.bridge.WebViewJavascriptBridge;
import com.valvoza.shop.webcore.jssdk.device.CloseWindow;
import com.valvoza.shop.webcore.jssdk.device.NetworkType;
import com.valvoza.shop.webcore.jssdk.device.SystemInfo;
import com.valvoza.shop.webcore.jssdk.download.DownloadImage;
import com.valvoza.shop.webcore.jssdk.download.DownloadVoice;
import com.valvoza.shop.webcore.jssdk.image.actions.ChooseImageHandler;
import com.valvoza.shop.webcore.jssdk.image.actions.PreviewImageHandler;
import com.valvoza.shop.webcore.jssdk.image.actions.SaveImageHandler;
import com.valvoza.shop.webcore.jssdk.voice.CleanAllVoice;
import com.valvoza.shop.webcore.jssdk.voice.PauseRecord;
import com.valvoza.shop.webcore.jssdk.voice.PauseVoice;
import com.valvoza.shop.webcore.jssdk.voice.PlayVoice;
import com.valvoza.shop.webcore.jssdk.voice.StartRecord;
import com.valvoza.shop.webcore.jssdk.voice.StopRecord;
import com.valvoza.shop.webcore.jssdk.voice.StopVoice;
import com.valvoza.shop.webcore.jssdk.voice.UploadVoice;

public class WebBridgeRegistry {

    /**
     * Null until registerHandlers runs, and set again on each call.
     */
    public static Context appContext;

    /**
     * Only request code 1003 is routed, to the handler registered as "chooseImage". That handler
     * is cast to ChooseImageHandler, so a different type under that name throws ClassCastException. Other
     * codes are ignored.
     */
    public static void onActivityResult(int requestCode, Intent data){

        switch (requestCode){
            case 1003:
                JsHandler jsHandler = JsBridgeRegistry.getHandler("chooseImage");

                if(jsHandler != null){
                    ((ChooseImageHandler)jsHandler).handleSelectResult(data);
                }
                // When no handler is found, the result data is dropped without notice.
                break;
            default:
                break;
        }
    }

    public static void registerHandlers(Context context, WebViewJavascriptBridge webViewJavascriptBridge){

        // The application context is kept so this static field doesn't hold the caller's context;
        // the handlers still receive the context that was passed in.
        appContext = context.getApplicationContext();
        // Clearing before registering removes handlers bound to an earlier context or bridge.
        JsBridgeRegistry.clearHandlers();

        JsBridgeRegistry.register(new SystemInfo());
        JsBridgeRegistry.register(new NetworkType());
        JsBridgeRegistry.register(new CloseWindow(context));
        JsBridgeRegistry.register(new StartRecord(context));
        JsBridgeRegistry.register(new PauseRecord(context));
        JsBridgeRegistry.register(new StopRecord(context));
        // This handler and WebJsBridgeHandler receive the bridge itself as well as the context.
        JsBridgeRegistry.register(new WebJsContextHandler(context, webViewJavascriptBridge));
        JsBridgeRegistry.register(new CleanAllVoice(context));
        JsBridgeRegistry.register(new UploadVoice(context));
        JsBridgeRegistry.register(new PlayVoice(context));
        JsBridgeRegistry.register(new PauseVoice(context));
        JsBridgeRegistry.register(new StopVoice(context));

        JsBridgeRegistry.register(new WebJsBridgeHandler(context, webViewJavascriptBridge));
        // Registering this handler makes the "chooseImage" lookup in onActivityResult possible.
        JsBridgeRegistry.register(new ChooseImageHandler(context));
        JsBridgeRegistry.register(new PreviewImageHandler(context));
        JsBridgeRegistry.register(new SaveImageHandler(context));

        JsBridgeRegistry.register(new DownloadImage(context));
        JsBridgeRegistry.register(new DownloadVoice(context));

        // Runs last, after every register call, so the bridge receives the full set of handlers.
        JsBridgeRegistry.registerAll(webViewJavascriptBridge);
    }

}
