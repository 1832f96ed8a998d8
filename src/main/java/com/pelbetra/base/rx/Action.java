package com.pelbetra.base.rx;

/**
 * A change to a model, sent on the models' streams.
 */
public class Action<T> {
    public enum Key {
        CREATE,
        UPDATE,
        DESTROY
    }

    private final Key key;
    private final T val;

    public Action(Key key, T val) {
        this.key = key;
        this.val = val;
    }

    public Key getKey() {
        return key;
    }

    public T getVal() {
        return val;
    }

    /**
     * True only for UPDATE; CREATE and DESTROY both give false.
     */
    public boolean isUpdate() {
        return key == Key.UPDATE;
    }
}
