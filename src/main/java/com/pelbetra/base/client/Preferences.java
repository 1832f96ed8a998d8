package com.pelbetra.base.client;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pelbetra.base.models.PermissionSet;
import com.pelbetra.base.services.CommunitiesService;
import com.pelbetra.base.services.PushTokensService;
import com.pelbetra.base.services.TokenService;
import com.pelbetra.base.services.UsersService;

/**
 * Small app settings in SharedPreferences: permission sets per user and the Firebase token.
 */
public class Preferences {
    /**
     * The file is private to the app; renaming it would orphan the stored data.
     */
    private static final String NAME = "potato";
    private static final String KEY_VERSION = "version";
    private static final String KEY_FIREBASE_TOKEN = "firebase_token";
    /**
     * The user id is appended to this prefix. For example, user 7's set is stored under
     * "permission_set_7".
     */
    private static final String KEY_PERMISSION_SET = "permission_set_";
    /**
     * Raised when a release moves stored data; migrations below run for every version passed.
     */
    private static final int VERSION = 1;

    private final SharedPreferences preferences;
    private final Gson gson;

    public Preferences(Context context, Gson gson) {
        this.preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        this.gson = gson;
    }

    /**
     * Brings stored data up to this version. Version 1 is the first layout, so there is nothing to
     * move yet; the version is recorded so later migrations know where to start.
     */
    public void checkMigrations(TokenService tokenService, CommunitiesService communitiesService,
                                UsersService usersService, PushTokensService pushTokensService) {
        // A missing version reads as 0, so a fresh install counts as older than 1 and is stamped
        // at once.
        if (preferences.getInt(KEY_VERSION, 0) < VERSION) {
            preferences.edit().putInt(KEY_VERSION, VERSION).apply();
        }
    }

    public PermissionSet getPermissionSet(String userId) {
        String json = preferences.getString(KEY_PERMISSION_SET + userId, null);
        // This returns null when nothing is stored for the user.
        return json == null ? null : gson.fromJson(json, PermissionSet.class);
    }

    public void setPermissionSet(String userId, PermissionSet permissionSet) {
        // apply writes to disk in the background, but the next read already sees the new value. A
        // null set is stored as Gson's "null" text.
        preferences.edit().putString(KEY_PERMISSION_SET + userId, gson.toJson(permissionSet)).apply();
    }

    public String getFirebaseToken() {
        return preferences.getString(KEY_FIREBASE_TOKEN, null);
    }

    public void setFirebaseToken(String token) {
        preferences.edit().putString(KEY_FIREBASE_TOKEN, token).apply();
    }
}
