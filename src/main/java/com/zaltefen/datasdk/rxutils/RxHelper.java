/*
 * Entry point for running requests. It hands out a BasicService from ApiClient or UrlApiClient,
 * and it subscribes an Observable on the io scheduler while delivering on the Android main thread,
 * through a BaseModelObserver for wrapped responses or a BaseBodyObserver for raw ones. It also
 * builds multipart file parts for uploads, either with per-file progress bodies or with plain
 * bodies.
 */
package com.zaltefen.datasdk.rxutils;

import com.zaltefen.datasdk.app.ApiClient;
import com.zaltefen.datasdk.app.UrlApiClient;
import com.zaltefen.datasdk.client.ProgressRequestBody;
import com.zaltefen.datasdk.model.BaseModel;
import com.zaltefen.datasdk.service.BasicService;
import com.zaltefen.datasdk.utils.FilePercent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RxHelper {

    private static RxHelper mRxHelper;

    private RxHelper() {

    }

    public static BasicService apiService() {

        // Common params are rebuilt on each call, so token, uid and time reflect the current state
        // whenever a service is requested.
        ApiClient apiClient = ApiClient.getInstance(CommonMap.getDataLibCommonParams());
        return apiClient.getBasicService();
    }

    public static BasicService urlService(String url) {
        // The base URL is reset on the shared UrlApiClient before the service is taken, so the
        // returned service reflects the URL set by the most recent call.
        UrlApiClient.getInstance().resetBaseUrl(url);
        UrlApiClient urlApiClient = UrlApiClient.getInstance();
        return urlApiClient.getUrlService(CommonMap.getDataLibCommonParams());
    }

    /**
     * 统一线程处理
     */
    private static <T> ObservableTransformer rxSchedulerHelper() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource apply(Observable<T> upstream) {
                // Network work runs on the io scheduler, and results, including every callback,
                // arrive on the Android main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static RxHelper getInstance() {
        // Created on the first call and reused afterwards.
        if (mRxHelper == null) {
            mRxHelper = new RxHelper();
        }

        return mRxHelper;
    }

    public <T> void enqueue(InterfaceBase base, Observable<BaseModel<T>> source, final RxCallback<T> callback) {
        // The observer class is abstract, hence the empty anonymous subclass; the callback is set
        // before subscribe so onPreExecute fires during onSubscribe.
        BaseModelObserver<T> observer = new BaseModelObserver<T>(base) {
        };
        observer.setTRxCallback(callback);
        source.compose(rxSchedulerHelper()).subscribe(observer);
    }


    public <T> void enqueueRsBody(InterfaceBase base, Observable<T> source, final RxCallback<T> callback) {
        // Same flow as enqueue, but the observer hands the raw item to onSuccess without checking
        // any code.
        BaseBodyObserver<T> observer = new BaseBodyObserver<T>(base) {
        };
        observer.setTRxCallback(callback);
        source.compose(rxSchedulerHelper()).subscribe(observer);
    }

    public static List<MultipartBody.Part> requestParts(List<FilePercent> clips, ProgressRequestBody.UploadCallbacks callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // The first file gets the field name file and later ones file1, file2 and so on, so three
        // clips give file, file1, file2; each ProgressRequestBody gets its index so progress can
        // be told apart per file.
        for (int i = 0; i < clips.size(); i++) {
            File file = clips.get(i).mFile;
            ProgressRequestBody requestBody = new ProgressRequestBody(file, i, callback);
            if (i == 0) {
                builder.addFormDataPart("file", file.getName(), requestBody);
            } else {
                builder.addFormDataPart("file" + i, file.getName(), requestBody);
            }
        }
        // OkHttp's build throws IllegalStateException on an empty list, because a multipart body
        // needs at least one part.
        return builder.build().parts();
    }

    public static List<MultipartBody.Part> requestArrayParts(List<FilePercent> clips, ProgressRequestBody.UploadCallbacks callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (int i = 0; i < clips.size(); i++) {
            File file = clips.get(i).mFile;
            ProgressRequestBody requestBody = new ProgressRequestBody(file, i, callback);
            // Every part shares the field name file[], and progress is still reported per index.
            builder.addFormDataPart("file[]", file.getName(), requestBody);
        }
        return builder.build().parts();
    }

    public static List<MultipartBody.Part> requestParts(List<File> clips) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (int i = 0; i < clips.size(); i++) {
            File file = clips.get(i);
            // A plain RequestBody typed multipart/form-data, so these parts report no upload
            // progress.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            if (i == 0) {
                builder.addFormDataPart("file", file.getName(), requestBody);
            } else {
                builder.addFormDataPart("file" + i, file.getName(), requestBody);
            }
        }
        return builder.build().parts();
    }

    public static MultipartBody.Part requestPart(File clip) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), clip);
        // A single part under the field name file, carrying the file's own name.
        return MultipartBody.Part.createFormData("file", clip.getName(), requestBody);
    }

}
