/*
 * Contract for requesting several permissions at once. createIntent packs the names into a request
 * intent, and getSynchronousResult answers immediately when nothing needs asking. parseResult
 * turns the returned intent into a map from each name to whether it was granted.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PermissionRequestContract extends ActivityResultContract<String[], Map<String, Boolean>> {
    static Intent buildRequestIntent(String[] permissions) {
        return (new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")).putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
    }

    @Override
    public Intent createIntent(Context context, String[] permissions) {
        return buildRequestIntent(permissions);
    }

    @Override
    public ActivityResultContract.Output<Map<String, Boolean>> getSynchronousResult(Context context, String[] permissions) {
        if (permissions != null && permissions.length != 0) {
            ArrayMap2<String, Boolean> arrayMap = new ArrayMap2<String, Boolean>();
            boolean allGranted = true;
            for (String permission : permissions) {
                boolean granted;
                if (androidx.core.content.b.a(context, permission) == 0) {
                    granted = true;
                } else {
                    granted = false;
                }
                arrayMap.put(permission, Boolean.valueOf(granted));
                if (!granted)
                    allGranted = false;
            }
            if (allGranted) return new ActivityResultContract.Output<Map<String, Boolean>>(arrayMap);
            return null;
        }
        return new ActivityResultContract.Output<Map<String, Boolean>>(Collections.emptyMap());
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK; any other code, or a missing intent, yields an empty map.
        if (resultCode != -1) {
            return Collections.emptyMap();
        }
        if (intent == null) {
            return Collections.emptyMap();
        }
        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (grantResults != null && permissions != null) {
            Map<String, Boolean> result = new HashMap<>();
            int length = permissions.length;
            for (int i = 0; i < length; i++) {
                // A grant code of 0 (PackageManager.PERMISSION_GRANTED) maps to true, and a
                // permission listed twice keeps its last result.
                result.put(permissions[i], grantResults[i] == 0);
            }
            return result;
        }
        return Collections.emptyMap();
    }
}
