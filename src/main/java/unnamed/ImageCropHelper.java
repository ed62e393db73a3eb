/*
 * Wraps an Activity to prepare a JPEG target file, send an image to an external crop activity, and
 * decode, size and recompress image files. A typical pass calls createCropTarget for a file,
 * startCrop to have the crop tool write into that file, then loadCroppedBitmap to decode and
 * shrink the result. The activity is the shared state: after clearActivity, or when built with
 * null, the methods that need it return null or zero, or do nothing.
 */
package unnamed;

import static unnamed.PrintUtils.debugLog;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("WeakerAccess")
public class ImageCropHelper {

    private Activity activity;

    public ImageCropHelper(Activity activity) {
        this.activity = activity;
    }

    public void clearActivity() {
        activity = null;
    }

    /**
     * Returns a two-slot array: slot 0 is the File (null without an activity) and slot 1 its name;
     * a null or empty prefix gives "imgCrop.jpg".
     */
    public Object[] createCropTarget(String preName) {
        if (TextUtils.isEmpty(preName)) {
            preName = "imgCrop";//文件名（最后裁剪完成的文件名）
        }
        String name = preName+".jpg";
        return new Object[]{ getCropFile(name), name };
    }

    public File getCropFile(String name) {
        if (activity == null) return null;
        return FileUtils.getFileInFilesDir(activity, name);
    }

    public Uri getFileUri(File file) {
        if (activity == null) return null;
        return FileUtils.getUriForFile(activity, file, ".fileProvider");
    }

    /**
     * Builds the same URI as getFileUri, with the same ".fileProvider" argument.
     */
    public Uri getProviderUri(File file) {
        if (activity == null) return null;
        return FileUtils.getUriForFile(activity, file, ".fileProvider");
    }

    /**
     * dstWidth and dstHeight set both the crop aspect ratio and the output size.
     */
    public void startCrop(Uri fileUri, int dstWidth, int dstHeight, int requestCode,
                          File cropFile, final ProgressCallback errorCallback) {
        if (activity == null) return;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fileUri, "image/*");
        // Both grants let the chosen crop activity read the source URI and write through it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");

        //裁剪后输出高宽比
        intent.putExtra("aspectX", dstWidth);
        // The aspect ratio above matches the requested output width and height.
        intent.putExtra("aspectY", dstHeight);

        //裁剪后图片输出宽高
        intent.putExtra("outputX", dstWidth);
        intent.putExtra("outputY", dstHeight);

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        // The crop output goes to a content URI for cropFile, and return-data false asks the tool
        // to write the image there rather than put it in the result intent.
        Uri cropFileUri = getFileUri(cropFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropFileUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Each activity that can handle the crop intent gets read and write access to the output
        // URI, since whichever one is chosen must write into cropFile.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, cropFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Without a matching activity startActivityForResult would throw; instead the callback, if
        // given, receives code -1 and a message.
        if (intent.resolveActivity(packageManager) != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            if (errorCallback != null) {
                errorCallback.nextStep(-1, "No Crop Tool!");
            }
        }
    }

    public void deleteFile(File cropFile) {
        if (cropFile != null && cropFile.exists()) {
            FileUtils.deleteRecursively(cropFile.getAbsolutePath());
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Decodes cropFile and then rewrites it through writeCompressedBitmap, passing the file's
     * current length as the source size. A failed rewrite is only logged and the decoded bitmap is
     * still returned; any failure while decoding returns null.
     */
    public Bitmap loadCroppedBitmap(File cropFile) {
        Bitmap bitmap;
        try {
            bitmap = decodeBitmap(Uri.fromFile(cropFile));
            if (bitmap != null) {
                try {
                    writeCompressedBitmap(bitmap, cropFile, cropFile.length());
                } catch (Exception e2) {
                    debugLog.errorWithCause("BaseImageHelper", "压缩裁剪之后的图片失败!", e2);
                }
            } else {
                debugLog.trace("BaseImageHelper", "生成经过裁剪的图片失败! bitmap=null");
            }
        } catch (Exception e1) {
            debugLog.errorWithCause("BaseImageHelper", "生成经过裁剪的图片失败!", e1);
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns null without an activity, when the stream cannot be opened, or when BitmapFactory
     * cannot decode the data; an opened stream is always closed.
     */
    public Bitmap decodeBitmap(Uri fileUri) {
        if (activity == null) return null;
        Bitmap bitmap = null;
        try {
            try (InputStream in = activity.getContentResolver().openInputStream(fileUri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e1) {
            debugLog.trace("BaseImageHelper", "生成Bitmap实例异常，原因是：" + e1);
        }
        return bitmap;
    }

    /**
     * Returns 0 for a null context, a URI with no scheme or with a scheme other than content or
     * file, and on any error.
     */
    public long getFileSize(Context context, Uri uri) {
        if (context == null) return 0;

        long size = 0;
        String uriScheme = uri.getScheme();
        if (null != uriScheme) {
            if (ContentResolver.SCHEME_CONTENT.equals(uriScheme)) {
                ContentResolver cr = context.getContentResolver();
                try (Cursor cursor = cr.query(uri, null, null, null, null)) {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // The size comes from the file at the path in the DATA column, so both
                            // that column and DISPLAY_NAME must exist; otherwise size stays 0.
                            int nameIdx = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                            int sizeIdx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                            if (nameIdx >= 0 && sizeIdx >= 0) {
                                String fileName = cursor.getString(nameIdx);
                                String fileFullPath = cursor.getString(sizeIdx);
                                size = new File(fileFullPath).length();
                                debugLog.infoTagged("BaseImageHelper", "[" + fileName + ", " + size + "]");
                            }
                        }
                    }
                } catch (Exception e2) {
                    debugLog.trace("BaseImageHelper", "读取共享文件大小异常，原因是：" + e2);
                }
            } else if (ContentResolver.SCHEME_FILE.equals(uriScheme)) {
                try {
                    String path = Objects.requireNonNull(uri.getPath());
                    File file = new File(path);
                    size = file.length();
                    debugLog.infoTagged("BaseImageHelper", "[" + file.getName() + ", " + size + "]");
                } catch (Exception e2) {
                    debugLog.trace("BaseImageHelper", "读取文件大小异常，原因是：" + e2);
                }
            }
        }
        return size;
    }

    public void writeCompressedBitmap(Bitmap bitmap, File cropFile, long srcSize) {
        if (bitmap == null || activity == null) return;

        // A missing target is created first; if createNewFile returns false the method stops, but
        // an IOException is only logged and the write is still attempted.
        if (!cropFile.exists()) {
            try {
                if (!cropFile.createNewFile()) {
                    debugLog.trace("BaseImageHelper", "目标文件创建失败退出");
                    return;
                }
            } catch (IOException e1) {
                debugLog.trace("BaseImageHelper", "writeAndCompressBitmap=>>" + e1.getMessage());
            }
        }

        // 源文件小于1M且目标文件已有内容时不再重写
        if (srcSize > 0 && srcSize < 1048576L && cropFile.length() > 0) {
            return;
        }

        if (srcSize == 0) {
            srcSize = cropFile.length();
        }
        // Quality stays 100 up to 1048576 bytes; above that it is 104857600 / srcSize, so 2097152
        // bytes gives 50, 4194304 gives 25, and more than 104857600 bytes gives 0.
        int quality = 100;
        if (srcSize > 1048576L) {// 源文件越大，压缩质量越低
            quality = (int) (104857600L / srcSize);
        }

        // The whole JPEG is built in memory first, so the file is only opened once compression has
        // finished.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] buffer = out.toByteArray();
        int length = buffer.length;

        FileOutputStream fos=null;
        try {
            fos = new FileOutputStream(cropFile);
            fos.write(buffer,0, length);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            debugLog.trace("BaseImageHelper", "writeAndCompressBitmap=>>e="+e);
        }finally {
            if (fos!=null){
                try {
                    fos.close();
                } catch (IOException e1) {
                    debugLog.trace("BaseImageHelper", "writeAndCompressBitmap=>>e1="+e1);
                }
            }
        }
    }

    /**
     * Only the pattern changes: the short form holds just the time of day and the long form the
     * full date and time, each starting with an underscore.
     */
    public String getTimeSuffix() {
        return DateTimeUtils.formatCurrentWithPattern(
                ViewUtils.useShortTimeFormat() ? "_HH_mm_ss" : "_yyyyMMddHHmmss");
    }

    public boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public boolean isActivityNull() {
        return null == activity;
    }
}
