package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

/**
 * Runtime permissions: the static checks and requests (storage ones from StoragePermissionUtils)
 * and, per activity, the routing of request results to a listener.
 */
public class PermissionHelper extends StoragePermissionUtils {

    /** Grant result reported when a permission is denied and the system will not ask again. */
    public static final int DENIED_FOREVER = 1022;

    /**
     * Told of each permission's result: its request code, PERMISSION_GRANTED (0),
     * PERMISSION_DENIED (-1) or DENIED_FOREVER, and the permission.
     */
    public interface Listener {
        void onResult(int requestCode, int resultCode, String permission);
    }

    public interface PermissionCallback extends Listener {
    }

    public interface Callback extends PermissionCallback {
    }

    /**
     * Receives the choice made in a permission dialog: 0 for the positive button, 1 for the
     * negative one.
     */
    public interface DialogListener {
        void onClick(Object source, int which, String text);
    }

    private Activity host;
    private Listener listener;

    public PermissionHelper(Activity host) {
        this.host = host;
    }

    public Activity getHost() {
        return host;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void release() {
        host = null;
        listener = null;
    }

    /**
     * Reports each permission of a request result to the listener and then to the handler.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Listener handler) {
        if (permissions == null || grantResults == null) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            int result = grantResults[i];
            if (result != PackageManager.PERMISSION_GRANTED && host != null
                    && !ActivityCompat.shouldShowRequestPermissionRationale(host, permissions[i])) {
                result = DENIED_FOREVER;
            }
            if (listener != null) {
                listener.onResult(requestCode, result, permissions[i]);
            }
            if (handler != null) {
                handler.onResult(requestCode, result, permissions[i]);
            }
        }
    }

    public static boolean hasStoragePermission(Activity activity) {
        return hasWritePermission(activity);
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        requestWritePermission(activity, requestCode);
    }

    public static void requestStoragePermissionIfNeeded(Activity activity) {
        checkAndRequestStoragePermissions(activity);
    }

    /**
     * Asks the user with a message; the positive button reports 0, the negative one 1.
     */
    public static void showDialog(Context context, String message, final DialogListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.base_permission_go_settings, (dialog, which) -> {
                    if (listener != null) listener.onClick(dialog, 0, context.getString(R.string.base_permission_go_settings));
                })
                .setNegativeButton(R.string.base_cancel, (dialog, which) -> {
                    if (listener != null) listener.onClick(dialog, 1, context.getString(R.string.base_cancel));
                })
                .show();
    }
}
