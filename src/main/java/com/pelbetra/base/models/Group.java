package com.pelbetra.base.models;

/**
 * A group of a community.
 */
public class Group {
    /**
     * The fields are public and null until set, and getId returns id as stored.
     */
    public String id;
    public String name;

    public String getId() {
        return id;
    }
}
