/*
 * Stores worry entries in a single SQLite table and reads them back as Entry objects. createEntry
 * either inserts or updates, depending on whether the Entry already has an id. getRecord,
 * getDeletedWorryRecord and getTotalWorryRecord each run a query and copy every cursor row into a
 * new Entry by column position. The readers depend on the column order fixed in onCreate, so that
 * order and the reads must change together. deleteEntry removes one row by id.
 */
package com.lanmenix.worrybox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class Data extends SQLiteOpenHelper {

    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on
     * existing databases.
     */
    private static final int VERSION = 7;
    private static final String NAME = "data.db";

    public Data(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order here defines the cursor indices 0 to 10 used by every reader below; date
        // holds a millisecond time, and nohistory and otherInt hold integers.
        db.execSQL("Create TABLE EntryTable "
                + "(_id integer primary key autoincrement, "
                + "date LONG,"
                + "worry STRING, "
                + "important STRING, "
                + "controllable STRING, "
                + "liststeps STRING, "
                + "worryCoping STRING, "
                + "nohistory INTEGER(1), "
                + "title STRING,  "
                + "otherString STRING, "
                + "otherInt INTEGER)");
    }

    /**
     * Returns the new row id after an insert, or the count of updated rows after an update. It
     * returns -1 if an exception is caught before a result is assigned, and the database is closed
     * in every case.
     */
    public long createEntry(Entry de) {
        long recordNumber = -1;
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues contentvalues = new ContentValues();
            // SQLite matches column names case-insensitively, so these mixed-case keys fill the
            // lower-case columns created in onCreate.
            contentvalues.put("Date", de.date);
            // Null string fields are left out, so an insert stores NULL and an update keeps the
            // column's current value.
            if(de.worry != null) {
                contentvalues.put("Worry", de.worry);
            }
            if(de.important != null){
                contentvalues.put("Important", de.important);
            }
            if(de.controllable != null){
                contentvalues.put("Controllable", de.controllable);
            }
            if(de.liststeps != null){
                contentvalues.put("ListSteps", de.liststeps);
            }
            if(de.worrycoping != null){
                contentvalues.put("WorryCoping", de.worrycoping);
            }
            contentvalues.put("NoHistory", de.nohistory);

            if(de.title != null){
                contentvalues.put("Title", de.title);
            }
            if(de.otherString != null){
                contentvalues.put("OtherString", de.otherString);
            }
            contentvalues.put("otherInt", de.otherInt);

            // An id of 0 marks an Entry not yet stored, and any other id updates the row with that
            // _id. For example, id 5 rewrites row 5 and returns 1 if that row exists, 0 if not.
            if(de.id == 0){
                recordNumber = db.insertOrThrow("EntryTable", null, contentvalues);
            } else {
                contentvalues.put("_id", de.id);
                recordNumber = db.update("EntryTable", contentvalues, "_id = " + Long.toString(de.id), null);
            }
        } catch (Exception e) {
            Log.d("test", e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return recordNumber;
    }

    /**
     * Collects entries whose date lies in the inclusive range startDate to endDate. On any
     * exception it returns whatever was read so far, possibly an empty list.
     */
    public ArrayList<Entry> getRecord(long startDate, long endDate) {
        ArrayList<Entry> entryList = new ArrayList<Entry>();
        SQLiteDatabase db = getWritableDatabase();
        try {
            String sql = "select * from EntryTable where date >= "+startDate+" AND date <= "+endDate;
            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                Entry d = new Entry();
                // Indices follow the column order in onCreate: 0 is _id, 1 is date, 2 is worry,
                // and so on through 10 for otherInt.
                d.id = c.getLong(0);
                d.date = c.getLong(1);
                d.worry = c.getString(2);
                d.important = c.getString(3);
                d.controllable = c.getString(4);
                d.liststeps = c.getString(5);
                d.worrycoping = c.getString(6);
                d.nohistory = c.getInt(7);
                d.title = c.getString(8);
                d.otherString = c.getString(9);
                d.otherInt = c.getInt(10);
                entryList.add(d);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entryList;
    }

    public ArrayList<Entry> getDeletedWorryRecord() {
        ArrayList<Entry> worryList = new ArrayList<Entry>();
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Keeps only rows whose nohistory is 1 or more.
            Cursor c = db.rawQuery("select * from EntryTable where nohistory >= 1", null);
            while (c.moveToNext()) {
                Entry d = new Entry();
                d.id = c.getLong(0);
                d.date = c.getLong(1);
                d.worry = c.getString(2);
                d.important = c.getString(3);
                d.controllable = c.getString(4);
                d.liststeps = c.getString(5);
                d.worrycoping = c.getString(6);
                d.nohistory = c.getInt(7);
                d.title = c.getString(8);
                d.otherString = c.getString(9);
                d.otherInt = c.getInt(10);
                worryList.add(d);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return worryList;
    }

    public ArrayList<Entry> getTotalWorryRecord() {
        ArrayList<Entry> worryList = new ArrayList<Entry>();
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Keeps rows with nohistory 0 or above; rows with a negative value are left out.
            Cursor c = db.rawQuery("select * from EntryTable where nohistory >= 0", null);
            while (c.moveToNext()) {
                Entry d = new Entry();
                d.id = c.getLong(0);
                d.date = c.getLong(1);
                d.worry = c.getString(2);
                d.important = c.getString(3);
                d.controllable = c.getString(4);
                d.liststeps = c.getString(5);
                d.worrycoping = c.getString(6);
                d.nohistory = c.getInt(7);
                d.title = c.getString(8);
                d.otherString = c.getString(9);
                d.otherInt = c.getInt(10);
                worryList.add(d);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return worryList;
    }

    /**
     * Deletes the row with this _id. An id with no matching row changes nothing, and errors are
     * printed rather than thrown.
     */
    public void deleteEntry(long entryId) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.execSQL("DELETE from EntryTable where _id = " + entryId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {}


}
