/*
 * Writers insert sessions, events, page ends and misc logs, each linked to the session's row _id.
 * pack turns a session's rows into one JSON batch in the queue table and deletes the source rows,
 * all in one transaction. Sender then reads batches with getPacks and reports each result through
 * onPackSent, which deletes the batch, or onPackFailed, which only counts up retry_count. Every
 * entry point is synchronized on the single instance. The tag chooses the database file and takes
 * effect only when an instance is built.
 */
package com.ss.android.common.applog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * AppLog's SQLite store: sessions, events, page durations and misc logs until they are packed, then the packed
 * batches ("queue") until the collector accepts them. A batch that fails stays for the next try.
 */
final class EventStore extends SQLiteOpenHelper {
    /**
     * Read only in the constructor, so setTag must run before the first getInstance, or before one
     * with a different application context, to change the file.
     */
    private static volatile String tag;
    /**
     * Guarded by the class lock that getInstance takes.
     */
    private static EventStore instance;
    private final Context context;

    private EventStore(Context context) {
        // An empty or null tag gives ss_app_log.db, and tag "x" gives ss_app_log_x.db. Schema
        // version is 1.
        super(context, TextUtils.isEmpty(tag) ? "ss_app_log.db" : "ss_app_log_" + tag + ".db", null, 1);
        this.context = context;
    }

    static void setTag(String value) {
        tag = value;
    }

    static synchronized EventStore getInstance(Context context) {
        // Keyed on the application context, so calls made with any Activity of the same app reuse
        // one instance, and a different application context replaces it.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new EventStore(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // value holds the session uuid and timestamp its start. last_time is moved on by
        // insertPageEnd. launch_sent and ended start at 0.
        db.execSQL("CREATE TABLE session (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT, timestamp INTEGER,"
                + " last_time INTEGER, seq INTEGER, non_page INTEGER, rom TEXT, region TEXT,"
                + " launch_sent INTEGER DEFAULT 0, ended INTEGER DEFAULT 0)");
        // session_id here is the session row _id, not the uuid, and packSession matches on that.
        db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT, tag TEXT, label TEXT,"
                + " value INTEGER, ext_value INTEGER, ext_json TEXT, user_id INTEGER, user_type INTEGER,"
                + " user_is_login INTEGER, user_is_auth INTEGER, timestamp INTEGER, session_id INTEGER,"
                + " event_index INTEGER, is_ad INTEGER)");
        db.execSQL("CREATE TABLE page (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, duration INTEGER,"
                + " session_id INTEGER, timestamp INTEGER)");
        db.execSQL("CREATE TABLE misc_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_id INTEGER,"
                + " log_type TEXT, value TEXT, timestamp INTEGER)");
        // Holds packed JSON batches without the header. retry_count is only counted up by
        // onPackFailed and is never read in this class.
        db.execSQL("CREATE TABLE queue (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT, timestamp INTEGER,"
                + " retry_count INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row id, or -1 if the insert failed, because the insert helper turns
     * exceptions into -1.
     */
    synchronized long insertSession(Session session) {
        ContentValues values = new ContentValues();
        values.put("value", session.sessionId);
        values.put("timestamp", session.startTime);
        values.put("last_time", session.lastTime);
        values.put("seq", session.seq);
        values.put("non_page", session.nonPage ? 1 : 0);
        values.put("rom", session.romVersion);
        values.put("region", session.region);
        return insert("session", values);
    }

    /** The newest session after minId that has not ended, or null. */
    synchronized Session getLastSession(long minId) {
        // Takes the highest open _id above minId. Example: rows 3 and 5 open, row 7 ended, minId
        // 4: returns the session of row 5.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id, value, timestamp, last_time, seq, non_page, rom,"
                + " region FROM session WHERE _id > ? AND ended = 0 ORDER BY _id DESC LIMIT 1",
                new String[] {String.valueOf(minId)})) {
            if (!c.moveToFirst()) {
                return null;
            }
            Session s = new Session();
            s.id = c.getLong(0);
            s.sessionId = c.getString(1);
            s.startTime = c.getLong(2);
            s.lastTime = c.getLong(3);
            s.seq = c.getLong(4);
            s.nonPage = c.getInt(5) != 0;
            s.romVersion = c.getString(6);
            s.region = c.getString(7);
            return s;
        } catch (Exception e) {
            Logger.w("EventStore", "getLastSession: " + e);
            return null;
        }
    }

    synchronized long insertEvent(EventData e) {
        ContentValues values = new ContentValues();
        values.put("category", e.category);
        values.put("tag", e.tag);
        values.put("label", e.label);
        values.put("value", e.value);
        values.put("ext_value", e.extValue);
        values.put("ext_json", e.extJson);
        values.put("user_id", e.userId);
        values.put("user_type", e.userType);
        values.put("user_is_login", e.userIsLogin);
        values.put("user_is_auth", e.userIsAuth);
        values.put("timestamp", e.timestamp);
        values.put("session_id", e.sessionId);
        values.put("event_index", e.eventIndex);
        values.put("is_ad", e.isAd ? 1 : 0);
        return insert("event", values);
    }

    /**
     * Records the page and moves the session's stored last_time to time, so a session taken up
     * again through getLastSession ends at its last page.
     */
    synchronized void insertPageEnd(PageDuration page, long time) {
        ContentValues values = new ContentValues();
        values.put("name", page.pageName);
        values.put("duration", page.duration);
        values.put("session_id", page.sessionId);
        values.put("timestamp", time);
        insert("page", values);
        ContentValues last = new ContentValues();
        last.put("last_time", time);
        update("session", last, page.sessionId);
    }

    /**
     * json must be the text of a JSON object: packSession parses it with new JSONObject, and
     * malformed text throws, rolling back that whole pack.
     */
    synchronized void insertMisc(long sessionId, String logType, String json) {
        ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        values.put("log_type", logType);
        values.put("value", json);
        // Stamped with the insert time, which packSession reports as the log's datetime.
        values.put("timestamp", System.currentTimeMillis());
        insert("misc_log", values);
    }

    /** Ends every open session, so none is taken up again (the switch of child mode starts afresh). */
    synchronized void clearSession() {
        // The rows and their data stay, so a later pack(null, null) still uploads their events,
        // while getLastSession skips them from now on.
        ContentValues values = new ContentValues();
        values.put("ended", 1);
        getWritableDatabase().update("session", values, "ended = 0", null);
    }

    /**
     * Packs what the sessions hold into queue batches: the launch not yet sent, the events and misc logs, and for
     * the ended session its terminate with the page durations. launchOnly packs just the launch of that session.
     */
    synchronized void pack(Session ended, Session launchOnly) {
        // One transaction, so a batch written to queue and the deletion of its source rows commit
        // together or not at all.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // An id of 0 or less means no stored row, so nothing is packed for that session.
            if (ended != null && ended.id > 0) {
                packSession(db, ended.id, ended, false);
            }
            if (launchOnly != null && launchOnly.id > 0) {
                // Passing null as ended and true as launchOnly packs only this session's unsent
                // launch. Its events stay for a later pack.
                packSession(db, launchOnly.id, null, true);
            }
            // The sweep runs only when both arguments are null. A non-null argument with id 0 or
            // less packs nothing and also skips this sweep.
            if (ended == null && launchOnly == null) {
                List<Long> ids = new ArrayList<>();
                // Ids are collected first because packSession deletes ended session rows, which
                // would otherwise happen under an open cursor on the same table.
                try (Cursor c = db.rawQuery("SELECT _id FROM session", null)) {
                    while (c.moveToNext()) {
                        ids.add(c.getLong(0));
                    }
                }
                for (long id : ids) {
                    packSession(db, id, null, false);
                }
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            Logger.w("EventStore", "pack: " + e);
        } finally {
            db.endTransaction();
        }
    }

    private void packSession(SQLiteDatabase db, long id, Session ended, boolean launchOnly) throws JSONException {
        String[] arg = {String.valueOf(id)};
        JSONObject batch = new JSONObject();
        String uuid;
        // A missing row returns before anything is built.
        try (Cursor c = db.rawQuery("SELECT value, timestamp, seq, non_page, launch_sent FROM session WHERE _id = ?", arg)) {
            if (!c.moveToFirst()) {
                return;
            }
            uuid = c.getString(0);
            // The launch is added only while launch_sent is 0, and the flag is then set, so a
            // session packed several times sends its launch once.
            if (c.getInt(4) == 0) {
                JSONObject launch = new JSONObject();
                launch.put("datetime", AppLog.formatTime(c.getLong(1)));
                launch.put("local_time_ms", c.getLong(1));
                launch.put("session_id", uuid);
                // The session's seq becomes the launch's tea_event_index.
                launch.put("tea_event_index", c.getLong(2));
                launch.put("is_background", c.getInt(3) != 0);
                putSessionTag(launch);
                batch.put("launch", new JSONArray().put(launch));
                ContentValues sent = new ContentValues();
                sent.put("launch_sent", 1);
                db.update("session", sent, "_id = ?", arg);
            }
        }
        // With launchOnly set, events and misc logs stay in their tables.
        if (!launchOnly) {
            packEvents(db, arg, uuid, batch);
            try (Cursor c = db.rawQuery("SELECT log_type, value, timestamp FROM misc_log WHERE session_id = ?", arg)) {
                while (c.moveToNext()) {
                    JSONObject log = new JSONObject(c.getString(1));
                    log.put("log_type", c.getString(0));
                    log.put("session_id", uuid);
                    log.put("datetime", AppLog.formatTime(c.getLong(2)));
                    // accumulate stores a single log bare and turns a second one into an array.
                    // The loop near the end of this method makes it an array every time.
                    batch.accumulate("log_data", log);
                }
            }
            // Deleted after reading. The deletion is undone unless the whole transaction succeeds.
            db.delete("misc_log", "session_id = ?", arg);
        }
        if (ended != null) {
            JSONObject terminate = new JSONObject();
            terminate.put("session_id", uuid);
            // Uses the in-memory lastTime and startTime, not the stored last_time.
            terminate.put("datetime", AppLog.formatTime(ended.lastTime));
            // Duration is in whole seconds and never negative. Example: start 1000, last 61500
            // gives 60500 / 1000 = 60. A last time before the start gives 0.
            terminate.put("duration", Math.max(0L, (ended.lastTime - ended.startTime) / 1000L));
            JSONArray pages = new JSONArray();
            try (Cursor c = db.rawQuery("SELECT name, duration FROM page WHERE session_id = ? ORDER BY _id", arg)) {
                while (c.moveToNext()) {
                    pages.put(new JSONObject().put("name", c.getString(0)).put("duration", c.getInt(1)));
                }
            }
            terminate.put("activites", pages);
            putSessionTag(terminate);
            batch.put("terminate", new JSONArray().put(terminate));
            // Only an ended session loses its page rows and its session row. Open sessions keep
            // their rows so their later events still have a session to pack into.
            db.delete("page", "session_id = ?", arg);
            db.delete("session", "_id = ?", arg);
        }
        // accumulate leaves a single item bare: the collector reads arrays
        for (String kind : new String[] {"event", "event_v3", "log_data"}) {
            Object value = batch.opt(kind);
            if (value instanceof JSONObject) {
                batch.put(kind, new JSONArray().put(value));
            }
        }
        // A batch with nothing in it writes no queue row. Example: a session whose launch was
        // already sent and which has no events, logs or end. The magic_tag is added only when
        // something else is present.
        if (batch.length() > 0) {
            batch.put("magic_tag", "ss_app_log");
            ContentValues values = new ContentValues();
            values.put("value", batch.toString());
            values.put("timestamp", System.currentTimeMillis());
            db.insert("queue", null, values);
        }
    }

    /**
     * Reads the session's events in insert order. Rows whose category is event_v3, in any case, go
     * to event_v3 with tag as the event name and ext_json as params. All other rows go to the v1
     * event list.
     */
    private static void packEvents(SQLiteDatabase db, String[] arg, String uuid, JSONObject batch) throws JSONException {
        try (Cursor c = db.rawQuery("SELECT category, tag, label, value, ext_value, ext_json, user_id, user_type,"
                + " user_is_login, user_is_auth, timestamp, event_index, is_ad FROM event WHERE session_id = ?"
                + " ORDER BY _id", arg)) {
            while (c.moveToNext()) {
                JSONObject item = new JSONObject();
                String extJson = c.getString(5);
                // A null or empty ext_json gives empty params. Malformed text throws and rolls
                // back the whole pack.
                JSONObject params = TextUtils.isEmpty(extJson) ? new JSONObject() : new JSONObject(extJson);
                item.put("session_id", uuid);
                item.put("datetime", AppLog.formatTime(c.getLong(10)));
                item.put("local_time_ms", c.getLong(10));
                item.put("tea_event_index", c.getLong(11));
                // User fields are added only for a positive user_id.
                if (c.getLong(6) > 0) {
                    item.put("user_id", c.getLong(6));
                    item.put("user_type", c.getInt(7));
                    item.put("user_is_login", c.getInt(8));
                    item.put("user_is_auth", c.getInt(9));
                }
                // nt is moved out of params onto the item itself, for both kinds of event.
                if (params.has("nt")) {
                    item.put("nt", params.remove("nt"));
                }
                if ("event_v3".equalsIgnoreCase(c.getString(0))) {
                    // This key is removed so it never reaches the uploaded params.
                    params.remove("_event_v3");
                    item.put("event", c.getString(1));
                    item.put("params", params);
                    batch.accumulate("event_v3", item);
                } else {
                    item.put("category", c.getString(0));
                    item.put("tag", c.getString(1));
                    if (!TextUtils.isEmpty(c.getString(2))) {
                        item.put("label", c.getString(2));
                    }
                    item.put("value", c.getLong(3));
                    item.put("ext_value", c.getLong(4));
                    if (c.getInt(12) != 0) {
                        item.put("is_ad_event", 1);
                    }
                    // Set only if params still hold something once nt is moved out. Example:
                    // ext_json {"nt":4} gives an item with nt 4 and no ext_json.
                    if (params.length() > 0) {
                        item.put("ext_json", params);
                    }
                    batch.accumulate("event", item);
                }
            }
        }
        // All of the session's event rows are deleted in the same transaction that stores the
        // batch.
        db.delete("event", "session_id = ?", arg);
    }

    private static void putSessionTag(JSONObject item) throws JSONException {
        // The tag is read at pack time, not at event time, and is added only when non-empty.
        String sessionTag = AppLogUtils.getSessionTag();
        if (!TextUtils.isEmpty(sessionTag)) {
            item.put("session_tag", sessionTag);
        }
    }

    /** The packed batches, oldest first: (id, body without header). */
    synchronized List<Pair<Long, String>> getPacks() {
        List<Pair<Long, String>> packs = new ArrayList<>();
        // At most the 50 oldest batches per call, whatever their retry_count. Each value is a
        // batch without its header, which Sender adds.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id, value FROM queue ORDER BY _id LIMIT 50", null)) {
            while (c.moveToNext()) {
                packs.add(new Pair<>(c.getLong(0), c.getString(1)));
            }
        }
        return packs;
    }

    /**
     * Called once the collector accepted the batch with this id from getPacks.
     */
    synchronized void onPackSent(long id) {
        getWritableDatabase().delete("queue", "_id = ?", new String[] {String.valueOf(id)});
    }

    synchronized void onPackFailed(long id) {
        // The row is kept for the next try. Only the counter grows.
        getWritableDatabase().execSQL("UPDATE queue SET retry_count = retry_count + 1 WHERE _id = ?", new Object[] {id});
    }

    /**
     * Returns SQLite's row id, or -1 both when SQLite reports failure and when it throws, the
     * exception being logged.
     */
    private long insert(String table, ContentValues values) {
        try {
            return getWritableDatabase().insert(table, null, values);
        } catch (Exception e) {
            Logger.w("EventStore", "insert " + table + ": " + e);
            return -1L;
        }
    }

    /**
     * Unlike insert, exceptions here propagate to the caller.
     */
    private void update(String table, ContentValues values, long id) {
        getWritableDatabase().update(table, values, "_id = ?", new String[] {String.valueOf(id)});
    }
}
