/*
 * The list of Permission entries a user holds, exposed through a public field and a getter.
 */
package com.pelbetra.base.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions a user holds.
 */
public class PermissionSet {
    /**
     * Starts empty, so a set built in code holds no permissions until entries are added.
     */
    public List<Permission> permissions = new ArrayList<>();

    public List<Permission> getPermissions() {
        return permissions;
    }
}
