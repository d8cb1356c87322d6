/*
 * SQLite store of favourite channels kept in one table in favorite.db. Each row holds a channel's
 * name, stream, logo, current and next programme titles with their start and end times, and a pack
 * id. insert_data adds a row, getAlldata returns every row as a Cursor that the caller owns, and
 * deleteData removes rows by name. The schema is version 1, and onUpgrade drops the table, so
 * raising the version erases all saved favourites.
 */
package com.telvivia.iptv.v2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Favourite channels. Columns, in the order the callers read them: 0 ID, 1 NAME, 2 CH, 3 IMAGE,
 * 4 CURRENT, 5 NEXT, 6 START_CURRENT, 7 END_CURRENT, 8 START_NEXT, 9 END_NEXT, 10 PACK_ID.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * Renaming this opens a new, empty database file and leaves the old one on disk.
     */
    public static final String DATABASE_NAME = "favorite.db";
    public static final String TABLE_NAME = "favorite_table";
    /**
     * With AUTOINCREMENT, an ID freed by deleteData is never given to a later row.
     */
    public static final String COL_1 = "ID";
    public static final String COL_2 = "NAME";
    public static final String COL_3 = "CH";
    public static final String COL_4 = "IMAGE";
    public static final String COL_5 = "CURRENT";
    public static final String COL_6 = "NEXT";
    public static final String COL_7 = "START_CURRENT";
    public static final String COL_8 = "END_CURRENT";
    public static final String COL_9 = "START_NEXT";
    public static final String COL_10 = "END_NEXT";
    public static final String COL_11 = "PACK_ID";

    public DataBaseHelper(Context context) {
        // The 1 is the schema version: raising it makes SQLiteOpenHelper call onUpgrade on the
        // next open.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The order of the columns here fixes the indexes 0 to 10 that callers read from select *,
        // so adding a column anywhere but the end shifts every later index.
        db.execSQL("create table " + TABLE_NAME + " (" + COL_1 + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_2 + " TEXT, " + COL_3 + " TEXT, " + COL_4 + " TEXT, " + COL_5 + " TEXT, "
                + COL_6 + " TEXT, " + COL_7 + " TEXT, " + COL_8 + " TEXT, " + COL_9 + " TEXT, "
                + COL_10 + " TEXT, " + COL_11 + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table deletes every stored favourite; onCreate then rebuilds the table
        // empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Nothing checks for an existing row, so adding the same channel twice stores two rows, and
     * deleteData later removes both.
     */
    public boolean insert_data(String name, String ch, String image, String current, String next,
                               String start_current, String end_current, String start_next,
                               String end_next, String pack_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2, name);
        contentValues.put(COL_3, ch);
        contentValues.put(COL_4, image);
        contentValues.put(COL_5, current);
        contentValues.put(COL_6, next);
        contentValues.put(COL_7, start_current);
        contentValues.put(COL_8, end_current);
        contentValues.put(COL_9, start_next);
        contentValues.put(COL_10, end_next);
        contentValues.put(COL_11, pack_id);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, which is why the result
        // is compared rather than caught.
        long result = db.insert(TABLE_NAME, null, contentValues);
        return result != -1;
    }

    public Cursor getAlldata() {
        SQLiteDatabase db = this.getWritableDatabase();
        // There is no ORDER BY, so SQLite does not promise any row order.
        return db.rawQuery("select * from " + TABLE_NAME, null);
    }

    public Integer deleteData(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row whose NAME equals name and returns how many went: 0 if none matched, 2
        // if the channel had been saved twice.
        return db.delete(TABLE_NAME, COL_2 + " = ?", new String[]{name});
    }
}
