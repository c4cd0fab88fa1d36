/*
 * Creates one process-wide Room database when the application starts, and exposes it and the
 * application object through static members.
 */
package com.alnorio.videoalarm;

import android.app.Application;
import android.arch.persistence.room.Room;

import com.alnorio.videoalarm.room.AppDatabase;

public final class App extends Application {

    private static AppDatabase database;
    public static Application instance;

    /**
     * Companion only forwards to the static getter and holds no state of its own.
     */
    public static final class Companion {

        public final AppDatabase getDatabase() {
            return App.getDatabase();
        }

        private Companion() {
        }

    }

    public static final AppDatabase getDatabase() {
        return database;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        App.instance = this;
        // Until onCreate runs, getDatabase returns null. Main-thread queries are allowed, so
        // database calls may run on the UI thread.
        database = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "MyEventsDb").allowMainThreadQueries().build();
    }

    public static final Companion Companion = new Companion();

}
