/*
 * Stores voice keywords and route searches in two SQLite tables and reads them back as lists,
 * newest first. Each add or delete method takes the helper's writable database and runs one
 * statement. The getters query in descending id order, and because ids come from AUTOINCREMENT,
 * the last inserted row is listed first. onCreate builds both tables the first time the database
 * file is opened.
 */
package com.talverel.live.traffic.details.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talverel.live.traffic.details.classes.RouteFinderHistory;
import com.talverel.live.traffic.details.classes.VoiceHistoryData;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice and route search history, newest first.
 */
public class SqliteSearchHistory extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "search_history.db";
    private static final String TABLE_VOICE = "voice_history", TABLE_ROUTE = "route_history";

    public SqliteSearchHistory(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses a deleted row's id, which is what the id
        // DESC ordering relies on for newest-first lists.
        db.execSQL("CREATE TABLE " + TABLE_VOICE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_ROUTE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, source TEXT, destination TEXT, alternatives INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addVoiceHistory(String keyword) {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        getWritableDatabase().insert(TABLE_VOICE, null, values);
    }

    public void addRouteHistory(String source, String destination, boolean alternatives) {
        ContentValues values = new ContentValues();
        values.put("source", source);
        values.put("destination", destination);
        // The boolean is stored as 1 or 0, and getRouteHistory turns only 1 back into true.
        values.put("alternatives", alternatives ? 1 : 0);
        getWritableDatabase().insert(TABLE_ROUTE, null, values);
    }

    public List<VoiceHistoryData> getVoiceHistoryDataList() {
        ArrayList<VoiceHistoryData> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_VOICE, new String[]{"keyword"}, null, null, null, null, "id DESC");
        while (cursor.moveToNext()) {
            list.add(new VoiceHistoryData(cursor.getString(0)));
        }
        cursor.close();
        return list;
    }

    public ArrayList<RouteFinderHistory> getRouteHistory() {
        ArrayList<RouteFinderHistory> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_ROUTE, new String[]{"id", "source", "destination", "alternatives"}, null, null, null, null, "id DESC");
        while (cursor.moveToNext()) {
            // The integer id is read as text, so it can be handed straight back to
            // deleteRouteHistoryByID as a selection argument.
            list.add(new RouteFinderHistory(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3) == 1));
        }
        cursor.close();
        return list;
    }

    /**
     * The voice rows are keyed by their keyword, which is what the list passes.
     */
    public void deleteVoiceHistoryByID(String keyword) {
        // Every row with this keyword is removed, so a keyword saved twice disappears from the
        // list entirely.
        getWritableDatabase().delete(TABLE_VOICE, "keyword = ?", new String[]{keyword});
    }

    public void deleteRouteHistoryByID(String id) {
        getWritableDatabase().delete(TABLE_ROUTE, "id = ?", new String[]{id});
    }

    public void deleteAllVoiceHistory() {
        // A null selection deletes all rows; the table and its AUTOINCREMENT counter remain.
        getWritableDatabase().delete(TABLE_VOICE, null, null);
    }

    public void deleteAllRouteHistory() {
        getWritableDatabase().delete(TABLE_ROUTE, null, null);
    }
}
