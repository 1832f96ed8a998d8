package com.pelbetra.base.models;

import com.pelbetra.base.rx.Action;

import io.reactivex.subjects.PublishSubject;

/**
 * Unread counts pushed on the user's own channel.
 */
public class NotificationCounts {
    public static final PublishSubject<Action<NotificationCounts>> stream = PublishSubject.create();

    /**
     * The unread chat count is an int, so it reads 0 when absent.
     */
    public int chats;

    public int getChats() {
        return chats;
    }
}
