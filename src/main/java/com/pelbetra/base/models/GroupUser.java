package com.pelbetra.base.models;

/**
 * A member of a group.
 */
public class GroupUser {
    public String id;
    /**
     * user is a nested User and is null until set.
     */
    public User user;
}
