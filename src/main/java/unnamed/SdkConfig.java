package unnamed;

import android.content.Context;

import com.valvoza.shop.webcore.jssdk.device.ApiConfig;

/**
 * Sets up ApiConfig for the JS SDK's requests: the shop API address comes from the resource
 * string valvoza_api_base_url, for the given SDK user.
 */
public final class SdkConfig {
    private SdkConfig() {
    }

    public static void setup(Context context, String userId) {
        ApiConfig config = ApiConfig.getInstance();
        config.setUserId(userId);
        config.setBaseUrl(context.getString(R.string.valvoza_api_base_url));
    }
}
