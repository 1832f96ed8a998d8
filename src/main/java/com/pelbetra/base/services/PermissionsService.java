/*
 * Answers permission checks from a PermissionSet held in memory and keeps that set in step with
 * the server. sync first loads the user's saved set from Preferences, then subscribes to
 * PermissionSetsService. Each set it receives is saved, made current, and announced as
 * CHANGED_PERMISSION_SET on PotatoApplication.stream. Before the first sync, and while nothing is
 * saved, every check is denied.
 */
package com.pelbetra.base.services;

import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.client.Preferences;
import com.pelbetra.base.models.Permission;
import com.pelbetra.base.models.PermissionSet;
import com.pelbetra.base.models.User;
import com.pelbetra.base.network.ApplicationEvent;
import com.pelbetra.base.utils.HRN;
import com.pelbetra.base.utils.RxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class PermissionsService {
    private static final String TAG = "PermissionsService";

    private final PermissionSetsService permissionSetsService;
    private final Preferences preferences;

    /**
     * Null until sync or updatePermissionSet sets it; can treats null as deny-all.
     */
    protected PermissionSet permissionSet;
    protected Disposable disposable;

    public PermissionsService(PermissionSetsService permissionSetsService, Preferences preferences) {
        this.permissionSetsService = permissionSetsService;
        this.preferences = preferences;
    }

    public boolean can(String action, HRN hrn) {
        return can(action, hrn, null);
    }

    /**
     * Grants access as soon as one permission matches and denies it when none does. hrn must not
     * be null, because it is turned into a string for the debug log.
     */
    public boolean can(String action, HRN hrn, Object data) {
        // Reads the field once, so the loop uses one set even if an update replaces the field
        // meanwhile.
        PermissionSet permissionSet = this.permissionSet;
        if(permissionSet == null) {
            return false;
        }

        boolean permitted = false;

        for (Permission permission : permissionSet.getPermissions()) {
            if (permission.matches(action, hrn, data)) {
                permitted = true;
                break;
            }
        }

        Timber.tag(TAG).d("Checking permission. result=%1$b action=%2$s hrn=%3$s resource=%4$s", permitted, action, hrn.toString(), String.valueOf(data));

        return permitted;
    }

    /**
     * The saved set is applied immediately, so checks work before the server replies. Remote
     * updates are saved under the id of the user passed to this call.
     */
    public void sync(User user) {
        this.permissionSet = preferences.getPermissionSet(user.getId());

        // Ends the subscription from the previous sync, so updates for an earlier user stop
        // overwriting the current set.
        RxUtils.dispose(disposable);

        disposable = permissionSetsService.permissionSet()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(permissionSet -> updatePermissionSet(user.id, permissionSet));
    }

    /**
     * Saves first, then switches the in-memory set, then sends the event, so listeners already see
     * the new set.
     */
    public void updatePermissionSet(String userId, PermissionSet permissionSet) {
        preferences.setPermissionSet(userId, permissionSet);
        this.permissionSet = permissionSet;

        ApplicationEvent<Void> event = new ApplicationEvent<>(ApplicationEvent.Key.CHANGED_PERMISSION_SET);
        PotatoApplication.stream.onNext(event);

        Timber.tag(TAG).d("Updated permissions.");
    }
}
