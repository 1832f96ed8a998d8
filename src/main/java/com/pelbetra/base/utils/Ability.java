/*
 * Holds the current user's ability rules, starting as an empty list. loadConfig fetches them
 * asynchronously and replaces the list on success. setConfig replaces it directly, and a failed
 * load keeps the previous rules.
 */
package com.pelbetra.base.utils;

import com.pelbetra.base.models.AbilityRule;
import com.pelbetra.base.network.apis.PermissionsApi;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The signed-in user's ability rules, loaded from the backend or pushed on the user's channel.
 */
public class Ability {
    private final PermissionsApi permissionsApi;
    private List<AbilityRule> config = new ArrayList<>();

    public Ability(PermissionsApi permissionsApi) {
        this.permissionsApi = permissionsApi;
    }

    public void loadConfig() {
        permissionsApi.abilities()
                .subscribe(this::setConfig, e -> Timber.e(e, "Could not load abilities."));
    }

    public void setConfig(List<AbilityRule> abilities) {
        // The list is kept as given, so later changes the caller makes to it show up here.
        this.config = abilities;
    }

    public List<AbilityRule> getConfig() {
        return config;
    }
}
