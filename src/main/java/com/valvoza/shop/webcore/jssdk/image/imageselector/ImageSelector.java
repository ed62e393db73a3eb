package com.valvoza.shop.webcore.jssdk.image.imageselector;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the image picker (ImageSelectorActivity). Its result comes to the activity's
 * onActivityResult under config.requestCode: RESULT_OK with the chosen files' paths in the string
 * list extra SELECT_RESULT.
 */
public final class ImageSelector {
    public static final String SELECT_RESULT = "select_result";
    static final String EXTRA_CONFIG = "image_selector_config";

    private ImageSelector() {
    }

    public static void open(Activity activity, ImageSelectorConfig config) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, config.requestCode);
    }
}
