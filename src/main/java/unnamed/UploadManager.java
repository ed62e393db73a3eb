/*
 * Passes an upload to HttpClient and translates its DownloadListener events into UploadCallback
 * calls. The file is taken from params under "upload_file" before the request starts, and
 * onSuccess receives that file in place of the listener's. The progress arguments are reordered to
 * match the callback.
 */
package unnamed;

import java.io.File;
import java.util.Map;

/**
 * Image uploads of chooseImage: the same request as HttpClient.upload, reported to an
 * UploadCallback (onSuccess with the uploaded file and the server's answer).
 */
public class UploadManager {
    private static final UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void upload(boolean multipart, String url, Map<String, Object> params, Map<String, String> headers,
                       final UploadCallback callback) {
        // params must not be null. When the entry is missing or is not a File, onSuccess receives
        // a null file.
        Object first = params.get("upload_file");
        final File file = first instanceof File ? (File) first : null;
        HttpClient.getInstance().upload(multipart, url, params, headers, new DownloadListener() {
            @Override
            public void onFailure(String error) {
                // The error text is passed in the callback's responseId slot.
                callback.onFailure(error);
            }

            @Override
            public void onSuccess(File ignored, String result) {
                callback.onSuccess(file, result);
            }

            @Override
            public void onProgress(long total, long process, String url) {
                // The listener supplies (total, process) and the callback expects (bytesRead,
                // contentLength), so the two arguments are swapped. The url goes into responseId.
                callback.onProgress(process, total, url);
            }
        });
    }
}
