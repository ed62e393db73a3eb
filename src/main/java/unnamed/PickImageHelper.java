/*
 * Runs a gallery pick (request 10), optionally followed by a 640x640 crop (request 12), and
 * reports the bitmap and target file to a listener. pickImage replaces the previous target file
 * with a new timestamped one and records the mode; the host must then pass its activity results to
 * onActivityResult, which branches on that mode. INSTANCE wraps a helper with no activity, so its
 * pickImage and onActivityResult return at once.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

@SuppressWarnings("ALL")
public class PickImageHelper {
    public static final PickImageHelper INSTANCE = new PickImageHelper(new ImageCropHelper(null), null);

    private final ImageCropHelper helper;
    private File cropFile;
    private ImagePickerHelper.ExtendedCallback listener;
    private boolean cropMode = false;

    public void pickImage(boolean cropMode) {
        if (helper.isActivityNull()) {
            return;
        }
        this.cropMode = cropMode;
        helper.deleteFile(cropFile);
        Object[] objects = helper.createCropTarget("imgCrop" + helper.getTimeSuffix());
        cropFile = (File) objects[0];
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        Activity activity = helper.getActivity();
        activity.startActivityForResult(intent, 10);
    }

    public PickImageHelper(ImageCropHelper helper, ImagePickerHelper.ExtendedCallback listener) {
        this.helper = helper;
        this.listener = listener;
    }

    /**
     * Ignores the code and message and reports a null bitmap with the current mode.
     */
    private void onCropError(int code, String msg) {
        notifyResult(null, this.cropMode);
    }

    private void notifyResult(Bitmap bitmap, boolean needCrop) {
        if (listener != null) {
            listener.onResult(bitmap, cropFile, needCrop);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (helper.isActivityNull()) {
            return;
        }
        if (requestCode == 10) {
            try {
                // The listener sees the raw result first, even when the steps below fail; a null
                // data or URI ends in the catch, which reports a null bitmap.
                dispatchActivityResult(requestCode, resultCode, data);
                Uri uri = data.getData();
                if (uri == null) {
                    throw new NullPointerException("uri is null");
                }
                if (cropMode) {
                    // Android Q及以上先把选中的图片压缩写入裁剪文件，再用该文件的Uri裁剪
                    if (helper.isAndroidQOrLater()) {
                        Bitmap bitmap = helper.decodeBitmap(uri);
                        long fileSize = helper.getFileSize(helper.getActivity(), uri);
                        helper.writeCompressedBitmap(bitmap, cropFile, fileSize);
                        uri = helper.getProviderUri(cropFile);
                    }
                    // Request code 12 brings the crop result back to the branch below.
                    helper.startCrop(uri, 640, 640, 12, cropFile, (code, msg) -> onCropError(code, msg));
                } else {
                    Bitmap bitmap = helper.decodeBitmap(uri);
                    long fileSize = helper.getFileSize(helper.getActivity(), uri);
                    helper.writeCompressedBitmap(bitmap, cropFile, fileSize);
                    notifyResult(bitmap, false);
                }
            } catch (Exception e2) {
                notifyResult(null, this.cropMode);
            }
        } else if (requestCode == 12) {
            // resultCode and data are not read here: whatever cropFile now holds is decoded and
            // rewritten.
            notifyResult(helper.loadCroppedBitmap(cropFile), true);
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void retry() {
        // Repeats the last mode; pickImage also deletes the current target and makes a new one.
        pickImage(this.cropMode);
    }

    public void setListener(ImagePickerHelper.ExtendedCallback listener) {
        this.listener = listener;
    }
}
