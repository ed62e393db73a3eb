package unnamed;

import java.io.File;

/**
 * Progress and outcome of an HttpClient download or upload. onSuccess gets the file and, for a
 * download the URL, for an upload the server's answer.
 */
public interface DownloadListener {
    void onFailure(String error);

    void onSuccess(File file, String result);

    void onProgress(long total, long process, String url);
}
