/*
 * Coordinates camera capture, gallery picking and a VideoCapture flow for one Activity, and
 * forwards the Activity's permission and activity results to the helper that owns each request.
 * startCamera and startGallery build their helpers once around a shared ImageCropHelper and set
 * resultPending, which decides who receives request code 12. startCrop replaces its helper on
 * every call. Until a helper exists, routing falls back to that class's INSTANCE object. onDestroy
 * drops the Activity and releases the permission and crop helpers.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.util.Objects;

public final class ImagePickerHelper {
    private final PermissionHelper permissionHelper;
    private final ImageCropHelper fileHelper;
    private CameraHelper cameraHelper;
    private PickImageHelper galleryHelper;
    private VideoCapture cropHelper;
    /**
     * Set by startCamera and cleared by startGallery, so an OK result with code 12 goes to
     * whichever of the two was started last.
     */
    private boolean resultPending = false;
    private Activity activity;

    public ImagePickerHelper(Activity activity) {
        this.activity = Objects.requireNonNull(activity, "param activity is null.");
        this.permissionHelper = new PermissionHelper(activity);
        this.fileHelper = new ImageCropHelper(activity);
    }

    /**
     * These three getters return the INSTANCE object while no helper has been created, so results
     * that arrive before any start call still have a target.
     */
    private CameraHelper getCameraHelper() {
        return cameraHelper != null ? cameraHelper : CameraHelper.INSTANCE;
    }

    private PickImageHelper getGalleryHelper() {
        return galleryHelper != null ? galleryHelper : PickImageHelper.INSTANCE;
    }

    private VideoCapture getCropHelper() {
        return cropHelper != null ? cropHelper : VideoCapture.INSTANCE;
    }

    private void handlePermissionResult(int requestCode, int event, int remaining, String permission1) {
        // The crop helper sees every permission result first. Only when it returns false is the
        // result matched against the camera and storage permissions.
        if (!getCropHelper().onRequestPermissionsResult(requestCode, permission1, remaining)) {
            if (remaining == 0 && Manifest.permission.CAMERA.equals(permission1)) {
                getCameraHelper().openCamera(permissionHelper.getHost());
            }
            else if (remaining == 0 && Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission1)) {
                getGalleryHelper().retry();
            }
            else if (remaining == 1022 || remaining == -1) {
                getCameraHelper().notifyCancelled();
            }
        }
    }

    public void startCamera(ImageCallback params, boolean automatic) {
        resultPending = true;
        // The camera helper is built once and reused. setCallback below replaces the callback on
        // every call, so only the latest callback receives results.
        if (cameraHelper == null) {
            cameraHelper = new CameraHelper(fileHelper, params);
        }

        cameraHelper.setCallback(params);
        cameraHelper.start(permissionHelper.getHost(), automatic);
    }

    public void startCrop(VideoCapture.UriCallback callback, VideoCapture.CompressListener listener) {
        // The previous crop helper is released before it is replaced, so each call starts a fresh
        // VideoCapture.
        if (cropHelper != null) {
            cropHelper.release();
        }
        cropHelper = new VideoCapture(activity, callback, listener);
        cropHelper.startRecording();
    }

    public boolean onActivityResult(int code, int resultCode, Intent data) {
        // The method returns true only for RESULT_OK with codes 10 to 13. Every other case returns
        // false, even when a helper was notified: a cancelled code 11 calls notifyCancelled and
        // still returns false.
        if(resultCode==Activity.RESULT_OK){
            switch (code){
                case 10:
                    getGalleryHelper().onActivityResult(code, resultCode, data);
                    return true;
                case 11:
                    getCameraHelper().onActivityResult(code, resultCode,data);
                    return true;
                case 12:
                    if(resultPending) getCameraHelper().onActivityResult(code, resultCode,data);
                    else getGalleryHelper().onActivityResult(code, resultCode, data);
                    return true;
                case 13:
                    getCropHelper().onActivityResult(code, resultCode, data);
                    return true;
            }
        } else {
            // A non-OK result with code 12 reaches no helper.
            if (code == 10) {
                getGalleryHelper().dispatchActivityResult(code, resultCode, data);
            } else if (code == 11) {
                getCameraHelper().notifyCancelled();
            } else if (code == 13) {
                getCropHelper().notifyCancelled();
            }
        }
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, (remaining, event, permission) ->
                handlePermissionResult(requestCode, remaining, event, permission));
    }

    public void onDestroy() {
        this.activity = null;
        this.fileHelper.clearActivity();
        this.permissionHelper.release();
        // If startCrop never ran, this releases the INSTANCE fallback.
        getCropHelper().release();
    }

    public void startGallery(ExtendedCallback callback, boolean automatic) {
        resultPending = false;
        if (galleryHelper == null) {
            galleryHelper = new PickImageHelper(fileHelper, callback);
        }
        galleryHelper.setListener(callback);
        galleryHelper.pickImage(automatic);
    }

    public void setPermissionCallback(PermissionHelper.Listener callback) {
        permissionHelper.setListener(callback);
    }

    /**
     * Unlike ImageCallback, the gallery callback also receives raw activity results.
     */
    public interface ExtendedCallback {
        void onResult(Bitmap bitmap, File file, boolean fromPicker);

        void onActivityResult(int code, int resultCode, Intent data);
    }

    public interface ImageCallback {
        void onResult(Bitmap bitmap, File file, boolean fromPicker);
    }
}
