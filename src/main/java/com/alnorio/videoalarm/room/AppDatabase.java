/*
 * Room database that exposes one accessor for the event DAO.
 */
package com.alnorio.videoalarm.room;

import android.arch.persistence.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase{
    public abstract EventDao eventDao();
}
