/*
 * Switches which stored user account is active and announces the change to the rest of the app.
 * setCommunitySlug resolves a slug to a community, setCommunityId finds the user's account in that
 * community, and both end in setUserId, which updates the current user and community. removeUser
 * deletes one account's push token, access token and user record, then falls back to another
 * stored account or to the root community. Navigation and user-change notices are published as
 * ApplicationEvent objects on PotatoApplication.stream.
 */
package com.pelbetra.base.services;

import android.content.Intent;

import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.modals.CustomFieldsModal;
import com.pelbetra.base.modals.TermsOfServiceModal;
import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.User;
import com.pelbetra.base.network.ApplicationEvent;
import com.pelbetra.base.utils.ListUtils;
import com.pelbetra.base.utils.TextUtils;

import java.util.List;

/**
 * Manages navigation for login/logout.
 */
public class AccountsService {
    private final TokenService tokenService;
    private final PushTokensService pushTokensService;
    private final CommunitiesService communitiesService;
    private final UsersService usersService;

    public AccountsService(
            TokenService tokenService,
            PushTokensService pushTokensService,
            CommunitiesService communitiesService,
            UsersService usersService
    ) {
        this.tokenService = tokenService;
        this.pushTokensService = pushTokensService;
        this.communitiesService = communitiesService;
        this.usersService = usersService;
    }

    public boolean setUserId(String userId) {
        return setUserId(userId, null, true);
    }

    public boolean setUserId(String userId, boolean launchMain) {
        return setUserId(userId, null, launchMain);
    }

    /**
     * An empty or null id selects the root community and returns false; launchMain then opens the
     * welcome flow instead of main. Otherwise the result is whatever usersService.setCurrentUserId
     * reports, and all follow-up work runs only when that is true, so setting the user who is
     * already current does nothing more.
     */
    public boolean setUserId(String userId, Intent intent, boolean launchMain) {
        if(TextUtils.isEmpty(userId)) {
            // Fall back to the root community.
            Community rootCommunity = communitiesService.getRootCommunity();
            communitiesService.setCurrentCommunityId(rootCommunity.getId());

            if(launchMain) {
                launchWelcome();
            }

            return false;
        } else {
            boolean changedUserId = usersService.setCurrentUserId(userId);

            if (changedUserId) {
                // Blocks the calling thread until the new user is loaded, because its community id
                // is needed on the next line.
                User user = usersService.getCurrentUserBlocking(true);
                communitiesService.setCurrentCommunityId(user.getCommunityId());

                // Both modal caches are cleared on a user switch so entries cached under the
                // previous user are not reused.
                TermsOfServiceModal.cache.clear();
                CustomFieldsModal.cache.clear();

                // CHANGED_USER is published before the navigation reset, so listeners see the new
                // user before main is rebuilt.
                ApplicationEvent<Void> event = new ApplicationEvent<>(ApplicationEvent.Key.CHANGED_USER);
                PotatoApplication.stream.onNext(event);

                if (launchMain) {
                    launchMain(intent);
                }
            }

            return changedUserId;
        }
    }

    public boolean setCommunityId(String communityId) {
        return setCommunityId(communityId, null);
    }

    /**
     * Switches only when the current user has an account in that community and it is not already
     * the current one; otherwise returns false. A successful switch always launches main, passing
     * the optional intent along.
     */
    public boolean setCommunityId(String communityId, Intent intent) {
        Community community = communitiesService.getCurrentCommunityBlocking();
        User user = usersService.getMyUserForCommunity(communityId);

        // For example, asking for the community that is already current returns false even when a
        // matching account exists.
        if (user != null && !community.getId().equals(communityId)) {
            return setUserId(user.getId(), intent, true);
        }

        return false;
    }

    public boolean setCommunitySlug(String slug) {
        return setCommunitySlug(slug, null);
    }

    /**
     * An unknown slug, which makes findBySlug return null, returns false without touching the
     * current user.
     */
    public boolean setCommunitySlug(String slug, Intent intent) {
        Community community = communitiesService.findBySlug(slug);

        if (community != null) {
            return setCommunityId(community.getId(), intent);
        }

        return false;
    }

    public void removeCurrentUser() {
        if (usersService.getCachedUser() != null) {
            removeUser(usersService.getCachedUser().getId());
        }
    }

    /**
     * Does nothing for an empty id. The push token is deleted first, then the account's access
     * token and stored user.
     */
    public void removeUser(String userId) {
        if(!TextUtils.isEmpty(userId)) {
            pushTokensService.deleteCurrentPushToken();

            tokenService.removeUserAccessToken(userId);
            usersService.removeMyUser(userId);

            // Waits for the first emission of the stored-accounts list, which no longer holds the
            // removed user.
            List<User> remainingUsers = usersService.getMyUsers().blockingFirst();

            if(ListUtils.notEmpty(remainingUsers)) {
                // The first remaining account becomes current through the one-argument overload,
                // which also launches main.
                setUserId(remainingUsers.get(0).getId());
            } else {
                // With no accounts left, this selects the root community and opens the welcome
                // flow.
                setUserId(null, true);
            }
        }
    }

    private void launchMain(Intent intent) {
        ApplicationEvent<Intent> event = new ApplicationEvent<>(ApplicationEvent.Key.NAVIGATION_RESET_MAIN, intent);
        PotatoApplication.stream.onNext(event);
    }

    private void launchWelcome() {
        ApplicationEvent<Intent> event = new ApplicationEvent<>(ApplicationEvent.Key.NAVIGATION_RESET_WELCOME, null);
        PotatoApplication.stream.onNext(event);
    }
}
