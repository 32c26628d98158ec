/*
 * Starts an AsyncTask on the shared thread pool, so several tasks can run in parallel. Plain
 * serial execute is used only below Honeycomb, and start errors such as re-executing a task are
 * printed, not thrown.
 */
package com.zaltefen.guess.helper;

import android.os.AsyncTask;
import android.os.Build;

/**
 * 执行异步任务工具
 */
public class TaskRunner {

    public static <P, T extends AsyncTask<P, ?, ?>> void executeTask(T mTask, P... params) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } else {
                mTask.execute(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
