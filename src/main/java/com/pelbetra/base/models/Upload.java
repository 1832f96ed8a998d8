package com.pelbetra.base.models;

/**
 * A file stored by the upload endpoint.
 */
public class Upload {
    public String id;
    /**
     * UploadManager.upload emits only this url; the id is not passed on.
     */
    public String url;
}
