/*
 * Starts Sentry error reporting when the object is built, unless the device model is on a short
 * skip list, and then tags the shared Sentry scope with the current community and user. The
 * constructor runs init once with a fixed release name; integrate and integrateUser only change
 * the scope, so later events carry whichever ids were set last.
 */
package com.pelbetra.base.client.integrations;

import android.os.Build;

import com.pelbetra.base.app.PotatoApplication;
import com.pelbetra.base.client.IntegrationsManager;
import com.pelbetra.base.models.Community;
import com.pelbetra.base.models.User;
import com.pelbetra.base.services.CommunitiesService;

import io.sentry.Sentry;

import java.util.Arrays;
import java.util.List;

public class SentryIntegration implements IntegrationsManager.Integration {

  /**
   * Matched against the first space-separated word of Build.MODEL; only an exact, case-sensitive
   * match skips Sentry init.
   */
  private static final List<String> FAKE_DEVICES = Arrays.asList("XT320", "WindsongAOB");

  public SentryIntegration() {
    if (!isFakeDevice()) {
      String release = String.format("com.honeycommb.android@%s",
          "1.50.8");
      Sentry.init(options -> {
        options.setDsn("https://SENTRY_PUBLIC_KEY@sentry.io/SENTRY_PROJECT_ID");
        options.setRelease(release);
      });
    }
  }

  @Override
  public void integrate(PotatoApplication context,
                        CommunitiesService communitiesService,
                        Community community) {
    Sentry.configureScope(scope -> {
      scope.setContexts("community_id", community.getId());
      scope.setContexts("community_ancestry", community.getAncestry());
    });
  }

  @Override
  public void integrateUser(PotatoApplication context,
                            CommunitiesService communitiesService,
                            User user) {
    Sentry.configureScope(scope -> {
      io.sentry.protocol.User sentryUser = new io.sentry.protocol.User();
      sentryUser.setId(user.getId());
      scope.setUser(sentryUser);
    });
  }

  private boolean isFakeDevice() {
    boolean fakeDevice = false;
    try {
      // If reading or splitting the model throws, for example on a null Build.MODEL, the device
      // counts as not listed and Sentry still starts.
      fakeDevice = FAKE_DEVICES.contains(Build.MODEL.split(" ")[0]);
    } catch (RuntimeException e) {
      fakeDevice = false;
    }

    return fakeDevice;
  }
}
