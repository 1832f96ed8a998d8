/*
 * Holds the user and the list of ability rules carried by an abilities_changed message, as public
 * fields with getters.
 */
package com.pelbetra.base.models;

import java.util.List;

/**
 * Payload of an abilities_changed message.
 */
public class AbilityPayload {
    public User user;
    public List<AbilityRule> abilities;

    public User getUser() {
        return user;
    }

    public List<AbilityRule> getAbilities() {
        return abilities;
    }
}
