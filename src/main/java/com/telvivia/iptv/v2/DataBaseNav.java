/*
 * SQLite table in nav.db recording channel name and stream pairs through insert_data_nav. This
 * class gives no way to read or delete them. Each call appends a new row, even for a channel
 * already recorded.
 */
package com.telvivia.iptv.v2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Channels chosen from the lists and players. Columns: 0 ID, 1 NAME, 2 CH.
 */
public class DataBaseNav extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "nav.db";
    public static final String TABLE_NAME = "nav_table";
    public static final String COL_1 = "ID";
    public static final String COL_2 = "NAME";
    public static final String COL_3 = "CH";

    public DataBaseNav(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here gives indexes 0 ID, 1 NAME, 2 CH for anyone who reads with select
        // *.
        db.execSQL("create table " + TABLE_NAME + " (" + COL_1 + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_2 + " TEXT, " + COL_3 + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every recorded row before onCreate rebuilds the table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean insert_data_nav(String name, String ch) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2, name);
        contentValues.put(COL_3, ch);
        // insert returns -1 on failure, so false means the row was not stored.
        long result = db.insert(TABLE_NAME, null, contentValues);
        return result != -1;
    }
}
