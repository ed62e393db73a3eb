package unnamed;

import java.io.File;

/**
 * Outcome of an UploadManager upload: onSuccess gets the uploaded file and the server's answer.
 */
public interface UploadCallback {
    void onProgress(long bytesRead, long contentLength, String responseId);

    void onFailure(String responseId);

    void onSuccess(File file, String result);
}
