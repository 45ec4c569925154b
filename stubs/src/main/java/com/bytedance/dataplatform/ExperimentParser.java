package com.bytedance.dataplatform;

import java.lang.reflect.Type;

/**
 * Stand-in for the A/B experiment SDK (not served by any registry): turns an experiment value's
 * JSON into the type the caller asks for.
 */
public interface ExperimentParser {
    <T> T parse(String json, Type type);
}
