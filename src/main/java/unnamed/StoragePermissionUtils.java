/*
 * Checks and requests external storage permissions through the AndroidX ContextCompat and
 * ActivityCompat helpers; request results arrive through the Activity's permission callback, not
 * from these methods.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class StoragePermissionUtils {
    public static boolean hasPermission(Activity activity, String permission) {
        // checkSelfPermission returns 0 for granted and -1 for denied, so any value other than -1
        // counts as held.
        return androidx.core.content.ContextCompat.checkSelfPermission(activity, permission) != -1;
    }

    public static boolean hasWritePermission(Activity activity) {
        return hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
    }


    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {

        androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestWritePermission(Activity activity, int requestCode) {
        requestPermissions(activity,requestCode, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static void checkAndRequestStoragePermissions(Activity activity) {
        // Only the write permission is checked, but when it is missing, both read and write are
        // requested together with request code 100.
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            requestPermissions(activity, 100, getStoragePermissions());
        }
    }

    private static String[] getStoragePermissions() {
        List<String> list = new ArrayList(2);
        list.add("android.permission.READ_EXTERNAL_STORAGE");
        list.add("android.permission.WRITE_EXTERNAL_STORAGE");
        return (String[])list.toArray(new String[list.size()]);
    }

}
