// Stand-in for the Cocos Analytics SDK's event store: an SQLite table in CAAgent's context.
package com.cocos.analytics.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cocos.analytics.CAAgent;

import java.util.LinkedHashMap;
import java.util.Map;

public class f {
    private static final String TABLE = "events";
    private static SQLiteDatabase db;

    /** Opens the store once CAAgent is inited. */
    public static synchronized void a() {
        if (!CAAgent.isInited() || b()) return;
        try {
            db = CAAgent.sharedInstance().getContext().openOrCreateDatabase("cocos_analytics.db", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, value BLOB)");
        } catch (RuntimeException ex) {
            db = null;
            com.cocos.analytics.c.b.a(ex);
        }
    }

    /** Tests only: closes the store. */
    static synchronized void reset() { if (db != null) db.close(); db = null; }

    public static synchronized boolean b() { return db != null && db.isOpen(); }

    public static synchronized long c() { return b() ? DatabaseUtils.queryNumEntries(db, TABLE) : 0; }

    public static synchronized void a(String key, byte[] value) {
        if (!b()) return;
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        long id = db.insert(TABLE, null, values);
        com.cocos.analytics.c.b.c("stored record " + id + ": " + key);
    }

    /** Up to limit records, oldest first: id to value. */
    public static synchronized Map<Long, byte[]> d(int limit) {
        Map<Long, byte[]> records = new LinkedHashMap<>();
        if (!b()) return records;
        try (Cursor cursor = db.query(TABLE, new String[]{"id", "value"}, null, null, null, null, "id", String.valueOf(limit))) {
            while (cursor.moveToNext()) records.put(cursor.getLong(0), cursor.getBlob(1));
        }
        return records;
    }

    /** Deletes the records with these ids; returns how many went. */
    public static synchronized int e(Iterable<Long> ids) {
        int deleted = 0;
        if (!b()) return deleted;
        for (Long id : ids) deleted += db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        return deleted;
    }
}
