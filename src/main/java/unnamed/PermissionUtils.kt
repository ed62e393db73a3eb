/*
 * Checks whether an activity holds a runtime permission and asks for permissions through the
 * AndroidX compat helpers.
 */
package unnamed

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permissions.
 */
object PermissionUtils {
    @JvmStatic
    fun hasPermission(activity: Activity, permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /** Asks for [permissions]; the answer comes to the activity's onRequestPermissionsResult. */
    @JvmStatic
    fun requestPermission(activity: Activity, requestCode: Int, vararg permissions: String) {
        // All given permissions go out in one request under the same request code.
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}
