/*
 * Thin wrapper over unnamed.PermissionRequest: each wrapper builds one underlying request and
 * passes the permissions and callback through unchanged. Its static helpers forward to the same
 * class.
 */
package unnamed;

import android.content.Context;

/**
 * Runtime permissions of the image JS SDK handlers: PermissionRequest.with(context)
 * .permission(...).request(callback), the same request as unnamed.PermissionRequest.
 */
public final class PermissionManager {
    private PermissionManager() {
    }

    /**
     * Because this extends the package's PermissionCallback, a callback of this type can be handed
     * straight to unnamed.PermissionRequest.request.
     */
    public interface PermissionCallback extends unnamed.PermissionCallback {
    }

    public static class PermissionRequest {
        private final unnamed.PermissionRequest request;

        private PermissionRequest(Context context) {
            request = unnamed.PermissionRequest.with(context);
        }

        public static PermissionRequest with(Context context) {
            return new PermissionRequest(context);
        }

        public static boolean isGranted(Context context, String... permissions) {
            return unnamed.PermissionRequest.hasPermissions(context, permissions);
        }

        public static void openSettings(Context context, String... permissions) {
            unnamed.PermissionRequest.goToSettings(context, permissions);
        }

        /**
         * Adds to the permissions already given, so repeated calls accumulate.
         */
        public PermissionRequest permission(String... permissions) {
            request.permissions(permissions);
            return this;
        }

        public void request(PermissionCallback callback) {
            request.request(callback);
        }
    }
}
