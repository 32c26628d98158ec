/*
 * Serves the media store's images table to Robolectric tests as a content provider under
 * MediaStore's authority, and backs each row with a real JPEG file written under DCIM. install
 * builds and registers the provider. takePicture writes the file and appends a row laid out in
 * COLUMNS order. query copies the rows, sorts them by the first word of the sort order, and
 * projects each row into a MatrixCursor in the requested column order. takePicture and query share
 * the images list and are both synchronized on the instance.
 */
package com.zaltefen.guess;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's part for pictures: its media store (the provider behind MediaStore, authority
 * "media", which Robolectric does not have) and the pictures on its storage. The pictures are real
 * JPEG files; a query answers the images table with the columns asked for, in the order asked for.
 */
public class DeviceMedia extends ContentProvider {

    /**
     * Fixed layout of every stored row: takePicture fills each Object[] in this order, and query
     * finds a column's index here both to sort and to project.
     */
    private static final String[] COLUMNS = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED,
    };

    /**
     * Rows in the order the pictures were taken; each _ID is the row's 1-based position when it
     * was added, so the third picture gets 3L.
     */
    private final List<Object[]> images = new ArrayList<>();

    /** Puts the media store on the device. */
    public static DeviceMedia install() {
        // Creating the provider with the media authority registers it, so resolver queries on
        // MediaStore URIs reach this instance.
        return Robolectric.buildContentProvider(DeviceMedia.class).create(MediaStore.AUTHORITY).get();
    }

    /** A picture taken into the folder (under DCIM), as a camera app saves it and the media store indexes it. */
    public synchronized String takePicture(String folder, String name, int width, int height, int color, long dateAdded)
            throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        // If the folder already exists, as for a second picture in Camera, mkdirs returns false
        // and the existing folder is used.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The stream is closed before the row is built, so file.length() records the finished
            // compressed size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        images.add(new Object[] {images.size() + 1L, name, file.getAbsolutePath(), file.length(), width, height,
                "image/jpeg", dateAdded});
        return file.getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        // A null projection returns every column in COLUMNS order.
        String[] columns = projection != null ? projection : COLUMNS;
        // Only URIs with an images path segment see the pictures; any other path yields an empty
        // cursor. Sorting the copy leaves the stored order unchanged.
        List<Object[]> rows = new ArrayList<>(uri.getPathSegments().contains("images") ? images : new ArrayList<>());
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            // The sort order is read as a column name and an optional direction: "date_added DESC"
            // splits into [date_added, DESC] and sorts newest first. Any further words or sort
            // keys are ignored.
            String[] order = sortOrder.trim().split("\\s+");
            int column = Arrays.asList(COLUMNS).indexOf(order[0]);
            @SuppressWarnings("unchecked")
            Comparator<Object[]> byColumn = (a, b) -> ((Comparable<Object>) a[column]).compareTo(b[column]);
            rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? byColumn.reversed() : byColumn);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Each requested column is looked up by name in COLUMNS, so a projection may
                // reorder or omit columns but must use names from it.
                values[i] = row[Arrays.asList(COLUMNS).indexOf(columns[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
