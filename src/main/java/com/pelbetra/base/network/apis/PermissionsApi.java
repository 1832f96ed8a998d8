package com.pelbetra.base.network.apis;

import com.pelbetra.base.models.AbilityRule;
import com.pelbetra.base.models.PermissionSet;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;

/**
 * Retrofit endpoints for what the signed-in user may do.
 */
public interface PermissionsApi {

    /**
     * Singular path: it returns one set, not a list.
     */
    @GET("/api/v1/permission_set")
    Observable<PermissionSet> permissionSet();

    @GET("/api/v1/abilities")
    Observable<List<AbilityRule>> abilities();
}
