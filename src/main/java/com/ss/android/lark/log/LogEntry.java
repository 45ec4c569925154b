/*
 * Holds one log record that LogDispatcher passes to each appender. The constructor fills in level,
 * module, tag, message and a copy of the extras; the other fields keep their defaults unless an
 * appender sets them.
 */
package com.ss.android.lark.log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志数据载体
 */
public final class LogEntry {

    public LogEntry(int level, String module, String tag, String message, Map<String,String> extras) {
        this.level = level;
        this.module = module;
        this.tag = tag;
        this.message = message;
        if (extras != null) {
            // The extras are copied into this entry's own map, so later changes to the caller's
            // map do not appear here.
            this.extras.putAll(extras);
        }
    }

    /**
     * -1 marks timestamp, pid and lineNumber as not set, since the constructor never fills them
     * in.
     */
    public long timestamp = -1;

    public String threadName;

    public int
        pid = -1;

    public int level;

    public String module;

    public String tag;

    public String message;

    public String className;

    public String methodName;
    public int lineNumber = -1;

    public String processName;

    public Map<String,String> extras = new HashMap<>();

    /**
     * Only the extras are serialised, not level, tag or message; a key that JSONObject rejects is
     * printed and skipped.
     */
    public final String toJson() {
        JSONObject object = new JSONObject();
        Iterator<Map.Entry<String,String>> iter = extras.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<String,String> entry = iter.next();
            try {
                object.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object.toString();
    }

}
