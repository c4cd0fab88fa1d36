package com.alnorio.videoalarm;

import android.app.Application;
import android.arch.b.b.e;

import com.alnorio.videoalarm.room.AppDatabase;

public final class App extends Application {

    private static AppDatabase database;
    public static Application instance;

    public static final class Companion {

        public final AppDatabase getDatabase() {
            return App.getDatabase();
        }

        private Companion() {
        }

    }

    /**
     * Null until onCreate has run; the Companion getter reads this same field.
     */
    public static final AppDatabase getDatabase() {
        return database;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        App.instance = this;
        // Opened once per process, after instance is set, under the database name "MyEventsDb".
        database = e.a(getApplicationContext(), AppDatabase.class, "MyEventsDb").a().b();
    }

    public static final Companion companion = new Companion();

}
