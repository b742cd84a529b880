/*
 * Stores the browser history in one SQLite table through a single helper per process. Rows are
 * written with replace-on-conflict against the unique url column. A repeated URL therefore loses
 * its old row and gets a new, higher _id. Reading sorts by _id descending, which lists the newest
 * first.
 */
package com.privalia.video.downloader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privalia.video.downloader.model.HistoryItem;

import java.util.ArrayList;

/**
 * The pages opened in the browser, one row per URL, newest first.
 */
public class HistoryDatabase extends SQLiteOpenHelper {

    /**
     * Created lazily in getInstance; the synchronized method keeps two threads from building two
     * helpers.
     */
    private static HistoryDatabase instance;

    private HistoryDatabase(Context context) {
        super(context, "history.db", null, 1);
    }

    public static synchronized HistoryDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to whichever
            // activity asked first.
            instance = new HistoryDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT UNIQUE)");
    }

    /**
     * The version passed to the constructor is always 1, so this never runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // A URL that is already stored moves to the top with its new title.
    public void addEntry(String title, String url) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        getWritableDatabase().insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<HistoryItem> getEntries() {
        ArrayList<HistoryItem> entries = new ArrayList<>();
        // Ordering by _id works as recency because REPLACE gives a re-added URL a fresh
        // autoincrement id.
        Cursor cursor = getReadableDatabase().query("history", new String[]{"title", "url"}, null, null, null, null, "_id DESC");
        while (cursor.moveToNext()) {
            entries.add(new HistoryItem(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return entries;
    }

    public boolean removeEntry(HistoryItem entry) {
        // Matches by url alone; returns false when no row had that url.
        return getWritableDatabase().delete("history", "url = ?", new String[]{entry.getUrl()}) > 0;
    }
}
