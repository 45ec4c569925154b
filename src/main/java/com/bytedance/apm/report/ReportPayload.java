/*
 * Builds the gzip-compressed request bodies for three report types: log, trace and exception. Each
 * encoder takes a map from an id to the JSON records stored under it, wraps them with header JSON
 * from the HeaderInfoManager singleton and compresses the serialized JSON. Log bodies carry one
 * header per id plus an extra entry from the pending log buffer. Trace and exception bodies share
 * a single header looked up by the default key. Each getKeys delegates to the ReportDataManager
 * singleton, and every encode returns null when any step throws.
 */
package com.bytedance.apm.report;

import com.bytedance.apm.internal.config.DebugSwitch;
import com.bytedance.apm.transport.core.header.HeaderInfo;
import com.bytedance.apm.transport.core.header.HeaderInfoManager;
import com.bytedance.apm.transport.core.header.HeaderUtils;
import com.bytedance.apm.util.CollectionUtils;
import com.bytedance.apm.util.GzipCompressor;
import com.bytedance.apm.util.JsonUtils;
import com.bytedance.apm.util.log.Logger;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 不同类型请求体，
 */
public interface ReportPayload {
    /**
     * @return 获取payload类型,如trace,log,exception
     */
    String getType();

    /**
     * @param record 上报的内容，每个上报类型选择使用，不一定都全部上报
     * @return 编码后的请求体，失败返回 null
     */
    byte[] encode(HashMap<Long, JSONArray> record);

    /**
     * @return 对应类型的 key 列表
     */
    List<String> getKeys();

    /**
     * log数据
     */
    final class LogPayload implements ReportPayload {
        @Override
        public final List<String> getKeys() {
            return ReportDataManager.getInstance().getLogKeys();
        }

        @Override
        public final byte[] encode(HashMap<Long, JSONArray> record) {
            // Any exception, from JSON building or compression, ends in null, which is the
            // interface's failure result.
            try {
                JSONObject request = new JSONObject();
                JSONArray array = new JSONArray();

                // HashMap key order is unspecified, so item order in "list" may differ between
                // calls with the same data.
                for (Long id : record.keySet()) {
                    HeaderInfo headerInfo = HeaderInfoManager.getInstance().getHeaderInfo(String.valueOf(id));
                    // Ids with no registered header are skipped, so their records are left out of
                    // this request.
                    if (headerInfo == null) {
                        if (DebugSwitch.isDebug()) {
                            Logger.error("APM-Slardar", "HeaderInfo null for key " + String.valueOf(id));
                        }
                        continue;
                    }
                    JSONObject item = new JSONObject();
                    item.put("data", record.get(id));
                    item.put("header", HeaderUtils.toJson(headerInfo));
                    array.put(item);
                }

                // Whatever drain returns goes in as one extra item under the default-key header;
                // if that header is missing, these entries are not put in the request.
                JSONArray eventData = PendingLogBuffer.Holder.INSTANCE.drain();
                if (eventData.length() > 0) {
                    HeaderInfo eventHeaderInfo = HeaderInfoManager.getInstance()
                            .getHeaderInfo(String.valueOf(HeaderUtils.getDefaultKey()));
                    if (eventHeaderInfo != null) {
                        JSONObject item = new JSONObject();
                        item.put("data", eventData);
                        item.put("header", HeaderUtils.toJson(eventHeaderInfo));
                        array.put(item);
                    }
                }

                // The body has the form {"list":[{"data":[...],"header":{...}},...]}. With an
                // empty record and nothing drained, the list is empty but is still compressed and
                // returned.
                request.put("list", array);
                if (DebugSwitch.isDebug()) {
                    Logger.info("APM-Slardar", "request:" + request);
                }
                return GzipCompressor.compress(request.toString());
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public final String getType() {
            return "log";
        }
    }

    /**
     * trace数据
     */
    final class TracePayload implements ReportPayload {
        @Override
        public final List<String> getKeys() {
            return ReportDataManager.getInstance().getTraceKeys();
        }

        @Override
        public final byte[] encode(HashMap<Long, JSONArray> record) {
            try {
                JSONObject request = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                // Records are flattened: every element of every array must be a JSONObject, and
                // each value from JsonUtils.toList becomes its own entry in "data". For example,
                // {1:[a,b]}, where a yields two values and b one, gives three entries.
                for (Long id : record.keySet()) {
                    JSONArray itemArrays = record.get(id);
                    if (itemArrays != null) {
                        for (int i = 0; i < itemArrays.length(); i++) {
                            // A failing element is logged even outside debug mode and skipped, so
                            // the other elements are still sent.
                            try {
                                List<Object> traceList = JsonUtils.toList(itemArrays.getJSONObject(i));
                                if (!CollectionUtils.isEmpty(traceList)) {
                                    for (Object trace : traceList) {
                                        jsonArray.put(trace);
                                        if (DebugSwitch.isDebug()) {
                                            Logger.info("APM-Slardar", ":" + trace);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Logger.error("APM-Slardar", "serialize", e);
                            }
                        }
                    }
                }
                if (DebugSwitch.isDebug()) {
                    Logger.info("APM-Slardar", "jsonArray:" + jsonArray);
                }


                // All trace entries share the default-key header, unlike the log encoder, which
                // uses a header per id.
                HeaderInfo headerInfo = HeaderInfoManager.getInstance()
                        .getHeaderInfo(String.valueOf(HeaderUtils.getDefaultKey()));
                request.put("header", HeaderUtils.toJson(headerInfo));
                request.put("data", jsonArray);
                return GzipCompressor.compress(request.toString());
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * This string, like the "log" and "exception" types, names the kind of payload the body
         * holds.
         */
        @Override
        public final String getType() {
            return "trace";
        }

    }


    /**
     * 异常数据
     */
    final class ExceptionPayload implements ReportPayload {
        @Override
        public final List<String> getKeys() {
            return ReportDataManager.getInstance().getExceptionKeys();
        }

        @Override
        public final byte[] encode(HashMap<Long, JSONArray> record) {
            try {
                JSONObject request = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                // Elements are copied unchanged, in HashMap key order, into one flat "data" array.
                // Null arrays are skipped.
                for (Long id : record.keySet()) {
                    JSONArray itemArrays = record.get(id);
                    if (itemArrays != null) {
                        for (int i = 0; i < itemArrays.length(); i++) {
                            jsonArray.put(itemArrays.get(i));
                        }
                    }
                }
                // As with traces, a single default-key header covers every exception entry in the
                // body.
                HeaderInfo headerInfo = HeaderInfoManager.getInstance()
                        .getHeaderInfo(String.valueOf(HeaderUtils.getDefaultKey()));
                request.put("header", HeaderUtils.toJson(headerInfo));
                request.put("data", jsonArray);
                return GzipCompressor.compress(request.toString());
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public final String getType() {
            return "exception";
        }

    }

}
