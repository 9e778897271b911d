/*
 * Keeps one SQLiteOpenHelper in static state so callers reach the database through
 * getInstance().openDatabase(). initializeInstance must run first, because until then getInstance
 * returns null. A second initializeInstance call replaces both the instance and the helper.
 */
package com.pelnevex.marsauto.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the one SQLiteOpenHelper of the process, so every query shares its database.
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        instance = new DatabaseManager();
        mDatabaseHelper = helper;
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        return mDatabaseHelper.getWritableDatabase();
    }
}
