package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * Stand-in for React Native's ReadableArray: a JS array handed to native code.
 */
public interface ReadableArray {

    int size();

    /** Plain copy: nested maps become HashMaps, arrays ArrayLists, numbers Doubles. */
    ArrayList<Object> toArrayList();
}
