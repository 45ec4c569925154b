/*
 * Maps log type strings to integer codes; getCode returns null for any log type not registered in
 * the static block.
 */
package com.bytedance.apm.trace.codes;

import java.util.HashMap;

public final class TraceCodeTable {

    private static HashMap<String, Integer> codes = new HashMap<>();

    static{
        codes.put("xx", 12334);
    }

    public static Integer getCode(String logType){
        return codes.get(logType);
    }
}
