/*
 * Saves bitmaps as new JPEG files and resizes them with three independent static helpers that
 * share no state. fitBitmapSize only computes a screen-fitting size that keeps the aspect ratio,
 * and returns it as a ScaledSize; a caller can pass that size to scaleBitmap.
 */
package com.zaltefen.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class BitmapUtils {

    private static String newUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns the absolute path of a new quality-100 JPEG, or null when any step throws
     * IOException.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        String path;
        // Uses a fixed external directory when storage is mounted, otherwise the app's internal
        // files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = "/sdcard/alc/pic/";
        } else {
            path = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/alc/pic/";
        }
        File file;
        try {
            // A random UUID name gives each call its own file, so earlier images are not
            // overwritten.
            file = new File(path + newUuid() + ".jpg");
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            // The stream is closed even when compress or flush throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Each axis is scaled on its own, so the aspect ratio changes unless both factors match; e.g.
     * scaling 200x100 to 100x100 uses factors 0.5 and 1.0.
     */
    public static Bitmap scaleBitmap(
            Bitmap bitmap, int newWidth, int newHeight) {

        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / originWidth;
        float scaleHeight = ((float) newHeight) / originHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, originWidth,
                originHeight, matrix, true);
    }

    public static ScaledSize fitBitmapSize(Context context, Bitmap bitmap) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > screenWidth && height > screenHeight) {
            // When both sides overflow, the side that overflows more in proportion is pinned to
            // its screen limit; e.g. 2000x1000 on a 1080-wide screen gives 1080x540.
            if (width * screenHeight > height * screenWidth) {
                height = screenWidth * height / width;
                width = screenWidth;
            } else {
                width = screenHeight * width / height;
                height = screenHeight;
            }
        } else if (width > screenWidth) {
            height = screenWidth * height / width;
            width = screenWidth;
        } else if (height > screenHeight) {
            width = screenHeight * width / height;
            height = screenHeight;
        }
        return new ScaledSize(width, height);
    }

    public static class ScaledSize {
        public int width;
        public int height;

        public ScaledSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
