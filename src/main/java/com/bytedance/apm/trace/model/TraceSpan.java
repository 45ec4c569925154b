/*
 * Records one traced operation: its ids, timing, thread name, tags and logs. When the span
 * finishes, it serializes this data to JSON and hands the result to a SpanReporter through the
 * WorkExecutor. A caller sets ids and tags, then calls start() followed by finish(), or passes
 * both timestamps to finishAt(). Serialization runs later on the executor, so toJson reads each
 * field as it stands when the task runs, not when finish was called.
 */
package com.bytedance.apm.trace.model;

import android.text.TextUtils;

import com.bytedance.apm.executor.WorkExecutor;
import com.bytedance.apm.trace.api.Span;
import com.bytedance.apm.trace.api.SpanIdProvider;
import com.bytedance.apm.util.CollectionUtils;
import com.bytedance.tracing.internal.LogEntry;
import com.bytedance.tracing.internal.util.TraceClock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TraceSpan implements Span, SpanIdProvider {

    private final SpanReporter tracer;
    private final String operationName;
    private final String logType;
    private long referenceId;
    private final long spanId;
    private long parentId;


    private long startTime;
    private long finishTime;

    private String threadName;
    private boolean hasError;
    private Map<String, String> tags;
    private List<LogEntry> logs;


    TraceSpan(String operationName, String logType, SpanReporter tracer){
        // With no id given, the span id defaults to the current TraceClock reading.
        this(operationName, logType, tracer, TraceClock.now());
    }

    TraceSpan(String operationName, String logType, SpanReporter tracer, long Id){
        this.operationName = operationName;
        this.tracer = tracer;
        this.logType = logType;
        this.spanId = Id;

    }

    @Override
    public final Span setParentId(long parentId){
        this.parentId = parentId;
        return this;
    }


    @Override
    public final Span setThreadName(String threadName){
        this.threadName = threadName;
        return this;
    }

    @Override
    public final Span setReferenceId(long referendId){
        this.referenceId = referendId;
        return this;
    }

    @Override
    public final void finishAt(long startTime, long finishTime) {
        // An unset or empty thread name falls back to the finishing thread. This happens before
        // the executor task is queued, because the task itself runs on a different thread.
        if(threadName == null || threadName.isEmpty()){
            threadName = Thread.currentThread().getName();
        }

        this.startTime = startTime;
        this.finishTime = finishTime;

        // finishAt overrides both timestamps, so it does not need start() to have been called.
        WorkExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                tracer.report(spanId, toJson(), hasError);

            }
        });


    }

    @Override
    public final void finish() {
        if (threadName == null || threadName.isEmpty()) {
            threadName = Thread.currentThread().getName();
        }
        // finish() keeps the startTime set by start(); without start(), the output reports
        // start_timestamp as 0.
        finishTime = System.currentTimeMillis();

        WorkExecutor.getInstance()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        tracer.report(spanId, toJson(), hasError);
                    }
                });
    }

    @Override
    public final void start() {
        startTime = System.currentTimeMillis();
    }


    @Override
    public final Span setTag(String key, String value) {

        // The reporter is told of every key before it is stored, including repeated keys.
        tracer.onTag(key);
        if(tags == null){
            tags = new HashMap<>();
        }

        // Only a key exactly equal to "error" sets the flag. Overwriting or re-setting that tag
        // never clears it, so the report stays marked as an error.
        if(TextUtils.equals(key, "error")){
            hasError = true;
        }

        tags.put(key, value);
        return this;
    }

    @Override
    public final long getSpanId() {
        return spanId;
    }


    private JSONObject toJson(){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("log_type", logType);
            // Ids are written as decimal strings rather than JSON numbers.
            jsonObject.put("span_id", ""+ spanId);
            jsonObject.put("operation_name", operationName);

            // A value of zero means unset, so the parent and reference ids are left out instead of
            // being written as 0.
            if(parentId != 0L){
                jsonObject.put("parent_id", ""+parentId);
            }
            if(referenceId != 0L){
                jsonObject.put("reference_id", ""+referenceId);
            }

            jsonObject.put("start_timestamp", startTime);
            jsonObject.put("finish_timestamp", finishTime);


            if(tags != null && !tags.isEmpty()){
                jsonObject.put("tags", new JSONObject(tags));
            }

            if(!CollectionUtils.isEmpty(logs)){
                JSONArray jsonArray = new JSONArray();
                for(LogEntry log : logs){
                    jsonArray.put(log.toJson());
                }
                jsonObject.put("logs", jsonArray);
            }
            // The thread name is written under the key thread_id.
            jsonObject.put("thread_id", threadName);
            jsonObject.put("is_finished", 1);

            return jsonObject;
        } catch( JSONException e){}

        // A JSONException discards the whole record, so the reporter receives null.
        return null;
    }

}
