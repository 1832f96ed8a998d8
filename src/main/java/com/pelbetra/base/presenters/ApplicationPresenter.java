/*
 * Application-wide presenter that wires startup work, background subscriptions and foreground
 * tracking. init sets up logging, preference migrations, third-party integrations, RxJava error
 * handling, the Ably realtime client and ability rules. listen subscribes to application events,
 * upload effects and the user's Ably channel, and sync refreshes the push token, abilities and
 * permissions. Activity start and stop callbacks keep a count of started activities, which starts
 * and ends presence listening and flushes analytics when the app leaves the foreground. Steps that
 * need an access token or a cached user are skipped while those are absent.
 */
package com.pelbetra.base.presenters;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.gson.Gson;
import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.client.Config;
import com.pelbetra.base.client.IntegrationsManager;
import com.pelbetra.base.client.Preferences;
import com.pelbetra.base.client.integrations.AdjustIntegration;
import com.pelbetra.base.client.integrations.AnalyticsIntegration;
import com.pelbetra.base.client.integrations.AppsFlyerIntegration;
import com.pelbetra.base.client.integrations.MixpanelIntegration;
import com.pelbetra.base.client.integrations.SentryIntegration;
import com.pelbetra.base.models.AbilityPayload;
import com.pelbetra.base.models.NotificationCounts;
import com.pelbetra.base.models.PermissionSet;
import com.pelbetra.base.models.ResponseError;
import com.pelbetra.base.models.User;
import com.pelbetra.base.network.ApplicationEvent;
import com.pelbetra.base.network.UploadManager;
import com.pelbetra.base.rx.Action;
import com.pelbetra.base.rx.BaseObserver;
import com.pelbetra.base.services.AnalyticsService;
import com.pelbetra.base.services.CommunitiesService;
import com.pelbetra.base.services.PermissionsService;
import com.pelbetra.base.services.PushTokensService;
import com.pelbetra.base.services.TokenService;
import com.pelbetra.base.services.UsersService;
import com.pelbetra.base.utils.Ability;
import com.pelbetra.base.utils.ListUtils;
import com.pelbetra.base.utils.Logger;
import com.pelbetra.base.utils.RolloutContainer;
import com.pelbetra.base.utils.RoxService;
import com.pelbetra.base.utils.TextUtils;
import com.pelbetra.base.utils.realtime.AblyClient;
import com.pelbetra.base.utils.realtime.PresenceClient;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

import javax.inject.Inject;

public class ApplicationPresenter extends BasePresenter implements AblyClient.MeChannelListener {

    protected final Gson gson;

    protected final CommunitiesService communitiesService;
    protected final UsersService usersService;
    protected final PushTokensService pushTokensService;
    protected final TokenService tokenService;
    protected final AnalyticsService analyticsService;
    protected final Preferences preferences;
    protected final UploadManager uploadManager;
    protected final PresenceClient presenceClient;
    protected final AblyClient ablyClient;
    protected final Ability ability;
    protected final Config config;

    /**
     * Number of activities between onActivityStarted and onActivityStopped; the transitions
     * between 0 and 1 mark the app entering or leaving the foreground.
     */
    protected int stackedActivities = 0;
    /**
     * Whether the most recently stopped activity was stopping for a configuration change; it is
     * read on the next start and stop to avoid ending and restarting presence during a rotation.
     */
    protected boolean configChange = false;
    /**
     * When true, setup of the logger, integrations, Twitter and rollout is skipped; nothing in
     * this class sets it.
     */
    protected boolean testing = false;

    @Inject
    public ApplicationPresenter(
            CommunitiesService communitiesService,
            UsersService usersService,
            PushTokensService pushTokensService,
            TokenService tokenService,
            AnalyticsService analyticsService,
            Preferences preferences,
            UploadManager uploadManager,
            PresenceClient presenceClient,
            PermissionsService permissionsService,
            AblyClient ablyClient,
            Ability ability,
            Config config,
            Gson gson
    ) {
        this.communitiesService = communitiesService;
        this.usersService = usersService;
        this.pushTokensService = pushTokensService;
        this.tokenService = tokenService;
        this.analyticsService = analyticsService;
        this.preferences = preferences;
        this.uploadManager = uploadManager;
        this.presenceClient = presenceClient;
        // permissionsService is not declared here; the constructor fills the inherited field.
        this.permissionsService = permissionsService;
        this.ablyClient = ablyClient;
        this.ability = ability;
        this.config = config;

        this.gson = gson;
    }

    public void init(PotatoApplication application) {
        // initPreferences runs its migrations before initIntegrations reads the cached community
        // and user through the same services.
        initLogger(application);
        initPreferences();
        initIntegrations(application);
        initTwitter(application);
        initAppCompat();
        initRxJavaErrorHandling();
        initResponseError();
        initRollout(application);
        initAbly();
        initAbility();
    }

    public void listen() {
        listenToApplication();
        listenToUploadManager();
        listenToAbly();
    }

    public void sync() {
        syncPushToken();
        syncAbilities();
        syncPermissions();
    }

    public void onActivityStarted(Activity activity) {
        // Example: the first start moves the count from 0 to 1 and calls startListening, unless
        // configChange is still true from a rotation, in which case listening was never ended. A
        // second activity starting (1 to 2) does nothing.
        if (++stackedActivities == 1) {
            if (!configChange) {
                presenceClient.startListening();
            }
        }
    }

    public void onActivityStopped(Activity activity) {
        // Recorded on every stop, not only the last, so the next start sees the latest stop's
        // value. Example: rotating the only activity stops it with isChangingConfigurations true,
        // and the count drops to 0 without ending presence. The recreated activity's start then
        // skips startListening.
        configChange = activity.isChangingConfigurations();

        // Only when the last started activity stops for a real exit does presence end, analytics
        // flush and uploadManager.gc run.
        if (--stackedActivities == 0) {
            if (!configChange) {
                presenceClient.endListening();
                analyticsService.flush();
                uploadManager.gc();
            }
        }
    }

    protected void initLogger(PotatoApplication application) {
        if (application != null && !testing) {
            Logger.getInstance().initialize(application);
        }
    }

    protected void initPreferences() {
        preferences.checkMigrations(
                tokenService,
                communitiesService,
                usersService,
                pushTokensService
        );
    }

    protected void initIntegrations(PotatoApplication application) {
        if (application != null && !testing) {
            IntegrationsManager.getInstance().initialize(
                    application,
                    new AppsFlyerIntegration(),
                    new AdjustIntegration(),
                    new SentryIntegration(),
                    new MixpanelIntegration(application, analyticsService),
                    new AnalyticsIntegration(analyticsService)
            );

            // The root community is integrated only when its id is non-empty, and the user only
            // when one is cached.
            if (!TextUtils.isEmpty(communitiesService.getRootCommunity().getId())) {
                IntegrationsManager.getInstance().integrateCommunity(communitiesService.getRootCommunity());
            }

            if (usersService.getCachedUser() != null) {
                IntegrationsManager.getInstance().integrateUser(usersService.getCachedUser());
            }
        }
    }

    protected void initTwitter(PotatoApplication application) {
        if (application != null && !testing) {
            TwitterAuthConfig config = new TwitterAuthConfig(
                    this.config.getTwitterConsumerKey(),
                    this.config.getTwitterSecretKey()
            );

            Twitter.initialize(new TwitterConfig.Builder(application)
                    .twitterAuthConfig(config)
                    .build());
        }
    }

    protected void initAppCompat() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    protected void initRxJavaErrorHandling() {
        // Undeliverable RxJava errors are printed instead of reaching RxJavaPlugins' default
        // handler, which would crash the app.
        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
    }

    protected void initResponseError() {
        ResponseError.initialize(gson);
    }

    protected void initRollout(PotatoApplication application) {
        if (application != null && !testing) {
            RoxService.getInstance().register("android", new RolloutContainer());
            RoxService.getInstance().setup(application);
        }
    }

    protected void initAbility() {
        // Ability rules load only when an access token is stored; syncAbilities repeats the same
        // check.
        if (tokenService.getCurrentUserAccessToken() != null) {
            ability.loadConfig();
        }
    }

    protected void initAbly() {
        ablyClient.auth();
    }

    protected void syncPushToken() {
        pushTokensService.sync(false);
    }

    protected void syncAbilities() {
        if (tokenService.getCurrentUserAccessToken() != null) {
            ability.loadConfig();
        }
    }

    protected void syncPermissions() {
        User meUser = usersService.getCachedUser();

        // Both a token and a cached user are required, and that user is the one whose permissions
        // are synced.
        if (tokenService.getCurrentUserAccessToken() != null && meUser != null) {
            permissionsService.sync(meUser);
        }
    }

    protected void listenToApplication() {
        addDisposable(PotatoApplication.stream.subscribeWith(new BaseObserver<ApplicationEvent>() {
            @Override
            public void onNext(ApplicationEvent event) {
                // CHANGED_USER reruns ability loading, Ably auth, the Me-channel subscription and
                // permission sync, with auth before subscribing. Other keys, including the
                // UPLOAD_FAILED events posted by listenToUploadManager, fall through unhandled.
                switch (event.getKey()) {
                    case CHANGED_USER:
                        initAbility();
                        initAbly();
                        listenToAbly();
                        syncPermissions();
                        break;
                    case CHANGED_PUSH_TOKENS:
                        syncPushToken();
                        break;
                }
            }
        }));
    }

    protected void listenToUploadManager() {
        addDisposable(
                uploadManager.getExternalEffects()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(effect -> {
                            if (effect instanceof UploadManager.Effect.UploadContainerFailure) {
                                String message = ((UploadManager.Effect.UploadContainerFailure) effect).getMessage();

                                PotatoApplication.stream.onNext(
                                        new ApplicationEvent<>(ApplicationEvent.Key.UPLOAD_FAILED, message)
                                );
                            }
                        })
        );
    }

    protected void listenToAbly() {
        // Without a cached user there is no channel to join, so nothing subscribes.
        User me = usersService.getCachedUser();

        if (me != null) {
            ablyClient.listenToMe(me, this);
        }
    }

    @Override
    public void ablyMeMessages(String type, String payload) {
        switch (type) {
            case "permissions_changed":
                // blockingFirst holds the calling thread until the refreshed me-user arrives, and
                // throws if that stream fails; the user is cached before its id keys the decoded
                // permission set.
                User user = usersService.getMeFlowable(true).blockingFirst();
                usersService.addMyUser(user);

                PermissionSet permissionSet = gson.fromJson(payload, PermissionSet.class);

                permissionsService.updatePermissionSet(user.getId(), permissionSet);
                break;
            case "abilities_changed":
                AbilityPayload abilityPayload = gson.fromJson(payload, AbilityPayload.class);

                // The user and the ability list are each optional in the payload: a missing user
                // or an empty ability list leaves the current value in place.
                if (abilityPayload.getUser() != null) {
                    usersService.addMyUser(abilityPayload.getUser());
                }

                if (ListUtils.notEmpty(abilityPayload.getAbilities())) {
                    ability.setConfig(abilityPayload.getAbilities());
                }
                break;
            case "notification_counts_update":
                NotificationCounts counts = gson.fromJson(payload, NotificationCounts.class);

                // Counts are republished as an UPDATE action on NotificationCounts' shared stream
                // for any subscriber.
                NotificationCounts.stream.onNext(new Action<>(Action.Key.UPDATE, counts));
                break;
        }
    }

}
