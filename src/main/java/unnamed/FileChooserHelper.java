/*
 * Serves WebView file-chooser requests and direct photo picks by delegating gallery, camera and
 * video capture to ImagePickerHelper. onShowFileChooser builds a ProgressCallback and hands it
 * either to an installed ChooserInterceptor or to a dialog; a non-negative step opens the chosen
 * source, while -1 reports cancellation unless a source was already opened. chooserActive is
 * shared between those step reports to tell a pick from a plain dismissal. The host Activity must
 * forward onActivityResult and onRequestPermissionsResult here, because the picker only finishes
 * its requests through them.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

public final class FileChooserHelper {

    /**
     * Optional replacement for the built-in dialog; when set, it decides which step to report.
     */
    private ChooserInterceptor interceptor;
    private final Context context;
    /**
     * Set when an option was picked, so the dismissal that follows does not cancel the WebView
     * callback.
     */
    private boolean chooserActive = false;
    private final ImagePickerHelper photoHelper;
    /**
     * Receives -1 when a gallery result is not OK or the camera returns no file.
     */
    private ProgressCallback stepCallback;
    /**
     * Used only by the video path (type 2).
     */
    private VideoCapture.CompressListener pickerConfig;

    public interface ChooserInterceptor {
        void intercept(FileChooserHelper helper, Context context, boolean isVideo, ProgressCallback callback);
    }

    public interface UploadResultCallback {
        void onResult(String base64, String extension);
    }

    /**
     * type 0 reads from the gallery and any other value from the camera; a returned file wins over
     * a bitmap and is sent as base64 with its extension minus the dot, while a bitmap-only result
     * gets an empty extension. When neither arrives, the gallery path reports null but the camera
     * path reports an empty string.
     */
    public void openPhotoSelect(int type, final UploadResultCallback callback) {
        PrintUtils.debugLog.trace("openPhotoSelectImpl", "onImageSelectedResult(" + (type == 0 ? "相册" : "拍照") + ")");

        if (type == 0) {
            photoHelper.startGallery(new ImagePickerHelper.ExtendedCallback() {
                @Override
                public void onResult(Bitmap bitmap, File file, boolean flag) {
                    if (callback != null) {
                        if (file != null) {
                            PrintUtils.debugLog.trace("openPhotoSelectImpl", "相册==>>getFileBase64StringByUrlSafe=>>" + file.length());
                            String base64 = CryptoUtils.fileToBase64(file);
                            String fileName = FileUtils.getFileExtension(file.getAbsolutePath()).replace(".", "");
                            callback.onResult(base64, fileName);

                        } else if (bitmap != null) {
                            String base64 = BitmapUtils.bitmapToBase64(bitmap);
                            long length = file != null ? file.length() : 0;
                            PrintUtils.debugLog.trace("openPhotoSelectImpl", "相册==>>bitmapToBase64==" + bitmap.getByteCount() + ", file_size=" + length);
                            callback.onResult(base64, "");
                        } else {
                            callback.onResult(null, "");
                        }
                    }
                }

                @Override
                public void onActivityResult(int code, int resultCode, Intent data) {
                    // Only logged; the picked image reaches the caller through onResult.
                    PrintUtils.debugLog.trace("openPhotoSelectImpl", "相册==>>onImageSelectedResult");
                }
            }, false);
        } else {
            photoHelper.startCamera((bitmap, file, flag) -> {
                PrintUtils.debugLog.trace("openPhotoSelectImpl", "拍照==>>captureImage");
                if (callback != null) {
                    if (file != null) {
                        PrintUtils.debugLog.trace("openPhotoSelectImpl", "拍照==>>getFileBase64StringByUrlSafe=>>" + file.length() + ", type=" + file.toString());
                        String base64 = CryptoUtils.fileToBase64(file);
                        String fileName = FileUtils.getFileExtension(file.getAbsolutePath()).replace(".", "");
                        callback.onResult(base64, fileName);
                    } else if (bitmap != null) {
                        String base64 = BitmapUtils.bitmapToBase64(bitmap);
                        long length = file != null ? file.length() : 0;
                        PrintUtils.debugLog.trace("openPhotoSelectImpl", "拍照==>>bitmapToBase64=" + bitmap.getByteCount() + ", file_size=" + length);
                        callback.onResult(base64, "");
                    } else {
                        callback.onResult("", "");
                    }
                }
            }, false);
        }
    }

    public FileChooserHelper(Activity activity) {
        context = activity;
        photoHelper = new ImagePickerHelper(activity);
    }

    public boolean onShowFileChooser(
            WebView m_webview,
            ValueCallback<Uri[]> callback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // Reset for each request so an earlier pick cannot suppress this request's cancel.
        chooserActive = false;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        final boolean isVideo = acceptTypes != null && acceptTypes.length == 1 && "video/*".equalsIgnoreCase(acceptTypes[0]);
        ProgressCallback callback2 = new ProgressCallback() {
            @Override
            public void nextStep(int i, String path) {
                // The step index selects the source; in video mode any choice maps to type 2.
                if (i >= 0) {
                    chooserActive = true;
                    openChooser(callback, isVideo ? 2 : i);
                } else {
                    // A dismissal after a pick finds chooserActive true, so the WebView callback
                    // is kept for the picker's result and only the flag is cleared; a dismissal
                    // with no pick sends null to end the request.
                    if (!chooserActive) {
                        if (callback != null) {
                            callback.onReceiveValue(null);
                        }
                    }
                    chooserActive = false;
                }
            }
        };
        if (interceptor != null) {
            interceptor.intercept(this, context, isVideo, callback2);
        } else {
            showChooserDialog(isVideo, callback2);
        }
        // Always returns true, telling WebView this request is handled here and its callback will
        // be answered.
        return true;
    }

    public void setStepCallback(ProgressCallback callback) {
        this.stepCallback = callback;
    }

    public void setPermissionCallback(PermissionHelper.PermissionCallback permissionCallback) {
        photoHelper.setPermissionCallback(permissionCallback);
    }

    public void setInterceptor(ChooserInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setPickerConfig(VideoCapture.CompressListener pickerConfig) {
        this.pickerConfig = pickerConfig;
    }

    /**
     * Item clicks report their index and every dismissal reports -1; since a click is followed by
     * a dismissal, the click's step must set chooserActive before the dismissal arrives.
     */
    public void showChooserDialog(final boolean isVideo, final ProgressCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(ChooserStrings.title);
        builder.setItems(isVideo ? ChooserArrays.videoOptions : ChooserArrays.photoOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.nextStep(which, "");
                }
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.nextStep(-1, "");
                }
            }
        });
        builder.show();
    }

    /**
     * A camera file is handed to the WebView as a content URI built by FileUtils with the
     * .fileProvider suffix; no file sends null to the WebView and -1 to stepCallback.
     */
    private void deliverFiles(ValueCallback<Uri[]> callback, Bitmap bitmap, File file, boolean flag) {
        if (file != null && callback != null) {
            Uri uri = FileUtils.getUriForFile(context, file, ".fileProvider");
            callback.onReceiveValue(new Uri[]{uri});
        }
        if (file == null && callback != null) {
            try {
                callback.onReceiveValue(null);
            } catch (Exception e1) {
                PrintUtils.debugLog.trace("FileChooserHelper", "uploadMsg.onReceiveValue(null)==>>" + e1.getMessage());
            }
        }
        if (file == null && stepCallback != null) {
            stepCallback.nextStep(-1, "cancel option.");
        }
    }

    private void openChooser (ValueCallback < Uri[] > callback,int type) {
        // type 0 opens the gallery, 2 the video capture, and any other value the camera.
        if (type == 0) {
            photoHelper.startGallery(new ImagePickerHelper.ExtendedCallback() {
                @Override
                public void onResult(Bitmap bitmap, File file, boolean flag) {
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    FileChooserHelper.this.handleChooserResult(callback, requestCode, resultCode, data);
                    if (resultCode != Activity.RESULT_OK) {
                        if (stepCallback != null) {
                            stepCallback.nextStep(-1, "cancel option");
                        }
                    }
                }
            }, false);
        } else if (type == 2) {
            photoHelper.startCrop(new VideoCapture.UriCallback() {
                @Override
                public void onUriResult(Uri uri) {
                    if (callback != null) {
                        // A null uri is reported as an empty array rather than null.
                        callback.onReceiveValue(uri != null ? new Uri[]{uri} : new Uri[0]);
                    }
                }
            }, pickerConfig);
        } else {
            photoHelper.startCamera((bitmap, file, useAndroid10Uri) -> FileChooserHelper.this.deliverFiles(callback, bitmap, file, useAndroid10Uri), false);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so the picker can complete gallery, camera or video requests started above.
        if (photoHelper != null) {
            photoHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (photoHelper != null) {
            photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleChooserResult(ValueCallback<Uri[]> uploadMsg, int requestCode, int resultCode, Intent data) {
        Uri[] selectedFiles = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                selectedFiles = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    selectedFiles[i] = item.getUri();
                }
            }
            if (dataString != null) {
                selectedFiles = new Uri[]{Uri.parse(dataString)};
            }
        }
        if (uploadMsg != null) {
            uploadMsg.onReceiveValue(selectedFiles);
        }
    }
}
