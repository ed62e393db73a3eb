package unnamed;

import android.content.Context;

/**
 * The image upload's setup: the same ApiConfig as SdkConfig.
 */
public final class UploadEnvironment {
    private UploadEnvironment() {
    }

    public static void init(Context context, String userId) {
        SdkConfig.setup(context, userId);
    }
}
