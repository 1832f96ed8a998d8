package com.pelbetra.base.module;

import dagger.Module;

/**
 * Schedulers: none are bound, since API calls run on the thread that subscribes and results are
 * moved to AndroidSchedulers.mainThread() where they are used.
 */
@Module
public class SchedulerModule {
}
