/*
 * Uploads a file as one multipart part and returns its URL as an Observable. Each call records a
 * container, which is marked finished when the result or the error arrives, and gc later drops
 * finished containers. A failure reaches the caller as an error and also goes out on the shared
 * effects stream, so listeners who made no upload themselves can react to it.
 */
package com.pelbetra.base.network;

import com.pelbetra.base.network.apis.UploadsApi;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads files to the backend, one container each, and reports failures as effects.
 */
public class UploadManager {
    private final UploadsApi uploadsApi;
    /**
     * A PublishSubject replays nothing, so only listeners subscribed when a failure happens
     * receive its effect.
     */
    private final PublishSubject<Effect> effects = PublishSubject.create();
    /**
     * A synchronized list, because upload adds to it and gc prunes it, possibly from different
     * threads.
     */
    private final List<UploadContainer> containers = Collections.synchronizedList(new ArrayList<>());

    /**
     * What the upload manager tells the rest of the app.
     */
    public abstract static class Effect {
        /**
         * An upload failed.
         */
        public static class UploadContainerFailure extends Effect {
            private final String message;

            public UploadContainerFailure(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    private static class UploadContainer {
        final File file;
        /**
         * Volatile because it is set on the thread where the response arrives and read by gc.
         */
        volatile boolean finished;

        UploadContainer(File file) {
            this.file = file;
        }
    }

    public UploadManager(UploadsApi uploadsApi) {
        this.uploadsApi = uploadsApi;
    }

    public Observable<Effect> getExternalEffects() {
        return effects;
    }

    /**
     * Emits the uploaded file's URL; a failure is also sent as an UploadContainerFailure.
     */
    public Observable<String> upload(File file) {
        UploadContainer container = new UploadContainer(file);
        // Added when upload is called, before any subscription. Until a result or error arrives,
        // gc keeps the container.
        containers.add(container);

        // Every file is sent with the generic octet-stream type, whatever its content.
        RequestBody body = RequestBody.create(file, MediaType.parse("application/octet-stream"));
        // Sent under the form field "file", with the file's own name as the filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);

        // Retrofit's Observable is cold, so each subscription sends its own request and, on
        // failure, emits its own effect.
        return uploadsApi.upload(part)
                .map(upload -> upload.url)
                .doOnNext(url -> container.finished = true)
                .doOnError(e -> {
                    container.finished = true;
                    // The error still continues to the subscriber; getMessage may be null.
                    effects.onNext(new Effect.UploadContainerFailure(e.getMessage()));
                });
    }

    /**
     * Drops the containers of finished uploads.
     */
    public void gc() {
        // Locks the same monitor the synchronized wrapper uses, so an add cannot interleave with
        // the removal.
        synchronized (containers) {
            containers.removeIf(container -> container.finished);
        }
    }
}
