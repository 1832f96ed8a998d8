/*
 * A post or reply model with a shared relay of post actions. Callers read its flags and counts,
 * and use isRoot, hasUserLike and belongsToGroup to test parent, like state and group membership.
 */
package com.pelbetra.base.models;

import com.jakewharton.rxrelay2.PublishRelay;
import com.pelbetra.base.rx.Action;

/**
 * A post or a reply; replies carry the id of their parent.
 */
public class Post {
    /**
     * A PublishRelay never completes or errors and replays nothing, so subscribers see only
     * actions sent after they subscribe.
     */
    public static final PublishRelay<Action<Post>> stream = PublishRelay.create();

    public String id;
    public String parentId;
    public String groupId;
    public String userId;
    public String postType;
    public String body;
    /**
     * Boxed, so it can be null when the server leaves it out.
     */
    public Integer ancestryDepth;
    public boolean sponsored;
    public boolean featured;
    public boolean userLike;
    public boolean subscribed;
    public int likesCount;

    public boolean isRoot() {
        // A post with no parent is a root; any parentId, even an empty one, makes it a reply.
        return parentId == null;
    }

    public boolean hasUserLike() {
        return userLike;
    }

    public boolean belongsToGroup(String groupId) {
        // Checks the argument, not the field, for null, so a null argument gives false even when
        // this post has no group.
        return groupId != null && groupId.equals(this.groupId);
    }
}
