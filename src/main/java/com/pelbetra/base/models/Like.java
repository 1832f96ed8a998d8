package com.pelbetra.base.models;

/**
 * A user's like of a post.
 */
public class Like {
    /**
     * postId and userId are plain ids, and no link to a post or user is checked here.
     */
    public String id;
    public String postId;
    public String userId;
}
