/*
 * Fetches the signed-in user's permission set through the permissions API, passing its stream
 * through unchanged and keeping no copy of the result.
 */
package com.pelbetra.base.services;

import com.pelbetra.base.models.PermissionSet;
import com.pelbetra.base.network.apis.PermissionsApi;

import io.reactivex.Observable;

/**
 * Fetches the signed-in user's permission set.
 */
public class PermissionSetsService {
    private final PermissionsApi permissionsApi;

    public PermissionSetsService(PermissionsApi permissionsApi) {
        this.permissionsApi = permissionsApi;
    }

    public Observable<PermissionSet> permissionSet() {
        return permissionsApi.permissionSet();
    }
}
