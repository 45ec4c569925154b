/*
 * An insertion-ordered map of header fields. HeaderUtils.toJson walks the fields in the order they
 * were put.
 */
package com.bytedance.apm.transport.core.header;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The header fields that go out with a report (aid, device_id, app_version, channel, ...).
 */
public final class HeaderInfo {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    /**
     * A repeated key replaces its value but keeps its first position.
     */
    public HeaderInfo put(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    /**
     * Returns the live map rather than a copy.
     */
    Map<String, Object> getFields() {
        return fields;
    }
}
