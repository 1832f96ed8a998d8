/*
 * Carries an app-wide event: a key naming what happened and an optional typed value. Both fields
 * are final, so an event cannot change after it is sent.
 */
package com.pelbetra.base.network;

/**
 * An app-wide event sent on PotatoApplication.stream, with an optional value.
 */
public class ApplicationEvent<T> {
    public enum Key {
        CHANGED_USER,
        CHANGED_PUSH_TOKENS,
        CHANGED_PERMISSION_SET,
        UPLOAD_FAILED,
        NAVIGATION_RESET_MAIN,
        NAVIGATION_RESET_WELCOME
    }

    private final Key key;
    private final T val;

    /**
     * The value stays null, so listeners should check the key before they read getVal.
     */
    public ApplicationEvent(Key key) {
        this(key, null);
    }

    public ApplicationEvent(Key key, T val) {
        this.key = key;
        this.val = val;
    }

    public Key getKey() {
        return key;
    }

    public T getVal() {
        return val;
    }
}
