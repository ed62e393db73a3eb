/*
 * Fragment that displays a PDF given by a "url" argument, opening at the page in
 * "currentBtnIndex". initData decides the path: if write permission is already granted or is
 * granted on request, loadPdf shows a cached copy from the app's "/pdf" folder or downloads and
 * caches one. A denied permission uses downloadAndShowPdf, which streams without saving. Download
 * callbacks may arrive off the main thread, so showPdfFile, showPdfStream and showError switch to
 * the UI thread before touching views. The tip view shows errors and also acts as a retry button
 * that streams the file again.
 */
package unnamed

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvivio.app.base.BaseFragment2
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

/**
 * @description pdf阅读页面
 */
internal class PdfPageFragment : BaseFragment2()  {

    private var tipView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var pdfView: PDFView? = null
    private var title: String? = null
    private var url: String? = null
    /**
     * First page shown, passed to defaultPage; stays 0 when the argument is missing.
     */
    private var btnIndex = 0;

    override fun readArguments(bundle: Bundle?) {
        super.readArguments(bundle)
        if (bundle != null) {
            url = bundle.getString("url")
            title = bundle.getString("title")
            this.btnIndex = bundle.getInt("currentBtnIndex")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pdf ;
    }

    override fun getTitle(): String {
        // A missing title argument yields an empty title.
        return title?:"";
    }

    /**
     * @return 原生pdf的存放路径
     */
    private fun getPdfCacheFile(fileName:String):File{
        val file = FileUtils.getFileInFilesDir(requireContext(), "/pdf")
        // The cache is keyed only by the name FileUtils.getFileName returns for the URL, so any
        // URL mapping to the same name reuses the same file.
        return File("$file/$fileName")
    }

    override fun initViews(view: View?) {
        tipView = view?.findViewById<TextView>(R.id.pdf_tips_tv)
        progressBar = view?.findViewById(R.id.pdf_progress_bar)
        pdfView = view?.findViewById(R.id.pdfView)

        // With no URL the tip explains the problem and appends the raw value, and initData starts
        // no load.
        if (TextUtils.isEmpty(url)) {
            progressBar?.visibility = View.GONE
            tipView?.visibility = View.VISIBLE
            val tip = ViewUtils.getString(requireContext(), R.string.caibs_page_faq_tips) + " URL=$url"
            tipView?.text = tip
        } else {
            progressBar?.visibility = View.VISIBLE
            tipView?.visibility = View.GONE
        }
        // Retry always streams without caching, even if permission was granted.
        tipView?.setOnClickListener {
            if(!TextUtils.isEmpty(url)){
                PrintUtils.debugLog.d("PdfPageFragment","重新下载pdf文件")
                tipView?.visibility = View.GONE
                progressBar?.visibility = View.VISIBLE
                downloadAndShowPdf()
            }
        }
        ViewUtils.setProgressDrawable(requireContext(), progressBar, R.drawable.progress_horizontal)
    }

    override fun initData() {
        if(!TextUtils.isEmpty(url)){
            // Request code 12345 ties this request to the branch in onRequestPermissionsResult.
            if(StoragePermissionUtils.hasWritePermission(requireActivity())) {
                loadPdf()
            }else{
                //申请权限
                requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),12345)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            12345 -> {
                // An empty result array, as when the request is interrupted, counts as a denial
                // and falls back to streaming.
                if (grantResults.isNotEmpty() && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    //同意权限
                    loadPdf()
                } else{
                    //拒绝权限
                    downloadAndShowPdf()
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * 加载pdf
     */
    private fun loadPdf(){
        if(url?.lastIndex != -1){
            val file = getPdfCacheFile(FileUtils.getFileName(url))
            // A file cached by an earlier visit is shown without any network request.
            if(file.exists()){     //使用已存在的文件（以前下载过的）
                showPdfFile(file)
            }else{      //下载pdf并缓存到本地
                val downUrl = url
                FileUtils.downloadFile(downUrl) { stream, _, errorMsg ->
                    if (stream != null) {
                        try {
                            // The download is written to the cache before it is shown, so the next
                            // open finds the file. If writing or showing throws, the partial file
                            // is removed and the pdf is downloaded again and shown without saving.
                            FileUtils.writeStream(file, stream)
                            showPdfFile(file)
                            // The stream is closed only after both the write and the show call
                            // return; the catch branch closes it itself.
                            StreamUtils.closeQuietly(stream)
                        } catch (error : Exception) {
                            PrintUtils.errorLog.e("PdfPageFragment", "(无缓存时)写缓存or展示PDF失败，原因>>$errorMsg，$error")
                            //写缓存或展示失败时，直接使用文件流展示（不保存）pdf
                            file.delete()
                            StreamUtils.closeQuietly(stream)
                            downloadAndShowPdf()
                        }
                    } else {
                        PrintUtils.errorLog.e("PdfPageFragment", "(无缓存时)下载PDF失败，原因>>$errorMsg")
                        // An empty error message falls back to the generic network string before
                        // the error is shown.
                        if (TextUtils.isEmpty(errorMsg)) {
                            showError(Exception(requireContext().getString(R.string.caibs_login_search_the_network)))
                        } else {
                            showError(RuntimeException(errorMsg))
                        }
                    }
                }
            }
        }
    }

    /**
     * 下载并以文件流展示pdf（不缓存）
     */
    private fun downloadAndShowPdf(){
        val downUrl = url
        PrintUtils.debugLog.d("PdfPageFragment", "（下载并展示）pdf地址>>$downUrl")
        // Each call starts a new download; nothing is cached, so every retry fetches the whole
        // file.
        FileUtils.downloadFile(downUrl) { stream, _, errorMsg ->
            if(stream != null){
                try {
                    // On success the stream stays open; showPdfStream closes it once the viewer
                    // reports load or error.
                    showPdfStream(stream)
                } catch ( e: Exception) {
                    showError(e)
                }
            }else{
                PrintUtils.errorLog.e("PdfPageFragment","（在线查看）下载PDF失败，原因>>$errorMsg")
                if (TextUtils.isEmpty(errorMsg)) {
                    showError(Exception(requireContext().getString(R.string.caibs_login_search_the_network)))
                } else {
                    showError(RuntimeException(errorMsg))
                }
            }
        }
    }

    /**
     * pdf加载错误
     */
    private fun showError(e:Throwable) {
        // If the fragment is no longer attached, the error is dropped and the views keep their
        // state.
        val activity : Activity? = activity
        if(activity!=null){
            activity.runOnUiThread(object :Runnable{
                override fun run() {
                    // pdf加载异常
                    val errorMsg = "\n\n" + getString(R.string.wh_miss_click_to_retry)
                    // FileNotFoundException must be tested before IOException, since it is a
                    // subclass and would otherwise get the generic unavailable text.
                    if (e is FileNotFoundException) {
                        // 文件不存在
                        tipView?.text = getString(R.string.wh_err_file_not_found) + errorMsg
                    } else if (e is IOException) {
                        tipView?.text = getString(R.string.wh_err_pdf_unavailable) + errorMsg
                    } else if (e is SecurityException) {
                        // 需要存储权限
                        tipView?.text = getString(R.string.wh_err_permission_external) + errorMsg
                    } else {
                        // Unrecognized errors include their message between the rendering text and
                        // the retry hint.
                        tipView?.text = getString(R.string.wh_err_rendering) + e.message + errorMsg
                    }
                    tipView?.visibility = View.VISIBLE
                    progressBar?.visibility = View.GONE
                }
            })
        }
    }

    /**
     * 展示已有的pdf文件
     */
    private fun showPdfFile(file:File){
        val act : Activity? = activity
        act?.runOnUiThread{
            val configurator = pdfView?.fromFile(file)
            configurePdfView(configurator,null)
        }
    }

    /**
     * 展示pdf文件流
     */
    private fun showPdfStream(stream: InputStream){
        val act : Activity? = activity
        act?.runOnUiThread{
            val configurator = pdfView?.fromStream(stream)
            // The callback closes the stream; configurePdfView calls it from both onLoad and
            // onError, so it is closed either way.
            configurePdfView(configurator) { progress, msg ->
                StreamUtils.closeQuietly(stream);
            }
        }
    }


    //pdf内容
    private fun configurePdfView(configurator : PDFView.Configurator?,lu: ProgressCallback?){
        // Enables annotations and a scroll handle, adds 10 spacing between pages and opens at
        // btnIndex. onLoad hides the tip and progress bar on the UI thread; onError routes to
        // showError. A null configurator, as when pdfView was not found, skips loading.
        configurator?.enableAnnotationRendering(true)
            ?.scrollHandle(DefaultScrollHandle(requireContext()))?.onLoad { nbPages ->
                activity?.runOnUiThread{
                    tipView?.visibility = View.GONE
                    progressBar?.visibility = View.GONE
                    if (lu != null) {
                        lu.nextStep(0,"")
                    }
                }
            }?.onError{
                    e ->
                showError(e)
                lu?.nextStep(0,"")
                PrintUtils.errorLog.e("PdfPageFragment","展示PDF内容失败，原因>>$e")
            }?.spacing(10)
            ?.defaultPage(this.btnIndex)
            ?.load()
    }

}
