/*
 * Downloads an APK update into the app's files directory, resuming partial downloads, shows
 * progress in an UpdateProgressDialog and opens the system installer when the file is complete.
 * show() runs startDownload on a ThreadUtils executor. There prepareDownload compares the
 * requested URL and the server's content length with the url, file_length and percent values kept
 * in SharedPreferences, and then installs an already complete file, resets the saved state, or
 * resumes. The byte transfer runs on its own Thread in downloadFile, which reports through
 * sendMessage. MessageHandler applies the codes on the main looper: 1 progress, 2 finished, -1
 * failed, 3 interrupted.
 */
package com.cyvivio.app.main.launcher.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import dz.app.quote.R;

import unnamed.TextStyler;
import unnamed.ThreadUtils;
import unnamed.ToastUtils;
import unnamed.ViewUtils;
import unnamed.DateTimeUtils;
import unnamed.AppUtils;
import unnamed.IoUtils;
import unnamed.PrintUtils;

public class ApkDownloader {

    private final Context context;
    private final String url;
    /**
     * True only for a non-empty URL ending in "apk" in any case; otherwise no progress dialog is
     * created and show() opens the URL in a browser.
     */
    private final boolean isApk;

    /**
     * Latest progress from the download thread; it is saved when the transfer stops early so the
     * next run can resume.
     */
    private int percent = 0;
    private String downloadUrl;
    private final Handler handler;
    private Thread downloadThread;
    /**
     * Set by resolveApkFile: fileName is the URL's last path segment with today's date suffix, and
     * apkFile is that name under getFilesDir(), which installApk hands to the installer.
     */
    private File apkFile;
    private String fileName;
    private UpdateProgressDialog progressDialog;

    /**
     * Set by cancelDownload and polled after each chunk in downloadFile; runDownload clears it
     * before each transfer.
     */
    private boolean cancelled = false;
    private DownloadReceiver receiver;

    /**
     * Stops the worker, closes the dialog and broadcasts action.CANCEL_DOWNLOADING, in that order.
     */
    private void onProgressCancel(View v) {
        cancelDownload();
        progressDialog.dismiss();
        AppUtils.sendBroadcastAction(context, "action.CANCEL_DOWNLOADING");
    }

    /**
     * Stale APKs are removed first; files carrying today's date survive, so today's partial file
     * can still be resumed.
     */
    private void startDownload() {
        deleteOldApks();
        prepareDownload();
    }

    private void runDownload() {
        // Returns at once if cancelDownload interrupted the thread before it got going.
        if (Thread.interrupted()) return;
        PrintUtils.debugLog.infoTagged("Upgrade", "url=" + downloadUrl);
        PrintUtils.debugLog.infoTagged("Upgrade", "fileName=" + fileName);

        cancelled = false;
        downloadFile(downloadUrl);
    }

    private void downloadFile(String downloadUrl) {

        try {
            File file = new File(getDownloadDir(), fileName);
            // 文件目录若存在
            long localFileLength = 0;
            // A non-empty file is kept only if a non-zero percent was saved, and its length
            // becomes the resume offset; with percent 0 it is deleted and the download starts at
            // byte 0.
            if (file.length() > 0) {
                // 但是APP进度是0
                if (getSavedPercent() == 0) {
                    // 重新下载
                    if (file.delete()) {
                        PrintUtils.debugLog.infoTagged("Upgrade", "\u5df2\u4e0b\u8f7d\u8fc7\u90e8\u5206\u5185\u5bb9\uff0c\u4f46\u7f13\u5b58\u8fdb\u5ea6\u4e3a0\uff0c\u91cd\u65b0\u5f00\u59cb\u4e0b\u8f7d " + fileName);
                    }
                } else {
                    localFileLength = file.length();
                }
            }

            URL url = new URL(downloadUrl);
            // 获取此文件的服务器长度
            URLConnection lengthConnection = url.openConnection();
            // This first connection only reads Content-Length; -1 means the server gave none, for
            // example a link that redirects rather than a direct file.
            int remoteFileLength = lengthConnection.getContentLength();
            if (lengthConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) lengthConnection).disconnect();
            }
            // APP下载的文件长度超过服务器，删除重新下载
            if (localFileLength > remoteFileLength
                    // 不是无效下载地址
                    && remoteFileLength != -1) {
                // A local file longer than the server copy cannot be a prefix of it, e.g. 5000
                // local bytes against 4000 remote, so it is deleted and the offset goes back to 0.
                if (file.delete()) {
                    PrintUtils.debugLog.infoTagged("Upgrade", "\u6587\u4ef6\u957f\u5ea6\u8d85\u8fc7\u53ef\u4e0b\u8f7d\u5927\u5c0f\uff0c\u5220\u9664\u6587\u4ef6\u91cd\u65b0\u5f00\u59cb\u4e0b\u8f7d " + fileName);
                }
                localFileLength = 0;
            }
            // 已下载的长度必须小于服务器文件长度
            if (remoteFileLength != localFileLength) {
                // 若文件链接服务器无效
                // -1的时候，可能是传过来的下载地址跳转了，不是直接的下载地址
                if (remoteFileLength != -1) {
                    // 保存最新的文件长度
                    saveFileLength(remoteFileLength);
                } else {
                    // Without a known length neither a Range nor a percent can be computed, so the
                    // failure code is sent.
                    sendMessage(-1, -2);
                    return;
                }

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // 请求服务器下载部分的文件 指定文件的范围
                String range = "bytes=" + localFileLength + "-" + remoteFileLength;
                // Requests only the missing tail, e.g. a local length of 1000000 and a remote
                // length of 4000000 give bytes=1000000-4000000.
                connection.addRequestProperty("Range", range);

                InputStream is = null;
                RandomAccessFile seeker = null;
                try {
                    is = connection.getInputStream();
                    if (is != null) {
                        // 从文件的某个位置开始保存文件
                        seeker = new RandomAccessFile(file, "rw");
                        seeker.seek(localFileLength);

                        byte[] buffer = new byte[1024 * 2];
                        int length;
                        // A float keeps l * 100 from overflowing int on large files; e.g. 1000000
                        // of 4000000 bytes gives percent 25.
                        float l = localFileLength;
                        while ((length = is.read(buffer)) != -1) {
                            seeker.write(buffer, 0, length);
                            l += length;
                            // 通知进度
                            percent = (int) (l * 100 / remoteFileLength);
                            sendMessage(1, percent);
                            // Once cancelDownload has interrupted the thread, this sleep throws
                            // InterruptedException, which ends the loop through the handler below.
                            TimeUnit.MICROSECONDS.sleep(10);

                            if (cancelled) {
                                throw new InterruptedException();
                            }
                        }
                    }
                } finally {
                    IoUtils.closeQuietly(is);
                    connection.disconnect();
                    if (null != seeker) seeker.close();
                }
                // Code 2 makes the handler install the APK; percent 100 is then stored for the
                // next run.
                sendMessage(2, 0);
                savePercent(100);
            } else {
                // 已经下载过一遍了
                sendMessage(2, 0);
            }
        } catch (InterruptedException e) {
            // The handler ignores code 3, so a cancel shows no toast; the saved percent lets the
            // next run resume from the partial file.
            sendMessage(3, 0);
            // 保存进度，下次重新进来直接从上次下载进度开始
            savePercent(percent);
            unregisterReceiver();
            PrintUtils.debugLog.errorWithCause("Upgrade", "\u4e0b\u8f7d\u4e2d\u65ad\u3002", e);
        } catch (FileNotFoundException e) {
            // Code -1 shows the failure toast and cancels; the handler does not read the arg (-2
            // here, -3 for other IO errors).
            sendMessage(-1, -2);
            // 保存进度，下次重新进来直接从上次下载进度开始
            savePercent(percent);
            unregisterReceiver();
            PrintUtils.debugLog.errorWithCause("Upgrade", "\u4e0b\u8f7d\u6587\u4ef6\u627e\u4e0d\u5230\u5f02\u5e38\u3002", e);
        } catch (IOException e) {
            sendMessage(-1, -3);
            // 保存进度，下次重新进来直接从上次下载进度开始
            savePercent(percent);
            unregisterReceiver();
            PrintUtils.debugLog.errorWithCause("Upgrade", "IO\u5f02\u5e38\u3002", e);
        }
    }

    /**
     * Writes only when the value changes; prepareDownload uses -1 to mark the length as reset.
     */
    private void saveFileLength(int newFileLength) {
        int length = getSavedFileLength();
        if (length != newFileLength) {
            getPrefs().edit().putInt("file_length", newFileLength).apply();
        }
    }

    private void savePercent(int percent) {
        getPrefs().edit().putInt("percent", percent).apply();
    }

    private void saveUrl(String url) {
        getPrefs().edit().putString("url", url).apply();
    }

    private void sendMessage(int code, int arg) {
        Message message = handler.obtainMessage();
        message.what = code;
        message.arg1 = arg;
        handler.sendMessage(message);
    }

    /**
     * Starts at most one transfer; cancelDownload nulls the field so that a later call can start a
     * fresh thread.
     */
    private void startDownloadThread() {
        if (downloadThread == null) {
            downloadThread = new Thread(() -> runDownload());
            downloadThread.start();
        }
    }

    /**
     * If the URL differs from the saved one (ignoring case), today's file for the old URL is
     * deleted and the saved length and percent are reset. For the same URL the server length is
     * fetched: a changed length drops the local copy, and an equal length with a complete file
     * goes straight to install.
     */
    private void prepareDownload() {

        downloadUrl = getSavedUrl();
        if (TextStyler.isEmpty(url)) {
            // 已下载过一遍
            if (isDownloadComplete(downloadUrl)) {
                // resolveApkFile must run before code 2 is sent, because installApk reads apkFile.
                resolveApkFile();
                // 直接安装
                sendMessage(2, 0);
                return;
            }
        } else {
            if (!url.equalsIgnoreCase(downloadUrl)) {
                // 删除当前文件
                deleteOldFile(downloadUrl);
                // 标记文件长度重新为-1
                saveFileLength(-1);
                // 标记进度重新为0
                savePercent(0);

                downloadUrl = url;
                saveUrl(url);
            } else {
                // Errors here are only logged, and the method falls through to a normal download.
                try {
                    URL getUrl = new URL(downloadUrl);
                    URLConnection connection = getUrl.openConnection();
                    connection.setConnectTimeout(10000);
                    int linkLength = connection.getContentLength();

                    int fileLength = getSavedFileLength();

                    if (linkLength != fileLength) {
                        deleteOldFile(downloadUrl);
                        saveFileLength(linkLength);
                        // 标记进度重新为0
                        savePercent(0);
                    } else {
                        // 已下载过一遍
                        if (isDownloadComplete(downloadUrl)) {
                            resolveApkFile();
                            // 直接安装
                            sendMessage(2, 0);
                            return;
                        }
                    }
                } catch (Exception e) {
                    PrintUtils.debugLog.errorWithCause("Upgrade", "\u4e0b\u8f7d\u5f02\u5e38\u4e86\u3002", e);
                }
            }
        }

        // 下载文件
        resolveApkFile();
        startDownloadThread();
    }

    /**
     * Reads the whole file into memory from the app files directory, then writes it back through
     * openFileOutput with MODE_PRIVATE. The handler calls this only when external storage is not
     * mounted.
     */
    private void makeFileWorldReadable() {
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        byte[] buffer = new byte[1024];
        try {
            fis = context.openFileInput(fileName);
            baos = new ByteArrayOutputStream();
            int len;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            fis.close();
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            baos.close();
        } catch (Exception e) {
            PrintUtils.debugLog.errorWithCause("Upgrade", "\u68c0\u6d4b\u6743\u9650\u5f02\u5e38\u3002", e);
        }
    }

    /**
     * Runs chmod 644 on the APK in a child process; any failure only prints a stack trace.
     */
    private void chmodApk() {
        try {
            String cmd = "chmod 644 " + apkFile.getPath();
            Runtime.getRuntime().exec(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts "_" plus DateTimeUtils.formatCurrentDate() before the last dot, e.g. update.apk
     * becomes update_<date>.apk. With no dot, substring(0, -1) throws and the name is returned
     * unchanged.
     */
    private String addSuffixToFileName(String url) {
        String fileName = url;
        try {
            int p = url.lastIndexOf('.');
            fileName = url.substring(0, p) + "_" + DateTimeUtils.formatCurrentDate() + url.substring(p);
        } catch (Exception e) {
            PrintUtils.errorLog.errorWithCause("Upgrade", "\u91cd\u65b0\u8bbe\u7f6e\u6587\u4ef6\u540d\u5931\u8d25\uff0c name=" + url + "\uff0c\u539f\u56e0=" + e.toString(), e);
        }
        return fileName;
    }

    /**
     * Because today's suffix is added, this deletes only a file downloaded today; older dated
     * files are left to deleteOldApks.
     */
    private void deleteOldFile(String url) {
        String oldFileName = url.substring(url.lastIndexOf("/") + 1);
        File file = new File(getDownloadDir(), addSuffixToFileName(oldFileName));
        if (file.exists() && file.delete()) {
            PrintUtils.debugLog.infoTagged("Upgrade", "0\u5df2\u5220\u9664\u5f53\u524d\u6587\u4ef6 " + fileName);
        }
    }

    /**
     * 删除以前下载目录下的APK
     */
    private void deleteOldApks() {
        // Tries to delete each regular file whose path ends in "apk" but not in today's date plus
        // ".apk", the form addSuffixToFileName produces today. Errors are logged and ignored.
        try {
            File dir = getDownloadDir();
            File[] files = dir.listFiles();
            if (files != null) {
                String date = DateTimeUtils.formatCurrentDate();

                for (File file : files) {
                    String path = file.getAbsolutePath();
                    if (file.exists() && file.isFile() &&
                            path.endsWith("apk") &&
                            !path.endsWith(date + ".apk")
                    ) {
                        if (file.delete()) {
                            PrintUtils.debugLog.infoTagged("Upgrade", "\u5220\u9664\u4ee5\u524d\u7684\u4e0b\u8f7dapk\u6587\u4ef6\uff1a" + path);
                        } else {
                            PrintUtils.debugLog.infoTagged("Upgrade", "\u5220\u9664\u4ee5\u524d\u7684\u4e0b\u8f7dapk\u6587\u4ef6\u5931\u8d25\uff1a" + path);
                        }
                    }
                }
            }
        } catch (Exception e) {
            PrintUtils.debugLog.errorTagged("Upgrade", "\u5220\u9664\u4ee5\u524d\u7684\u4e0b\u8f7dapk\u6587\u4ef6\u5f02\u5e38\uff1a" + e.toString(), e);
        }
    }

    /**
     * 注销广播接收者
     */
    private void unregisterReceiver() {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            PrintUtils.debugLog.warnWithCause("Upgrade", "destroyBroadcastReceiver \u5f02\u5e38\u3002", e);
        }
    }

    /**
     * A file counts as complete when its length equals the saved file_length. Otherwise a saved
     * percent of 0 or 100 means it cannot be resumed, so it is deleted; any value in between keeps
     * it as a partial download.
     */
    private boolean isDownloadComplete(String downloadUrl) {
        String oldFileName = addSuffixToFileName(downloadUrl.substring(this.downloadUrl.lastIndexOf("/") + 1));
        File oldFile = new File(getDownloadDir(), oldFileName);
        PrintUtils.errorLog.debug("Upgrade", "FileName=" + oldFile.getAbsolutePath());
        if (oldFile.exists()) {
            if (oldFile.length() == getSavedFileLength()) {
                return true;
            }

            if (getSavedPercent() == 0 || getSavedPercent() == 100) {
                if (oldFile.delete()) {
                    PrintUtils.debugLog.infoTagged("Upgrade", "\u4e0b\u8f7d\u5931\u8d25\uff0c\u5df2\u5220\u9664\u5f53\u524d\u6587\u4ef6 " + oldFileName);
                }
            }
        }

        return false;
    }

    /**
     * The flag and the interrupt together stop downloadFile at its next sleep or chunk check.
     */
    private void cancelDownload() {
        cancelled = true;
        if (downloadThread != null) {
            downloadThread.interrupt();
            downloadThread = null;
        }
    }

    private File getDownloadDir() {
        return context.getFilesDir();
    }

    private int getSavedFileLength() {
        return getPrefs().getInt("file_length", 0);
    }

    private String getPackageName() {
        return context.getPackageName();
    }

    private int getSavedPercent() {
        return getPrefs().getInt("percent", 0);
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    private String getSavedUrl() {
        return getPrefs().getString("url", "");
    }

    /**
     * The local name is the last path segment of downloadUrl plus today's suffix.
     */
    private void resolveApkFile() {
        fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        fileName = addSuffixToFileName(fileName);
        apkFile = new File(getDownloadDir(), fileName);
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        String type = "application/vnd.android.package-archive";
        if (ViewUtils.isAtLeastN()) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = AppUtils.getFileUri(context, apkFile);
            intent.setDataAndType(uri, type);
        } else {
            chmodApk();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(apkFile);
            intent.setDataAndType(uri, type);
        }

        context.startActivity(intent);
    }

    private boolean isApkUrl(String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().endsWith("apk");
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The handler is bound to the main looper, so progress and install steps run on the UI thread.
     * The dialog is not cancelable, so only its cancel button or release() close it.
     */
    public ApkDownloader(Context context, String downloadUrl) {
        this.context = context;
        this.url = downloadUrl;

        this.handler = new MessageHandler(this);

        isApk = isApkUrl(downloadUrl);
        if (isApk) {
            progressDialog = new UpdateProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setCancelListener(view -> onProgressCancel(view));
        }
    }

    public void show() {
        if (isApk) {
            progressDialog.show();
            ThreadUtils.getExecutor().execute(() -> startDownload());
        } else {
            // 若不是apk，跳转到外链进行更新。
            AppUtils.openUrlInBrowser(context, url, null);
        }
    }

    /**
     * dismiss() can throw IllegalArgumentException once the dialog's window is detached; it is
     * logged, and the reference is dropped, so isDialogShowing() then returns false.
     */
    public void release() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    PrintUtils.errorLog.debug("Upgrade", e);
                }
            }
            progressDialog = null;
        }

        unregisterReceiver();
        cancelDownload();
    }

    public boolean isDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Static, so it reaches the downloader only through its field; it calls the downloader's
     * private members on the main thread.
     */
    private static class MessageHandler extends Handler {
        ApkDownloader downloader;

        MessageHandler(ApkDownloader downloader) {
            super(Looper.getMainLooper());
            this.downloader = downloader;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Failure: show a toast and stop any running transfer.
                case -1:
                    ToastUtils.show(downloader.context, R.string.toast_failed_download);
                    downloader.cancelDownload();
                    break;

                case 1:
                    // progress
                    if (downloader.progressDialog != null) {
                        downloader.progressDialog.updateProgress(msg.arg1);
                    }
                    break;

                case 2:
                    // end
                    if (downloader.progressDialog != null) {
                        // Finished: shows 100%, releases the dialog and thread, then installs;
                        // release() does not clear apkFile.
                        downloader.progressDialog.updateProgress(100);
                    }
                    if (!isExternalStorageMounted()) {
                        downloader.makeFileWorldReadable();
                    }
                    downloader.release();
                    downloader.installApk();
                    break;

                // An interrupted download needs no UI action here.
                case 3:
                    // 下载中断
                    break;

                default:
                    downloader.release();
            }
        }
    }

    private class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
