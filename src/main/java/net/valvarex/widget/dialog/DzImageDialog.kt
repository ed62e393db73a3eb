/*
 * Builds an AlertDialog that shows a single image, taken either from a resource id or from a
 * Bitmap. The image is sized to the screen width minus the dialog margin, and shrunk if needed to
 * fit the screen height. Setters return the Builder so calls can be chained. create inflates the
 * layout, chooses the image source, sizes the ImageView and builds the dialog with the dismiss
 * listener and cancelable flag. It then sets the window width and sends both close and content
 * taps to the one clickListener. show is create followed by showing the dialog.
 */
package net.valvarex.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import net.valvarex.widget.LayoutIds
import net.valvarex.widget.PopupDialogs
import net.valvarex.widget.ViewIds

import unnamed.ViewUtils

class DzImageDialog {
    class Builder @JvmOverloads constructor(val mContext: Context) {

        var clickListener: DialogInterface.OnClickListener? = null
            get

        /**
         * Only used when imageResId is -1; this builder never recycles it.
         */
        var image: Bitmap? = null
            get

        /**
         * -1 means no resource; any other value takes priority over image.
         */
        var imageResId = -1

        var cancelable = false

        var dismissListener: DialogInterface.OnDismissListener? = null

        fun setClickListener(clickListener: DialogInterface.OnClickListener?): Builder {
            this.clickListener = clickListener
            return this
        }

        fun show(): AlertDialog {
            val dialog = create()
            dialog.show()
            return dialog
        }

        fun create(): AlertDialog {
            val inflater = LayoutInflater.from(mContext)
            val view = inflater.inflate(LayoutIds.dz_dialog_image, null)

            val imageView = view.findViewById<ImageView>(ViewIds.dialog_image)!!
            if (imageResId != -1) {
                imageView.setImageResource(imageResId)
                // The decoded bitmap is used only to read its real width and height for sizing. It
                // is recycled right after, while the ImageView keeps the drawable set from the
                // resource id.
                @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
                //获取图片实际大小
                val bitmap: Bitmap? = BitmapFactory.decodeResource(mContext.resources, imageResId)
                if (bitmap != null) {
                    fitImageSize(imageView, bitmap)
                    bitmap.recycle()
                }
            } else if (null != image) {
                imageView.setImageBitmap(image)
                fitImageSize(imageView, image)
            }

            val builder: AlertDialog.Builder = AlertDialog.Builder(mContext)
            builder.setView(view)
            builder.setOnDismissListener(dismissListener)
            builder.setCancelable(cancelable)
            val alertDialog: AlertDialog = builder.create()
            // Uses the same dialogMarginDp that fitImageSize subtracts from the screen width, so
            // the image width follows the dialog width setting.
            PopupDialogs.applyWindowWidth(mContext, alertDialog.window, PopupDialogs.defaultConfig.dialogMarginDp)
            //set listener.
            view.findViewById<View>(ViewIds.dialog_close)!!.run {
                visibility = View.VISIBLE
                setOnClickListener { onNegativeClick(this@Builder, alertDialog, it) }
            }
            // A tap anywhere else on the content reports BUTTON_POSITIVE but leaves the dialog
            // open; the listener must dismiss it if wanted.
            view.setOnClickListener {
                onPositiveClick(this@Builder, alertDialog, it)
            }
            val window = alertDialog.window
            if (window != null) {
                val decorView = window.decorView
                if (decorView != null) {
                    // A transparent decor background leaves only the inflated layout visible.
                    decorView.setBackgroundColor(mContext.resources.getColor(android.R.color.transparent))
                }
            }
            return alertDialog
        }

        /**
         * Width starts at screen width minus the margin, and height keeps the bitmap's aspect
         * ratio. If that height exceeds the screen height minus 100dp, height is capped there and
         * width rescaled. Example: a 1080x1920 screen, a 40px margin, 100dp = 300px and a 500x1000
         * bitmap. Ratio is 0.5, width 1040, height 2080. The cap is 1620, so the result is
         * 810x1620.
         */
        private fun fitImageSize(imageView: ImageView, bitmap: Bitmap?) {
            val dm = mContext.resources.displayMetrics
            val defWidth = PopupDialogs.defaultConfig.dialogMarginDp
            var width = dm.widthPixels - ViewUtils.dpToPx(mContext, defWidth)
            val emptyHeight = ViewUtils.dpToPx(mContext, 100f)

            if (bitmap != null) {
                val ratio = 1f * bitmap.width / bitmap.height
                var height = (width / ratio).toInt()

                //保证至少头部、底部都能显示出来
                val realHeight = dm.heightPixels - emptyHeight
                if (height > realHeight) {
                    width = (ratio * realHeight).toInt()
                    height = realHeight
                }
                imageView.layoutParams = LinearLayout.LayoutParams(width, height)
            }
        }

        /**
         * Both click handlers read clickListener when tapped, so a listener set after create still
         * receives the clicks.
         */
        private fun onNegativeClick(builder: Builder, alertDialog: AlertDialog, view: View) {
            builder.clickListener?.onClick(alertDialog, DialogInterface.BUTTON_NEGATIVE)
            alertDialog.dismiss()
        }

        private fun onPositiveClick(builder: Builder, alertDialog: AlertDialog, view: View) {
            builder.clickListener?.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE)
        }

        fun setImage(image: Bitmap?): Builder {
            this.image = image
            return this
        }
    }
}
