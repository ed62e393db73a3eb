/*
 * Shows the same push banner as TipsActivity, but runs as its own activity class; start passes
 * SingleTipsActivity.class to launchTips.
 */
package com.cyvivio.app.base;

import android.content.Context;

import com.cyvivio.app.main.service.entity.GetuiPushInfo;

import java.io.Serializable;

public class SingleTipsActivity extends TipsActivity{
    public static void start(Context context, int what, GetuiPushInfo pushInfo, Serializable object) {
        launchTips(context, what, pushInfo, object, SingleTipsActivity.class);
    }
}
