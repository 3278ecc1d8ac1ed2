/*
 * Defines the single table that caches task media records, and the version number that controls
 * its schema. Built with a DatabaseContext, it places the database file in the image directory.
 * MyDbSqLiteService opens it once and runs all its SQL against TABLE_NAME. A new database runs
 * onCreate. A database whose stored version is 8 or lower has its table dropped and recreated.
 */
package com.quavovio.monitor.sqlitedb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * DatabaseContext builds the file path from this constant directly, not from the name passed
     * to the helper.
     */
    public static final String DB_NAME = "listCacheBean.db";
    public static final String TABLE_NAME = "LIST_CACHE_BEAN2";

    /**
     * Raising this above the stored version triggers onUpgrade. onUpgrade acts only when the old
     * version is 8 or lower, so a move from 9 to 10 leaves the table as it is.
     */
    public static final int VERSION = 9;

    public MySQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Lets a caller choose name, factory and version. With a DatabaseContext the file path is
     * still fixed by DB_NAME.
     */
    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    /**
     * ID, GRID_POSITION, GRID_FORMAT, HAS_SEND and DISTANCE are NOT NULL, so every insert must
     * supply them. ID, as the TEXT primary key, refuses a second row with the same value. IF NOT
     * EXISTS makes running this again on an existing table harmless.
     */
    private String CREATE_TABLE_EXECSQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " +
            "    ID               TEXT    PRIMARY KEY                             NOT NULL," +
            "    USERNAME         TEXT,                                                      " +
            "    GRID_POSITION    INTEGER NOT NULL,                                          " +
            "    GRID_FORMAT      INTEGER NOT NULL,                                          " +
            "    TASK_ID          TEXT,                                                      " +
            "    CAMPAIGN_NAME    TEXT,                                                      " +
            "    NAME             TEXT,                                                      " +
            "    CLIENT_NAME      TEXT,                                                      " +
            "    BRAND_NAME       TEXT,                                                      " +
            "    MEDIA_ID         TEXT,                                                      " +
            "    MEDIA_NAME       TEXT,                                                      " +
            "    ADDRESS          TEXT,                                                      " +
            "    LONGITUDE        REAL,                                                      " +
            "    LATITUDE         REAL,                                                      " +
            "    MAX_VIDEO_SHOOTING_SECONDS    INTEGER,                                      " +
            "    RESOURCE_URL     TEXT,                                                      " +
            "    THUMBNAIL_URL    TEXT,                                                      " +
            "    RESOURCE_PATH    TEXT,                                                      " +
            "    THUMBNAIL_PATH   TEXT,                                                      " +
            "    SHOOTING_TIME    INTEGER,                    		                        " +
            "    HAS_SEND         INTEGER NOT NULL,                                          " +
            "    SHOOTING_ADDR    TEXT,                                                      " +
            "    DEVICE_PARAM     TEXT,                                                      " +
            "    STATE            TEXT,                                                      " +
            "    START_DATE_STR   TEXT,                                                      " +
            "    END_DATE_STR     TEXT,                                                      " +
            "    START_DATE       TEXT,                                                      " +
            "    END_DATE         TEXT,                                                      " +
            "    FILE_NAME_VALUE  TEXT,                                                      " +
            "    ROW_NAME         TEXT,                                                      " +
            "    DISTANCE         REAL    NOT NULL                                           " +
            ");";


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_EXECSQL);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 旧版本(<=8)升级时删表重建
        if (oldVersion <= 8 && newVersion > oldVersion) {
            // For example, a stored version of 7 with VERSION 9 gives oldVersion 7 ≤ 8, so the
            // table is rebuilt empty and every cached row, pending uploads included, is lost.
            db.execSQL("drop table if exists " + TABLE_NAME);
            onCreate(db);
        }

    }



}
