package com.pelbetra.base.operator;

import com.pelbetra.base.app.HoneycommbDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/**
 * Queues DAO writes and runs them together, in one transaction, on execute().
 */
public abstract class BaseOperator<T> {
    protected final HoneycommbDatabase database;
    /**
     * A plain list, so queueing and execute() should run on one thread.
     */
    private final List<Runnable> operations = new ArrayList<>();

    public BaseOperator(HoneycommbDatabase database) {
        this.database = database;
    }

    public abstract BaseOperator<T> insert(T item);

    public abstract BaseOperator<T> update(T item);

    public abstract BaseOperator<T> delete(T item);

    public abstract BaseOperator<T> deleteAll(Collection<T> items);

    protected <P> void addOperation(Function<P, ?> operation, P argument) {
        operations.add(() -> operation.apply(argument));
    }

    /**
     * Runs the queued operations in order and empties the queue; a failure rolls all of them back.
     */
    public void execute() {
        // Copied and cleared before running, so the queue is empty even if a write throws, and a
        // failed batch is not replayed.
        List<Runnable> queued = new ArrayList<>(operations);
        operations.clear();
        database.runInTransaction(() -> {
            for (Runnable operation : queued) {
                operation.run();
            }
        });
    }
}
