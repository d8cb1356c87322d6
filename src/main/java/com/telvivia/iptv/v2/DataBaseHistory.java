/*
 * SQLite log of watched channels kept in history.db, one row per insert_data call, holding the
 * name, stream, logo and the watch time as a string. No method here deletes or caps rows, so the
 * table grows with every watch until onUpgrade drops it. getAlldata hands the caller a Cursor over
 * all rows.
 */
package com.telvivia.iptv.v2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Watched channels. Columns, in the order the callers read them: 0 ID, 1 NAME, 2 CH, 3 IMAGE,
 * 4 DATE ("yyyy/MM/dd HH:mm:ss").
 */
public class DataBaseHistory extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "history.db";
    public static final String TABLE_NAME = "history_table";
    public static final String COL_1 = "ID";
    public static final String COL_2 = "NAME";
    public static final String COL_3 = "CH";
    public static final String COL_4 = "IMAGE";
    public static final String COL_5 = "DATE";

    public DataBaseHistory(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here gives the indexes 0 to 4 that callers read from select *.
        db.execSQL("create table " + TABLE_NAME + " (" + COL_1 + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_2 + " TEXT, " + COL_3 + " TEXT, " + COL_4 + " TEXT, " + COL_5 + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump loses the whole history, because the table is dropped and not migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * The date is stored as whatever string is given; nothing here checks it against the
     * "yyyy/MM/dd HH:mm:ss" form.
     */
    public boolean insert_data(String name, String ch, String image, String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2, name);
        contentValues.put(COL_3, ch);
        contentValues.put(COL_4, image);
        contentValues.put(COL_5, date);
        long result = db.insert(TABLE_NAME, null, contentValues);
        // insert reports failure as -1, which this maps to false.
        return result != -1;
    }

    public Cursor getAlldata() {
        SQLiteDatabase db = this.getWritableDatabase();
        // With no ORDER BY, the order of the rows is not guaranteed to match watch order.
        return db.rawQuery("select * from " + TABLE_NAME, null);
    }
}
