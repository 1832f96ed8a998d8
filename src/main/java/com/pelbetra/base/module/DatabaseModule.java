package com.pelbetra.base.module;

import android.content.Context;

import androidx.room.Room;

import com.pelbetra.base.app.HoneycommbDatabase;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The local Room database. Its few reads and writes run on the caller's thread, the main one
 * included.
 */
@Module
public class DatabaseModule {

    @Provides
    @Singleton
    HoneycommbDatabase database(Context context) {
        // Room throws on main-thread queries unless they are allowed here. Renaming the file
        // starts with an empty database.
        return Room.databaseBuilder(context, HoneycommbDatabase.class, "honeycommb.db")
                .allowMainThreadQueries()
                .build();
    }
}
