package unnamed;

import java.util.List;

/**
 * Result of a PermissionRequest: onGranted with the permissions granted and whether all were;
 * onDenied with the ones refused and whether any was refused for good.
 */
public interface PermissionCallback {
    void onGranted(List<String> granted, boolean isAll);

    void onDenied(List<String> denied, boolean neverAsk);
}
