/*
 * Records a short clip with the system camera app and reports a file Uri through UriCallback.
 * startRecording obtains RECORD_AUDIO and then CAMERA, and launchCameraIntent prepares two target
 * files and starts ACTION_VIDEO_CAPTURE. The host Activity must forward onRequestPermissionsResult
 * and onActivityResult here for the flow to continue. A returned clip is probed for metadata on
 * the calling thread, the rest runs through ThreadUtils, and success is delivered on the UI thread
 * as the Uri of outputFile. After release every entry point does nothing.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class VideoCapture {

    private Activity activity;
    private File outputFile;
    private File videoFile;
    private UriCallback resultCallback;
    private CompressListener compressListener;

    /**
     * INSTANCE holds no Activity or callbacks, so startRecording, the permission handler and
     * capture launch all return at once on it.
     */
    @SuppressLint("StaticFieldLeak")
    public static final VideoCapture INSTANCE = new VideoCapture(null,null,null);

    public VideoCapture(Activity activity, UriCallback resultCallback, CompressListener callback) {
        this.activity = activity;
        this.resultCallback = resultCallback;
        this.compressListener = callback;
    }

    public void startRecording() {
        if (activity == null) {
            return;
        }

        if (!StoragePermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            StoragePermissionUtils.requestPermissions(activity, 88, Manifest.permission.RECORD_AUDIO);
        } else if (!StoragePermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
            StoragePermissionUtils.requestPermissions(activity, 89, Manifest.permission.CAMERA);
        } else {
            startCapture();
        }
    }

    public void release() {
        activity = null;
        resultCallback = null;
        compressListener = null;
        outputFile = null;
    }

    /**
     * type is not checked; resultCode is checked only when data carries no Uri, and then an OK
     * result uses the recorder's output file. Missing data is reported as Uri.EMPTY, unlike a
     * permission denial, which reports null.
     */
    public void onActivityResult(int type, int resultCode, Intent data) {
        Uri videoUri = data == null ? null : data.getData();
        // videoFile is set only by launchCameraIntent, so a result arriving before any launch
        // reports Uri.EMPTY.
        if (videoUri == null && resultCode == Activity.RESULT_OK && videoFile != null) {
            videoUri = Uri.fromFile(videoFile);
        }
        handleVideoUri(videoUri);
    }

    /**
     * Returns true for codes 88 and 89 even when neither branch matches, meaning the code was
     * consumed. A grant for audio moves on to the camera check, and a denial of either permission
     * reports null.
     */
    public boolean onRequestPermissionsResult(int requestCode, String permission, int grantResult) {
        if (activity == null) {
            return false;
        }

        if (requestCode == 88) {
            if (grantResult == PackageManager.PERMISSION_GRANTED && Manifest.permission.RECORD_AUDIO.equals(permission)) {
                if (!StoragePermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
                    StoragePermissionUtils.requestPermissions(activity, 89, Manifest.permission.CAMERA);
                } else {
                    startCapture();
                }
            } else if (grantResult == PackageManager.PERMISSION_DENIED && Manifest.permission.RECORD_AUDIO.equals(permission)) {
                notifyCancelled();
            }
            return true;
        }

        if (requestCode == 89) {
            if (grantResult == PackageManager.PERMISSION_GRANTED && Manifest.permission.CAMERA.equals(permission)) {
                startCapture();
            } else if (grantResult == PackageManager.PERMISSION_DENIED && Manifest.permission.CAMERA.equals(permission)) {
                notifyCancelled();
            }
            return true;
        }

        return false;
    }

    public void startCapture() {
        launchCameraIntent();
    }

    public void notifyCancelled() {
        if (resultCallback != null) {
            resultCallback.onUriResult(null);
        }
    }

    private void handleVideoUri(Uri videoUri) {
        if (videoUri != null) {
            compressVideo(videoUri, this::onCompressResult);
        } else if (resultCallback != null) {
            resultCallback.onUriResult(Uri.EMPTY);
        }
    }

    private void compressVideo(Uri videoUri, ResultCallback2<String> callback) {
        if (activity == null) {
            return;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(activity, videoUri);
        String bitrateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        String frameRateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
        String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String frameCountStr = "";
        if (Build.VERSION.SDK_INT >= 28) {
            frameCountStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
        }
        try {
            retriever.release();
        } catch (Exception e) {
            PrintUtils.debugLog.trace("video_app", "release: " + e);
        }
        PrintUtils.debugLog.trace("video_app", "码率=" + bitrateStr + ", 帧率=" + frameRateStr + ", 帧数=" + frameCountStr
                + ", [w=" + widthStr + ", h=" + heightStr + ", time=" + durationStr + "]");
        // duration in seconds and byte rate
        float time = NumberFormats.parseFloat(durationStr) / 1000.0F;
        // rate is the source byte rate; it is only logged as rate × time, the estimated source
        // size in bytes.
        float rate = NumberFormats.parseFloat(bitrateStr) / 8.0F;
        // 10 MB target size spread over the duration
        int fitSize = 10 * 1024 * 1024;
        // Worked example: a duration of "10000" ms gives time 10 s, sourceSize 10485760 / 10 =
        // 1048576 bytes/s, afterCompressBitRate 8388608 bits/s, and targetBitRate 8388608 / 1.2 =
        // 6990506.
        double sourceSize = fitSize / time;
        // 调整系数
        float compressRate = 1.2F;
        long afterCompressBitRate = 8L * (long) sourceSize;
        float afterCompressBitRateValue = afterCompressBitRate;
        int targetBitRate = (int) (afterCompressBitRateValue / compressRate);
        PrintUtils.debugLog.trace("video_app", "计算大小(码率/8×时间-秒)=" + rate + "*" + time + "=" + rate * time);
        PrintUtils.debugLog.trace("video_app", "压缩后的码率=" + afterCompressBitRate + ", 压缩后的文件大小=" + afterCompressBitRateValue * time);
        ThreadUtils.execute(() -> doCompress(time, rate, sourceSize, afterCompressBitRate, compressRate, targetBitRate, videoUri, callback));
    }

    private void doCompress(float time, float rate, double sourceSize, long afterCompressBitRate,
                            float compressRate, int targetBitRate,
                            Uri videoUri, ResultCallback2<String> callback) {
        // Any exception here is logged before callback.onResult runs, so resultCallback gets
        // nothing on that path. The listener receives the Activity and an empty CompressedVideo.
        try {
            if (compressListener != null) {
                CompressedVideo compressedVideo = new CompressedVideo();
                outputFile.getPath();
                compressListener.onCompressed(activity, compressedVideo);
            }
            PrintUtils.debugLog.trace("video_app", "333==压缩后的文件实际大小=" + outputFile.length());

            callback.onResult("", 0, "");
        } catch (Exception e) {
            PrintUtils.debugLog.trace("video_app", "视频压缩异常，原因是：" + e);
        }
    }

    /**
     * The result arguments are ignored; success is always reported as outputFile, on the UI
     * thread.
     */
    private void onCompressResult(String desPath, int ret, String msg) {
        activity.runOnUiThread(this::notifyCaptureSuccess);
    }

    private File getMediaFile(String fileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
        } else {
            return FileUtils.getFileInFilesDir(activity, fileName);
        }
    }

    private void notifyCaptureSuccess() {
        if (resultCallback != null) {
            resultCallback.onUriResult(Uri.fromFile(outputFile));
        }
    }

    private void launchCameraIntent() {
        if (activity == null) {
            return;
        }

        String fileSuffix = "";
        // The timestamp suffix is added only from API 30, so older devices reuse the fixed names
        // "tmpVideo.mp4" and "saveVideo.mp4" for every recording.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            fileSuffix = DateTimeUtils.formatWithPattern(System.currentTimeMillis(), "_yyyyMMddHHmmss");
        }
        videoFile = getMediaFile("tmpVideo" + fileSuffix + ".mp4");
        outputFile = getMediaFile("saveVideo" + fileSuffix + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // The camera app writes into videoFile through this content Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(activity, videoFile, ".fileProvider"));
        // Per MediaStore, quality 1 asks for high quality and EXTRA_DURATION_LIMIT is in seconds.
        // The result returns with request code 13.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        activity.startActivityForResult(intent, 13);
    }

    public interface CompressListener {
        void onCompressed(Context context,CompressedVideo compressedVideo);
    }

    /**
     * Receives null on a permission denial, Uri.EMPTY when no clip came back, and the Uri of
     * outputFile on success.
     */
    public interface UriCallback {
        void onUriResult(Uri uri);
    }

    public static class CompressedVideo{}

}
