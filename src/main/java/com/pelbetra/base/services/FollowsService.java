/*
 * Follows or unfollows a user through the users API; only user.id is read, so a user holding just
 * its id is enough.
 */
package com.pelbetra.base.services;

import com.pelbetra.base.models.User;
import com.pelbetra.base.network.apis.UsersApi;

import io.reactivex.Completable;

/**
 * Follows and unfollows users.
 */
public class FollowsService {
    private final UsersApi usersApi;

    public FollowsService(UsersApi usersApi) {
        this.usersApi = usersApi;
    }

    public Completable follow(User user) {
        return usersApi.follow(user.id);
    }

    public Completable unfollow(User user) {
        return usersApi.unfollow(user.id);
    }
}
