package com.pelbetra.base.models;

/**
 * A banner shown on top of the home feed.
 */
public class FeedBanner {
    /**
     * Both fields stay null unless set, since the class declares no constructor of its own.
     */
    public String id;
    public String title;

    public String getId() {
        return id;
    }
}
