/*
 * A direct-message conversation with another user, with a static stream on which changes to such
 * conversations are published as actions.
 */
package com.pelbetra.base.models;

import com.pelbetra.base.rx.Action;

import io.reactivex.subjects.PublishSubject;

/**
 * A direct-message conversation with another user.
 */
public class ChatUser {
    /**
     * Static and process-wide; as a PublishSubject it gives subscribers only the actions emitted
     * after they subscribe.
     */
    public static final PublishSubject<Action<ChatUser>> stream = PublishSubject.create();

    public String id;
    public String userId;
    public String username;
    public boolean archived;

    public String getId() {
        return id;
    }
}
