package com.pelbetra.base.models;

import io.reactivex.subjects.BehaviorSubject;

/**
 * A community; the current one is replayed to new subscribers of stream.
 */
public class Community {
    /**
     * The stream has no seed value, so a subscriber that arrives before the first community gets
     * nothing until one is sent.
     */
    public static final BehaviorSubject<Community> stream = BehaviorSubject.create();

    public String id;
    public String slug;
    public String name;
    public String ancestry;

    public Community() {
    }

    /**
     * Only id is set here. slug, name and ancestry stay null.
     */
    public Community(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getAncestry() {
        return ancestry;
    }
}
