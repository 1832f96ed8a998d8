package com.pelbetra.base.models;

import com.pelbetra.base.utils.HRN;

/**
 * Grants one action on a resource; "*" as the action, or a resource ending in "*", matches more
 * than one.
 */
public class Permission {
    public String action;
    public String hrn;

    public boolean matches(String action, HRN hrn, Object data) {
        // A null action, stored resource or given HRN never matches.
        if (this.action == null || this.hrn == null || hrn == null) {
            return false;
        }

        boolean actionMatches = this.action.equals("*") || this.action.equals(action);
        String resource = hrn.toString();
        boolean hrnMatches = this.hrn.endsWith("*")
                ? resource.startsWith(this.hrn.substring(0, this.hrn.length() - 1))
                : this.hrn.equals(resource);

        return actionMatches && hrnMatches;
    }
}
