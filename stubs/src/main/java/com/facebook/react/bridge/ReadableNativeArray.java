package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's ReadableNativeArray (no native JS value store here): the values
 * live in a Java list, numbers as Doubles like JS numbers.
 */
public class ReadableNativeArray implements ReadableArray {

    final List<Object> values = new ArrayList<>();

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> copy = new ArrayList<>();
        for (Object value : values) {
            copy.add(Arguments.toPlain(value));
        }
        return copy;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
