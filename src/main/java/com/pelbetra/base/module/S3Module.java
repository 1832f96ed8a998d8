package com.pelbetra.base.module;

import com.pelbetra.base.network.UploadManager;
import com.pelbetra.base.network.apis.UploadsApi;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * File uploads, which go to the backend's upload endpoint.
 */
@Module
public class S3Module {

    /**
     * Singleton, so every upload reports failures on one effects stream.
     */
    @Provides
    @Singleton
    UploadManager uploadManager(UploadsApi uploadsApi) {
        return new UploadManager(uploadsApi);
    }
}
