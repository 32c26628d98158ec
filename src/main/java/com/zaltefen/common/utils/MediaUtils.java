/*
 * Supports taking a photo into a file. createTempImageFile picks a fresh JPEG path, and
 * toContentUri turns it into a Uri another app can be allowed to write to.
 * createImageCaptureIntent builds the camera request for that Uri, and scanMediaFile broadcasts a
 * file to the media scanner. File names come from the current time plus a four-digit random
 * number.
 */
package com.zaltefen.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class MediaUtils {

    /**
     * 扫描制定的媒体文件，将文件添加进媒体库
     *
     * @param file                要添加的文件
     * @param context             上下文
     */
    public static void scanMediaFile(Context context, File file) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }


    public static Uri toContentUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileurl", file);
        }
        return Uri.fromFile(file);
    }

    public static Intent createImageCaptureIntent(Uri imageOutputFileUri) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // setFlags replaces any existing flags. On API 24 and later the write grant is added so
        // the camera app can write to the content Uri.
        captureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageOutputFileUri);
        return captureIntent;
    }

    /**
     * Uses the external storage root when it exists, otherwise the app's internal files directory.
     */
    private static File getPhotoDirectory(Context context) {
        File cameraDirectory = Environment.getExternalStorageDirectory();
        // 默认位置
        if (cameraDirectory.exists()) {
            return cameraDirectory;
        }

        // if no other camera directory available, do the best and use our own
        return context.getFilesDir();
    }

    public static int randomNumber() {
        Random rand = new Random();
        // nextInt(9999) gives 0 to 9998, % 9000 folds that to 0 to 8999, and + 1000 shifts it to
        // 1000 to 9999, so the number always has four digits; for example 9500 becomes 500 and
        // then 1500.
        return rand.nextInt(9999) % 9000 + 1000;
    }

    public static String generateFileName() {
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String date = s.format(new Date());
        // Names take the form yyyyMMdd_HHmmss_NNNN.jpeg, so two calls in the same second differ
        // only by the random number.
        return date + "_" + randomNumber() + ".jpeg";
    }

    /**
     * Creates the directory if needed and deletes any file already at the generated path, but does
     * not create the file itself; the returned File is only a target path.
     */
    public static File createTempImageFile(Context context) {
        File dir = new File(getPhotoDirectory(context), "YDKZQL/tempImage");
        File file = new File(dir, generateFileName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        return file;
    }


}
