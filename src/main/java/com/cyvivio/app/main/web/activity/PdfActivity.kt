/*
 * Shows a PDF from a URL passed in the launch intent, once the app has storage access. launch
 * packs url, title and a start page into extras, and onReadIntent reads them back. loadData checks
 * all-files access on Android 13 and later, or the storage permission below it; the permission
 * results re-enter loadPdf. loadPdf downloads the file into a cache file and shows it, falling
 * back to downloadAndShow, which feeds the download stream straight to the viewer. Both paths
 * share setupViewer and report through showError's retryable text in tv_state.
 */
package com.cyvivio.app.main.web.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvivio.R
import com.cyvivio.app.base.AppBaseActivity
import com.cyvivio.app.main.stats.StatisticsPresenter
import com.cyvivio.util.NewDialogManager
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import unnamed.AppLogger
import unnamed.FileUtils
import unnamed.PermissionHelper
import unnamed.PrivacyStepCallback
import unnamed.StreamUtils
import unnamed.ThemeUtil
import unnamed.ViewUtils

class PdfActivity : AppBaseActivity() {

    private var url: String? = null
    private var title: String? = null
    private var currentButtonIndex = 0
    /**
     * Picks the traditional or simplified Chinese error texts; loadData sets it from the locale.
     */
    private var useTraditionalChinese: Boolean = true //是否使用繁体中文
    override fun onReadIntent(bundle: Bundle?) {
        // A null bundle leaves every field at its default, and a missing currentBtnIndex reads as
        // 0.
        bundle?.run {
            url = getString("url")
            title = getString("title")
            currentButtonIndex = getInt("currentBtnIndex")
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_pdf
    override fun getDefaultTitle(): String = ""

    override fun loadData() {
        useTraditionalChinese = ThemeUtil.isTraditionalChineseLocale(activity)
        if (!TextUtils.isEmpty(url)) {
            // Android 13 and later need all-files access, granted in a settings screen whose
            // result arrives in onActivityResult. Older versions use the runtime permission
            // answered in onRequestPermissionsResult. Declining either dialog finishes the
            // activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!Environment.isExternalStorageManager()) {
                    NewDialogManager.showPermissionDialog(this@PdfActivity, {
                        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                        intent.data = Uri.parse("package:$packageName")
                        startActivityForResult(intent, REQUEST_CODE)
                    }) {
                        finish()
                    }
                } else {
                    loadPdf()
                }
            } else {
                if (PermissionHelper.hasStoragePermission(this)) {
                    loadPdf()
                } else {
                    NewDialogManager.showPermissionDialog(this@PdfActivity, {
                        PermissionHelper.requestStoragePermission(
                            this@PdfActivity,
                            REQUEST_CODE
                        )
                    }) {
                        finish()
                    }
                }
            }
        }
    }

    override fun onContentInflated(content: View?) {

        if (TextUtils.isEmpty(url)) {
            findViewById<ProgressBar>(R.id.pb_loading)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tv_state)!!.visibility = View.VISIBLE

            // url is null or empty here, so the text ends in "URL=null" or "URL=".
            findViewById<TextView>(R.id.tv_state)!!.text = ViewUtils.getString(activity, R.string.rstv_reset) + " URL=" + url
        } else {
            findViewById<ProgressBar>(R.id.pb_loading)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_state)!!.visibility = View.GONE
        }

        // A retry goes through downloadAndShow, so it streams the file to the viewer without
        // writing the cache file.
        findViewById<TextView>(R.id.tv_state)!!.setOnClickListener { view ->
            if (TextUtils.isEmpty(url)) {
                return@setOnClickListener
            } else {
                AppLogger.d(TAG, "重新下载pdf文件")
                findViewById<TextView>(R.id.tv_state)!!.visibility = View.GONE
                findViewById<ProgressBar>(R.id.pb_loading)!!.visibility = View.VISIBLE
                downloadAndShow()
            }
        }

        setTitle(title)
        ViewUtils.setProgressDrawable(this, findViewById<ProgressBar>(R.id.pb_loading), R.drawable.loading)
        AppLogger.e(TAG, "pdf=$url")
    }


    /**
     * 下载pdf文件，缓存到本地后展示
     */
    private fun loadPdf() {
        // lastIndex is -1 only for an empty string, so this returns for an empty url.
        if (url?.lastIndex == -1) {
            return
        }
        // The path is the pdf folder in the app files directory plus the file name taken from the
        // url, so URLs with the same file name share one file. The file is written anew on every
        // call, with no check for an existing copy.
        var cacheFile = File("${FileUtils.getFileInFilesDir(activity, "/pdf")}/${FileUtils.getFileName(url)}")
        AppLogger.d(TAG, "（下载）pdf地址>>" + cacheFile.absolutePath)

        FileUtils.downloadFile(url) { inputStream, ret, errMsg ->
            if (inputStream != null) {
                try {
                    // The viewer reads the cached file and not this stream, so closing the stream
                    // right after showCachedFile does not cut off loading.
                    FileUtils.writeStream(cacheFile, inputStream)
                    showCachedFile(cacheFile)
                    StreamUtils.close(inputStream)
                } catch (e: Exception) {
                    StatisticsPresenter.statisticsMessage(activity, "(无缓存时)写缓存or展示PDF失败，原因>>$errMsg，$e")
                    // If writing the cache or showing the file fails, the partly read stream is
                    // closed and the file is downloaded again and shown directly.
                    StreamUtils.close(inputStream)
                    downloadAndShow()
                }
            } else {
                StatisticsPresenter.statisticsMessage(activity, "(无缓存时)下载PDF失败，原因>>$errMsg")
                // An empty errMsg shows the generic download-failed text. Any other message is
                // wrapped in a RuntimeException and shown by the else branch of showErrorText.
                if (TextUtils.isEmpty(errMsg)) {
                    showError(Exception(if (useTraditionalChinese) "下載失敗" else "下载失败"))
                } else {
                    showError(RuntimeException(errMsg))
                }
            }
        }
    }


    /**
     * Serves retries and the fallback when caching fails. Because it hands the open stream to the
     * viewer, it writes no file.
     */
    private fun downloadAndShow() {
        AppLogger.d(TAG, "（下载并展示）pdf地址>>$url")
        FileUtils.downloadFile(url) { inputStream, ret, errMsg ->
            if (inputStream != null) {
                try {
                    showStream(inputStream)
                } catch (e: Exception) {
                    showError(e)
                }
            } else {
                StatisticsPresenter.statisticsMessage(activity, "（在线查看）下载PDF失败，原因>>${errMsg}")
                if (TextUtils.isEmpty(errMsg)) {
                    showError(Exception(if (useTraditionalChinese) "下載失敗" else "下载失败"))
                } else {
                    showError(RuntimeException(errMsg))
                }
            }
        }
    }

    private fun showCachedFile(cacheFile: File) {
        // Wrapped in runOnUiThread so the download callback may come from any thread.
        runOnUiThread {
            findViewById<PDFView>(R.id.pdf_view_id)!!
                .fromFile(cacheFile)
                .also {
                    setupViewer(it, null)
                }
        }
    }

    private fun showStream(inputStream: InputStream) {
        runOnUiThread {
            findViewById<PDFView>(R.id.pdf_view_id)!!
                .fromStream(inputStream)
                .also {
                    // A stream-backed view must keep the stream open while it loads. It is closed
                    // in the callback setupViewer runs when loading succeeds or fails.
                    setupViewer(it) { i, s -> StreamUtils.close(inputStream) }
                }
        }
    }

    /**
     * Both outcomes call callback with (0, ""); the stream path uses this to close its stream, and
     * the file path passes null. onLoad hides the state text and spinner on the UI thread, while
     * onError reports through showError, which posts to the UI thread itself. defaultPage opens
     * the viewer at currentButtonIndex.
     */
    private fun setupViewer(cfg: PDFView.Configurator, callback: PrivacyStepCallback?) {
        cfg.enableSwipe(true)
            .scrollHandle(DefaultScrollHandle(this))
            .onLoad { i ->
                runOnUiThread {
                    findViewById<TextView>(R.id.tv_state)!!.visibility = View.GONE
                    findViewById<ProgressBar>(R.id.pb_loading)!!.visibility = View.GONE
                    callback?.nextStep(0, "")
                }
            }
            .onError { err ->
                callback?.nextStep(0, "")
                showError(err)
                StatisticsPresenter.statisticsMessage(activity, "展示PDF内容失败，原因>>${err}")
            }
            .spacing(10)
            .defaultPage(currentButtonIndex)
            .load()
    }


    private fun showError(err: Throwable?) {
        runOnUiThread {
            showErrorText(err)
        }
    }

    private fun showErrorText(err: Throwable?) {
        val suffix = if (useTraditionalChinese) "\n\n點擊重試" else "\n\n点击重试"
        // FileNotFoundException is a subclass of IOException, so its branch must come first or it
        // would get the generic read-failed text.
        when (err) {
            is FileNotFoundException -> {
                findViewById<TextView>(R.id.tv_state)!!.text = "${if (useTraditionalChinese) "無法讀取文件，文件不存在" else "无法读取文件，文件不存在"}$suffix"
            }

            is IOException -> {
                findViewById<TextView>(R.id.tv_state)!!.text =
                    "${if (useTraditionalChinese) "讀取文件失敗" else "读取文件失败"}$suffix"
            }

            is SecurityException -> {
                findViewById<TextView>(R.id.tv_state)!!.text =
                    "${if (useTraditionalChinese) "無讀寫文件權限" else "无读写文件权限"}$suffix"
            }

            else -> {
                findViewById<TextView>(R.id.tv_state)!!.text =
                    "${if (useTraditionalChinese) "加載失敗，原因：" else "加载失败，原因："}${err!!.message}$suffix"
            }
        }
        // Showing tv_state lets the user tap it to retry through the listener set in
        // onContentInflated.
        findViewById<TextView>(R.id.tv_state)!!.visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pb_loading)!!.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) {
            // Only Android 13 and later handle this request code here. On older versions the
            // request is answered in onRequestPermissionsResult, and this block does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (Environment.isExternalStorageManager()) {
                    loadPdf()
                } else {
                    toast(R.string.permission_denied_storage)
                    finish()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE) {
            // Only the first grant result decides; an empty array counts as denied and finishes
            // the activity.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadPdf()
            } else {
                toast(R.string.permission_denied_storage)
                finish()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        const val TAG = "PdfActivity"
        /**
         * Shared by the all-files settings screen and the runtime permission request; which
         * callback receives it tells them apart.
         */
        const val REQUEST_CODE = 12345

        /**
         * True when the file name taken from the url contains ".pdf" anywhere or the whole url
         * ends with it. Both are compared in lower case, so "A.PDF" matches.
         */
        fun isPdfUrl(url: String): Boolean =
            (FileUtils.getFileName(url)!!.lowercase(Locale.CHINA)
                .contains(".pdf") || url.lowercase(Locale.CHINA).endsWith(".pdf"))

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it, and currentBtnIndex becomes
         * the page the viewer opens on.
         */
        fun launch(context: Context, url: String?, title: String?, currentBtnIndex: Int = 0) {
            val intent = Intent()
            intent.setClass(context, PdfActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title", title)
            bundle.putInt("currentBtnIndex", currentBtnIndex)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

}
