/*
 * Launches the caller's own Intent and wraps the returned code and data in an ActivityResult.
 * createIntent casts its input and passes it through prepareIntent, which returns it unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

public final class SimpleActivityResultContract extends BaseResultContract {
    @Override
    public Intent createIntent(Context context, Object obj) {
        // A non-Intent input throws ClassCastException here.
        Intent intent = (Intent) obj;
        prepareIntent(context, intent);
        return intent;
    }

    @Override
    public ActivityResult parseResult(int i, Intent intent) {
        return new ActivityResult(i, intent);
    }

    public Intent prepareIntent(Context context, Intent intent) {
        return intent;
    }
}
