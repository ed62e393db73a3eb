/*
 * Downloads an image from a URL and saves it as a PNG into the shared image collection. saveImage
 * checks WRITE_EXTERNAL_STORAGE; without it, it only requests the permission (request code 1), so
 * the caller must call again once it is granted. With it, downloadImage decodes the bitmap on a
 * single-use worker thread. The result goes back to the main looper, where onBitmapDownloaded
 * writes it through MediaStore and shows a toast. saveBitmapToGallery inserts a row, writes the
 * bytes, removes the row if writing fails, and then asks for a media scan.
 */
package com.cyvivio.util

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import unnamed.PrintUtils
import unnamed.ToastUtils

object ImageSaver {
    /**
     * When the permission is missing, context is cast to Activity, so callers must pass an
     * Activity in that case.
     */
    fun saveImage(context: Context, url: String) {
        // 检查WRITE_EXTERNAL_STORAGE权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // 没有访问存储空间的权限，需要请求权限
            ActivityCompat.requestPermissions(
                context as Activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
        } else {
            // 有访问存储空间的权限，直接下载并保存图片
            downloadImage(context, url)
        }
    }

    private fun downloadImage(context: Context, url: String) {
        // A new executor is made for each call. shutdown lets the task already submitted finish
        // and then ends its thread.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            fetchAndDecodeImage(url, context)
        }
        executor.shutdown()
        // Logged right after the task is submitted, usually before the download has finished.
        PrintUtils.debugLog.e("下载图片",url)
    }

    /**
     * Only IOException (including MalformedURLException) becomes the failure toast. decodeStream
     * gives null for data it cannot decode, and that null is handled in onBitmapDownloaded.
     */
    private fun fetchAndDecodeImage(imageUrl: String, context: Context) {
        try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            val bitmap = try {
                connection.doInput = true
                connection.connect()

                val inputStream = connection.inputStream
                inputStream.use { BitmapFactory.decodeStream(it) }
            } finally {
                // Runs after the stream has been fully read and closed by use, whether or not
                // decoding succeeded.
                connection.disconnect()
            }

            // The save and the toasts therefore run on the main thread.
            Handler(context.mainLooper).post {
                onBitmapDownloaded(bitmap, context)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Handler(context.mainLooper).post {
                showDownloadFailed(context)
            }
        }
    }

    /**
     * Shows exactly one toast: failure for a null bitmap or an IOException while saving, and
     * success otherwise.
     */
    private fun onBitmapDownloaded(bitmap: Bitmap?, context: Context) {
        if (bitmap != null) {
            try {
                saveBitmapToGallery(context, bitmap)
            } catch (e: IOException) {
                ToastUtils.show(context, R.string.cv_save_image_fail)
                return
            }
            // The success toast is shown once decoding and writing have both succeeded.
            ToastUtils.show(context, R.string.cv_save_image_ok)
        } else {
            ToastUtils.show(context, R.string.cv_save_image_fail)
        }
    }

    private fun showDownloadFailed(context: Context) {
        ToastUtils.show(context, R.string.cv_save_image_fail)
    }

    private fun saveBitmapToGallery(context: Context, bitmap: Bitmap) {
        val contentValues = ContentValues()
        // The display name is the current time in milliseconds, so two saves in the same
        // millisecond get the same name.
        val timeStamp = System.currentTimeMillis().toString()
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, timeStamp + ".png")
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        contentValues.put(MediaStore.Images.Media.WIDTH, bitmap.width)
        contentValues.put(MediaStore.Images.Media.HEIGHT, bitmap.height)

        val resolver = context.contentResolver
        var uri: Uri? = null

        try {
            // If insert returns null, nothing is written and no exception is raised.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (uri != null) {
                // A null stream skips the write without any error.
                val outputStream: OutputStream? = resolver.openOutputStream(uri)
                outputStream?.use {
                    // 压缩图片并写入文件
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                    it.flush()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // The half-written row is removed, and clearing uri makes the finally block skip the
            // scan.
            if (uri != null) {
                resolver.delete(uri, null, null)
                uri = null
            }
            // Rethrown so that onBitmapDownloaded shows the failure toast.
            throw e
        } finally {
            // Runs when the row was inserted and writing did not fail.
            if (uri != null) {
                // Reads the file path from the first row's DATA column, giving null when the
                // cursor has no rows.
                val filePath = resolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
                    ?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
                if (filePath != null) {
                    scanMediaFile(context, filePath)
                }
                // Sent whenever a row exists, even if no file path was found.
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            }
        }
    }

    /**
     * The completion listener is empty, so the scan result is ignored.
     */
    private fun scanMediaFile(context: Context, filePath: String) {
        MediaScannerConnection.scanFile(
            context,
            arrayOf<String>(filePath),
            arrayOf("image/png"),
            MediaScannerConnection.OnScanCompletedListener { path, uri -> })
    }
}
