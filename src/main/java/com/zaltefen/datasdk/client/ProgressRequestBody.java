/*
 * Streams a file as a request body in 2 KB chunks, reporting to UploadCallbacks along the way.
 * Progress is posted to the main thread through a Handler, one ProgressUpdater per chunk. The
 * error and finish callbacks run on the thread writing the body. The index given at construction
 * is passed unchanged to the progress and finish callbacks.
 */
package com.zaltefen.datasdk.client;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {
    private static final String TAG = ProgressRequestBody.class.getSimpleName();

    private File mFile;
    private UploadCallbacks mListener;
    private int mIndex;

    private static final int DEFAULT_BUFFER_SIZE = 1024 * 2;

    public interface UploadCallbacks{
        void onProgressUpdate(int percentage, int index);
        void onUploadError();
        void onUploadFinish(int index);
    }

    public ProgressRequestBody(File file, int index, UploadCallbacks listener) {
        Log.i(TAG, "初始化…" + file.getPath());
        mFile = file;
        mIndex = index;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("multipart/form-data");
    }

    @Override
    public long contentLength() throws IOException {
        // Read at call time; writeTo reads the length again, so both see the file size as it is
        // when each is called.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream in = new FileInputStream(mFile);
        try {
            long uploaded = 0;

            int read;
            Handler handler = new Handler(Looper.getMainLooper());
            Log.i(TAG, "开始上传…");
            while ((read = in.read(buffer)) != -1) {
                handler.post(new ProgressUpdater(uploaded, fileLength, mIndex));
                // Progress is taken before uploaded grows, so it counts only bytes written before
                // this chunk: a 5000-byte file reports 0, 40 and 81, never 100 from the loop.
                long percent = uploaded * 100 / fileLength;
                Log.i(TAG, "上传中…" + percent);
                uploaded += read;
                sink.write(buffer, 0, read);
            }
            // An empty file (fileLength 0) is complete at once.
            Log.i(TAG, "上传完成…" + (fileLength == 0 ? 100 : uploaded * 100 / fileLength));
        }  catch(Exception e) {
            mListener.onUploadError();
            // Rethrown so the request fails instead of going out with a truncated body.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            // Runs after onUploadError too, so a failed upload reports an error and then a finish.
            mListener.onUploadFinish(mIndex);
            in.close();
        }
    }

    private class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;
        private int mIndex;
        public ProgressUpdater(long uploaded, long total, int index) {
            mUploaded = uploaded;
            mTotal = total;
            mIndex = index;
        }

        @Override
        public void run() {
            // An empty file reads -1 at once, so no updater is created and this division never
            // sees a zero total.
            mListener.onProgressUpdate((int)(100 * mUploaded / mTotal), mIndex);
        }
    }
}
