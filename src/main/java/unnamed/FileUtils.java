/*
 * Static Android helpers for path strings, text and stream file I/O, plus an HTTP download that
 * runs on its own thread. The path helpers (name, extension, parent) work by plain string search
 * for the last separator or dot. createParentDirs builds on getParentPath and is called by every
 * write method before it opens a file. readFileText and the write methods wrap I/O failures in
 * RuntimeException, while the download reports failures through its callback with negative codes.
 * No state is shared between methods.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class FileUtils {

    /**
     * 编码url中文件名
     */
    public static String encodeUrlFileName(String url) {
        try {
            int dirSepIndex = url.lastIndexOf('/');
            int dotIndex = url.lastIndexOf('.');
            String fileName = URLEncoder.encode(url.substring(dirSepIndex + 1, dotIndex), "utf-8")
                    .replace("+", "%20");
            return url.substring(0, dirSepIndex+1) + fileName + url.substring(dotIndex);
        } catch (UnsupportedEncodingException e) {
            Log.e("FileUtils", "编码url，不支持的编码方式：" + e.toString());
        } catch (Exception e) {
            Log.e("FileUtils", "编码url，其他异常   ：" + e.toString());
        }
        // Any failure lands here and the input URL is returned unchanged; with no dot (dotIndex
        // -1) or a dot before the last slash, substring throws.
        return url;
    }

    /**
     * 获取内部存储空间内文件对象
     */
    public static File getFileInFilesDir(Context context, String fileName) {
        // A null context yields null rather than a File.
        if (context == null) {
            return null;
        }
        String filesDirPath = context.getFilesDir().getPath();
        return new File(filesDirPath + File.separator + fileName);
    }


    /**
     * 获取Uri
     */
    public static Uri getUriForFile(Context context, File file, String dir) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        } else {
            return FileProvider.getUriForFile(context, context.getPackageName() + dir, file);
        }
    }

    /**
     * 递归删除文件
     * @param path 文件路径
     * @return true为删除成功
     */
    public static boolean deleteRecursively(String path) {
        // An empty path, or a file that does not exist, counts as already deleted and returns
        // true.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        // 文件不存在
        if (!file.exists()) {
            return true;
        }
        // 文件
        if (file.isFile()) {
            return file.delete();
        }
        // 文件夹
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error or when access is denied, and that is
            // reported as failure.
            File[] files = file.listFiles();
            if (files == null) {
                return false;
            }
            // Results of deleting children are not checked; if any child survives, the final
            // delete of this directory fails and returns false.
            for (File childFile : files) {
                if (childFile.isFile()) {
                    childFile.delete();
                } else if (childFile.isDirectory()) {
                    deleteRecursively(childFile.getAbsolutePath());
                }
            }
            return file.delete();
        }
        // Reached only for paths that exist but are neither a file nor a directory.
        return false;
    }

    /**
     * 下载文件
     * @param u 文件地址
     * @param callback 回调
     */
    public static void downloadFile(String u, ResultCallback2<InputStream> callback) {
        downloadFileInternal(u, false, callback);
    }

    /**
     * Connects and reads on a new thread, so the callback runs on that thread, not on the
     * caller's. Results are code -1 for a malformed URL, -2 for an I/O error or any status other
     * than 200, and 0 with the content length as a string on success.
     */
    public static void downloadFileInternal(final String u,
                                            final boolean doEncode,
                                            final ResultCallback2<InputStream> callback) {
        Thread thread = new Thread("download file") {

            public void run() {
                String urlStr = u;
                URL url;
                try {
                    if (doEncode) {
                        // Only the file-name part of the URL is percent-encoded; see
                        // encodeUrlFileName.
                        urlStr = encodeUrlFileName(u);
                    }
                    url = new URL(urlStr);
                } catch (MalformedURLException e) {
                    if (callback != null) {
                        callback.onResult(null, -1, e.toString());
                    }
                    return;
                }

                try {
                    // open connection
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setDoInput(true);
                    // setDefaultUseCaches also changes the default for connections opened later,
                    // not just for this one.
                    conn.setDefaultUseCaches(false);
                    conn.setUseCaches(false);
                    conn.connect();
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        // A non-200 status is turned into an IOException so that it takes the same
                        // -2 callback path.
                        throw new IOException("error[" + code + "], message=" + conn.getResponseMessage());
                    }
                    InputStream inputStream = conn.getInputStream();

                    // The stream is handed to the callback still open, and closing it is left to
                    // the receiver. The content length is -1 when the server sends none.
                    if (callback != null && inputStream != null) {
                        callback.onResult(inputStream, 0, "" + conn.getContentLength());
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onResult(null, -2, "an io exception occurs while reading file>>" + e.getMessage());
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * 获取文件名称，如：/sd/test.txt，返回test.txt
     */
    public static String getFileName(String path) {
        // e.g. /sd/test.txt gives test.txt; a path with no separator is returned whole, and null
        // or empty is returned as is.
        if (TextUtils.isEmpty(path)) {
            return path;
        }

        String destPath = path;
        int index = destPath.lastIndexOf(File.separator);
        if (index != -1) {
            destPath = destPath.substring(index + 1);
        }

        return destPath;
    }

    /**
     * 获取文件扩展名，如：/sd/test.txt，返回.txt
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }

        String destPath = path;
        // Searches the whole path, not just the file name, so /sd.dir/test yields .dir/test; a
        // path with no dot at all yields an empty string.
        int index = destPath.lastIndexOf(".");
        if (index != -1) {
            destPath = destPath.substring(index);
        } else {
            destPath = "";
        }

        return destPath;
    }

    /**
     * 获取文件夹路径，如/sd/test.txt，返回/sd
     */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }

        String parentPath = path;
        int index = parentPath.lastIndexOf(File.separator);
        // A path with no separator gives an empty string. A root-level path such as /test.txt also
        // gives an empty string, because substring(0, 0) is empty.
        if (index == -1) {
            parentPath = "";
        } else {
            parentPath = parentPath.substring(0, index);
        }

        return parentPath;
    }

    /**
     * 创建文件所在的文件夹
     */
    public static boolean createParentDirs(String filePath) {
        String parentPath = FileUtils.getParentPath(filePath);
        // Returns false for a bare name or a root-level file, since getParentPath gives an empty
        // parent there; the write methods ignore this result.
        if (TextUtils.isEmpty(parentPath)) {
            return false;
        }
        boolean result = false;
        File destFile = new File(parentPath);
        if (destFile.exists()
                && destFile.isDirectory()) {
            return true;
        }
        // mkdirs also returns false when the parent path exists as a regular file.
        result = destFile.mkdirs();
        return result;
    }

    /**
     * 读取assets文件夹中文件，适用文本类型文件
     *
     * @param fileName 不带扩展名的文件名，如test.txt，传入"test"
     */
    public static String readAssetText(Context context, String fileName) {
        // Appends .txt to the given name. On any IOException it returns a fixed error message
        // string instead of throwing, so callers get text either way.
        String result;
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            InputStream inputStream = assetManager.open(fileName + ".txt");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            result = new String(buffer, "utf-8");

        } catch (IOException e) {
            e.printStackTrace();
            result = "读取错误，请检查文件名";
        }
        return result;
    }

    /**
     * 读取文件，适用文本类型文件
     *
     * @param filePath 文件路径
     * @param charset  文件编码
     */
    public static StringBuilder readFileText(String filePath, String charset) {
        // Returns null when the path is not an existing regular file.
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }

        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder("");
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
            String lineTxt = null;
            boolean firstLine = true;
            // Lines are rejoined with CRLF and no trailing separator, so a LF b LF comes back as a
            // CRLF b.
            while ((lineTxt = reader.readLine()) != null) {
                if (!firstLine) {
                    stringBuilder.append("\r\n");
                }
                firstLine = false;
                stringBuilder.append(lineTxt);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            // An unknown charset name also surfaces here, since UnsupportedEncodingException is an
            // IOException.
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }

        return stringBuilder;
    }

    /**
     * 读取文件，适用文本类型文件，文件编码GBK
     *
     * @param filePath 文件路径
     */
    public static StringBuilder readFileTextGbk(String filePath) {
        return readFileText(filePath, "gbk");
    }

    /**
     * 写文件，适用文本类型文件
     *
     * @param filePath 文件路径
     * @param content  内容
     */
    public static boolean writeText(String filePath, String content) {
        return writeTextAppend(filePath, content, false);
    }

    /**
     * 写文件，适用文本类型文件
     *
     * @param filePath 文件路径
     * @param content  文件内容
     * @param charset  文件编码
     * @param append   true为尾部追加，false为覆盖全部
     */
    public static boolean writeTextWithCharset(String filePath, String content, String charset, boolean append) {
        // Null or empty content returns false without creating or truncating the file.
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        // Past the empty check only true is returned; failures throw RuntimeException instead.
        boolean result = true;
        FileWriterWithCharset fw = null;
        try {
            createParentDirs(filePath);
            fw = new FileWriterWithCharset(filePath, charset, append);
            fw.write(content);
            fw.close();
        } catch (Exception e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    /**
     * 写文件，适用文本类型文件
     *
     * @param filePath 文件路径
     * @param content  内容
     * @param append   true为尾部追加，false为覆盖全部
     */
    public static boolean writeTextAppend(String filePath, String content, boolean append) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        boolean result = true;
        Writer fw = null;
        try {
            createParentDirs(filePath);
            // FileWriter uses the platform default charset; writeTextWithCharset takes an explicit
            // encoding.
            fw = new FileWriter(filePath, append);
            fw.write(content);
            fw.close();
        } catch (Exception e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    /**
     * 写文件，适用文本类型文件，文件编码GBK
     *
     * @param filePath 文件路径
     * @param content  内容
     * @param append   true为尾部追加，false为覆盖全部
     */
    public static boolean writeGbkText(String filePath, String content, boolean append) {
        return writeTextWithCharset(filePath, content, "gbk", append);
    }

    /**
     * 传入流写入文件
     *
     * @param file 文件
     * @param is   文件流
     */
    public static boolean writeStream(File file, InputStream is) {
        return writeStreamAppend(file, is, false);
    }

    /**
     * 传入流写入文件
     *
     * @param file   文件
     * @param is     文件流
     * @param append 末尾追加
     */
    public static boolean writeStreamAppend(File file, InputStream is, boolean append) {
        // Copies the input to the file in 1024-byte chunks, overwriting or appending as asked.
        OutputStream os = null;
        try {
            createParentDirs(file.getAbsolutePath());
            os = new FileOutputStream(file, append);
            byte buf[] = new byte[1024];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
            return true;
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            try {
                // Both streams are closed only when the output was opened. So is gets closed after
                // an attempted copy, but stays open if the file could not be opened.
                if (os != null) {
                    os.close();
                    is.close();
                }
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            }
        }
    }

    /**
     * OutputStreamWriter扩展类，可指定文件编码
     */
    public static class FileWriterWithCharset extends OutputStreamWriter {

        /**
         * Opens the file in append or overwrite mode and encodes characters with the named
         * charset; an unknown name throws UnsupportedEncodingException.
         */
        public FileWriterWithCharset(String fileName, String charset, boolean append)
                throws FileNotFoundException, UnsupportedEncodingException {
            super(new FileOutputStream(fileName, append), charset);
        }
    }
}
