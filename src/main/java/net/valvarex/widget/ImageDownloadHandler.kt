/*
 * Receives ImageLoader results and turns a successful load into an image dialog. onSuccess moves
 * to the UI thread of the Activity context and builds a DzImageDialog, and its button clicks go to
 * onImageDialogClick. The companion functions take every value as an argument rather than reading
 * the handler's fields.
 */
package net.valvarex.widget

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import net.valvarex.widget.dialog.DzImageDialog
import unnamed.ImageLoader

class ImageDownloadHandler(
    private val context: Context,
    private val onSelect: (String) -> Unit,
    private val img: String,
    private val onCancel: (() -> Unit)?
) : ImageLoader.ImageLoadListener {
    override fun onError(url: String?, e: Throwable?) {
        e?.printStackTrace()
    }

    override fun onSuccess(url: String?, bitmap: Bitmap?) {
        // Non-Activity contexts get no dialog and no callback at all. A null bitmap is passed on
        // unchanged.
        if (context is Activity) {
            context.runOnUiThread {
                showBitmapDialog(context, bitmap, onSelect, img, onCancel)
            }
        }
    }

    companion object {
        private fun showBitmapDialog(
            context:Context,
            bitmap: Bitmap?,
            onSelect:(String) -> Unit,
            img: String,
            onCancel:(() -> Unit)?
        ) {
            val builder = DzImageDialog.Builder(context)
            builder.setImage(bitmap)
            builder.setClickListener { dialog, which ->
                onImageDialogClick(
                    onSelect,
                    img,
                    onCancel,
                    dialog,
                    which
                )
            }
            builder.show()
        }

        private fun onImageDialogClick(
            onSelect:(String) -> Unit,
            img: String,
            onCancel:(() -> Unit)?,
            di: DialogInterface?,
            which: Int
        ) {
            when (which) {
                // Positive hands back the original img string, not the bitmap. Negative runs
                // onCancel if one was given. Other buttons do nothing, and nothing here dismisses
                // the dialog.
                DialogInterface.BUTTON_POSITIVE -> onSelect(img)
                DialogInterface.BUTTON_NEGATIVE -> {
                    if (onCancel != null) {
                        onCancel()
                    }
                }

                else -> {}
            }
        }
    }
}
