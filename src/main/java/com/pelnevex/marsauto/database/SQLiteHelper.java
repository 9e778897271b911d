/*
 * Creates and upgrades the local SQLite database holding the book's modules, chapters and topics,
 * each topic's content, and the named URLs attached to topics. Each table keys rows by the ids of
 * their parents and declares ON CONFLICT REPLACE on that key, so inserting a row with the same ids
 * replaces the old one instead of failing. onUpgrade only adds the is_downloaded column to content
 * and urls where a probe query finds it absent.
 */
package com.pelnevex.marsauto.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String TAG = SQLiteHelper.class.getSimpleName();

    /**
     * Installed databases with a lower version get onUpgrade when this value grows, so it must
     * only increase.
     */
    private static final int DATABASE_VERSION = 4;
    // Table Names
    static final String TABLE_MODULE = "module";
    static final String TABLE_CHAPTER = "chapter";
    static final String TABLE_TOPIC = "topic";
    static final String TABLE_CONTENT = "content";
    static final String TABLE_URL = "urls";

    public SQLiteHelper(Context context) {
        super(context, "IrecoBookDB", null, DATABASE_VERSION);
    }

    // Table Create Statements

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Inserting module_id 3 twice leaves one row: REPLACE deletes the old row and the new one
        // gets a fresh autoincrement id.
        db.execSQL("CREATE TABLE IF NOT EXISTS  " + TABLE_MODULE + "(id INTEGER PRIMARY KEY AUTOINCREMENT, module_id INTEGER , module_name TEXT , created_at TEXT ,UNIQUE( module_id ) ON CONFLICT REPLACE );");
        db.execSQL("CREATE TABLE IF NOT EXISTS  " + TABLE_CHAPTER + "(id INTEGER PRIMARY KEY AUTOINCREMENT, module_id INTEGER , chapter_id INTEGER , chapter_name TEXT , created_at TEXT ,UNIQUE( module_id, chapter_id ) ON CONFLICT REPLACE );");
        // The availability and download flags are stored as TEXT, not INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS  " + TABLE_TOPIC + "(id INTEGER PRIMARY KEY AUTOINCREMENT, module_id INTEGER , chapter_id INTEGER , topic_id INTEGER , topic_name TEXT , is_text_available TEXT , is_audio_available TEXT , is_video_available TEXT , is_downloaded TEXT , created_at TEXT ,UNIQUE( module_id, chapter_id , topic_id ) ON CONFLICT REPLACE );");
        db.execSQL("CREATE TABLE IF NOT EXISTS  " + TABLE_CONTENT + "(id INTEGER PRIMARY KEY AUTOINCREMENT, module_id INTEGER , chapter_id INTEGER , topic_id INTEGER , text TEXT , is_downloaded TEXT , video_urls TEXT , audio_urls TEXT , created_at TEXT ,UNIQUE( module_id, chapter_id , topic_id ) ON CONFLICT REPLACE );");
        // The unique key also includes name, so one topic can hold several URLs as long as their
        // names differ.
        db.execSQL("CREATE TABLE IF NOT EXISTS  " + TABLE_URL + "(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT , url TEXT , type TEXT ,module_id INTEGER , chapter_id INTEGER , topic_id INTEGER , is_downloaded TEXT , created_at TEXT ,UNIQUE( module_id, chapter_id , topic_id , name ) ON CONFLICT REPLACE );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // A database made by onCreate, or upgraded before, already has is_downloaded in both
        // tables; the column is added only where it is missing.
        if (newVersion > oldVersion) {
            if (!hasDownloadedColumn(db, TABLE_CONTENT)) {
                db.execSQL("ALTER TABLE " + TABLE_CONTENT + " ADD COLUMN is_downloaded TEXT");
            }
            if (!hasDownloadedColumn(db, TABLE_URL)) {
                db.execSQL("ALTER TABLE " + TABLE_URL + " ADD COLUMN is_downloaded TEXT");
            }
        }
    }

    private static boolean hasDownloadedColumn(SQLiteDatabase db, String table) {
        // LIMIT 0 returns no rows, but the cursor still carries the table's column names, and
        // getColumnIndex returns -1 for a missing one.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        boolean present = cursor.getColumnIndex("is_downloaded") >= 0;
        cursor.close();
        return present;
    }
}
