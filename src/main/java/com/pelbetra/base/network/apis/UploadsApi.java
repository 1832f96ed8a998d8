/*
 * Posts one multipart file part and emits the stored Upload.
 */
package com.pelbetra.base.network.apis;

import com.pelbetra.base.models.Upload;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit endpoint for file uploads.
 */
public interface UploadsApi {

    /**
     * UploadManager builds the part under the form field "file".
     */
    @Multipart
    @POST("/api/v1/uploads")
    Observable<Upload> upload(@Part MultipartBody.Part file);
}
