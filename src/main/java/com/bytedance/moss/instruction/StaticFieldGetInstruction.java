/*
 * Reads a static field by reflection. parseJson fills the class, field, result register and result
 * type from the keys "cn", "fn", "rv" and "rt", and must run first. execute finds the field, reads
 * it with a null target, places it in the register array chosen by the result register's prefix,
 * and records the result type, with trace listener calls around the work.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import com.bytedance.moss.trace.LogTraceListener;
import com.bytedance.moss.trace.MethodTraceListener;
import com.bytedance.moss.util.FieldReflector;
import com.bytedance.moss.util.ValueParser;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class StaticFieldGetInstruction extends Instruction {
    private String fieldName;
    private MethodTraceListener listener = new LogTraceListener();
    private String returnType;
    private String returnValue;
    private String className;

    public StaticFieldGetInstruction(String str) {
        super(str);
    }

    @Override
    public final int execute(@NonNull Object[] objArr, @NonNull Object[] objArr2, @NonNull Map<String, String> map) throws Exception {
        MethodTraceListener methodTraceListener = this.listener;
        if (methodTraceListener != null) {
            methodTraceListener.onEnter(this);
        }
        // A missing class propagates ClassNotFoundException, and a null result from findField
        // becomes NoSuchFieldException.
        Field findField = FieldReflector.findField(Class.forName(this.className), this.fieldName);
        if (findField == null) {
            throw new NoSuchFieldException("No Such static Field Exception :can't find Field " + this.fieldName + " in class：" + this.className);
        }
        // 'v' registers write into the second array and 'p' registers into the first; other
        // prefixes store nothing but still get a type entry.
        int parseIndex = ValueParser.parseIndex(this.returnValue);
        if ('v' == this.returnValue.charAt(0)) {
            // Field.get with a null target throws NullPointerException if the field found is not
            // static.
            objArr2[parseIndex] = findField.get(null);
        } else if ('p' == this.returnValue.charAt(0)) {
            objArr[parseIndex] = findField.get(null);
        }
        // The type is taken from "rt", whatever the runtime class of the value read.
        map.put(this.returnValue, this.returnType);
        MethodTraceListener methodTraceListener2 = this.listener;
        if (methodTraceListener2 != null) {
            // Skipped when any earlier step throws, so onEnter may have no matching onLeave.
            methodTraceListener2.onLeave(this);
        }
        return nextIndex();
    }

    @Override
    public final void parseJson(@NonNull JSONObject jSONObject) throws JSONException {
        // Missing keys throw JSONException; values are trimmed so surrounding spaces do not break
        // Class.forName or the field lookup.
        this.fieldName = jSONObject.getString("fn").trim();
        this.className = jSONObject.getString("cn").trim();
        this.returnType = jSONObject.getString("rt").trim();
        this.returnValue = jSONObject.getString("rv").trim();
    }

    @Override
    public final String toString() {
        // Unlike the instance form, this output has no targetObject entry.
        return "name=" + this.name + ";" + " index=" + this.index + ";" + " clazzName=" + this.className + ";" + " fieldName=" + this.fieldName + ";" + " returnType=" + this.returnType + ";" + " returnValue=" + this.returnValue + ";" + " methodSignature=" + this.methodSignature + ";" + " InstructionsSize=" + this.instructions.size() + ";";
    }
}
