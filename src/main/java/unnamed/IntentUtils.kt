/*
 * Small helpers that open the dialer, classify URL and file strings, and send broadcasts through
 * BroadcastManager.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.ContextCompat
import java.util.Locale

/**
 * Dials the receiver string. It does nothing when the context is not an Activity, and without
 * CALL_PHONE it only requests that permission with request code 102 and does not dial.
 */
fun String.dialPhone(context: Context) {
    if (context is Activity) {
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            PermissionHelper.requestPermissions(
                context, 102, Manifest.permission.CALL_PHONE
            )
        } else {
            val intent = Intent(Intent.ACTION_DIAL).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (!TextUtils.isEmpty(this)) {
                // The prefix check ignores case, so "TEL:123" is parsed as is while "123" becomes
                // "tel:123".
                if (this.run { lowercase(Locale.getDefault()) }.startsWith("tel:")) {
                    intent.data = Uri.parse(this)
                } else {
                    intent.data = Uri.parse("tel:$this")
                }
            } else {
                // An empty receiver still opens the dialer, with the bare "tel:" URI.
                intent.data = Uri.parse("tel:${this}")
            }
            context.startActivity(intent)
        }
    }
}

fun isWebUrl(urls: String): Boolean {
    return urls.startsWith("http://") || urls.startsWith("https://")
}

fun isPdfFile(s: String?): Boolean {
    if (s == null) return false
    val fileName = FileUtils.getFileName(s)
    // Matches when the extracted file name contains ".pdf" anywhere, or when the whole string ends
    // with it, both checked after lowercasing.
    return fileName.lowercase(Locale.CHINA).contains(".pdf")
            || s.lowercase(Locale.CHINA).endsWith(".pdf")
}

fun Context.sendIntent(intent: Intent) {
    BroadcastManager.getInstance(this).sendBroadcast(intent)
}
