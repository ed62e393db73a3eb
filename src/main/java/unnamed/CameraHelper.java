package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * Takes a photo with the system camera (request code 11) into a file of the app and, when asked,
 * crops it square (request code 12, as in {@link PickImageHelper}); the callback gets the bitmap
 * and its file, or a null bitmap when the user cancels or the photo cannot be read.
 */
public class CameraHelper {

    /**
     * Built without an activity, so it only reports cancellations.
     */
    public static final CameraHelper INSTANCE = new CameraHelper(new ImageCropHelper(null), null);

    private final ImageCropHelper helper;
    private ImagePickerHelper.ImageCallback callback;
    private File photoFile;
    private File cropFile;
    private boolean cropMode;

    public CameraHelper(ImageCropHelper helper, ImagePickerHelper.ImageCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    public void setCallback(ImagePickerHelper.ImageCallback callback) {
        this.callback = callback;
    }

    /**
     * Opens the camera, or first asks for the camera permission; the permission result comes back
     * through ImagePickerHelper, which then calls {@link #openCamera(Activity)}.
     */
    public void start(Activity host, boolean cropMode) {
        this.cropMode = cropMode;
        if (host == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(host, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera(host);
        } else {
            ActivityCompat.requestPermissions(host, new String[]{Manifest.permission.CAMERA}, 11);
        }
    }

    public void openCamera(Activity host) {
        if (host == null || helper.isActivityNull()) {
            return;
        }
        helper.deleteFile(photoFile);
        photoFile = (File) helper.createCropTarget("imgCamera" + helper.getTimeSuffix())[0];
        Uri output = helper.getProviderUri(photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        host.startActivityForResult(intent, 11);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (helper.isActivityNull()) {
            return;
        }
        if (requestCode == 11) {
            try {
                if (cropMode) {
                    helper.deleteFile(cropFile);
                    cropFile = (File) helper.createCropTarget("imgCrop" + helper.getTimeSuffix())[0];
                    helper.startCrop(helper.getProviderUri(photoFile), 640, 640, 12, cropFile,
                            (code, msg) -> notifyResult(null, photoFile, true));
                } else {
                    Bitmap bitmap = helper.decodeBitmap(Uri.fromFile(photoFile));
                    if (bitmap != null) {
                        helper.writeCompressedBitmap(bitmap, photoFile, photoFile.length());
                    }
                    notifyResult(bitmap, photoFile, false);
                }
            } catch (Exception e) {
                notifyResult(null, photoFile, cropMode);
            }
        } else if (requestCode == 12) {
            notifyResult(helper.loadCroppedBitmap(cropFile), cropFile, true);
        }
    }

    public void notifyCancelled() {
        notifyResult(null, null, cropMode);
    }

    private void notifyResult(Bitmap bitmap, File file, boolean cropped) {
        if (callback != null) {
            callback.onResult(bitmap, file, cropped);
        }
    }
}
