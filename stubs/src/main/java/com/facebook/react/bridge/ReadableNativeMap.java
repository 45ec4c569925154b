package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for React Native's ReadableNativeMap (there is no native JS value store here): the
 * values live in a Java map, numbers as Doubles like JS numbers.
 */
public class ReadableNativeMap implements ReadableMap {

    final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            copy.put(entry.getKey(), Arguments.toPlain(entry.getValue()));
        }
        return copy;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
