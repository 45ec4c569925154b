/*
 * Reads an instance field by reflection. parseJson fills the class, field, target register, result
 * register and result type from the keys "cn", "fn", "to", "rv" and "rt", so it must run before
 * execute. execute resolves the target object, finds the field, reads it into the register array
 * chosen by the result register's prefix, and records the result type. Calls to the trace
 * listener's onEnter and onLeave bracket the work.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import com.bytedance.moss.trace.LogTraceListener;
import com.bytedance.moss.trace.MethodTraceListener;
import com.bytedance.moss.util.FieldReflector;
import com.bytedance.moss.util.ValueConverter;
import com.bytedance.moss.util.ValueParser;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class InstanceFieldGetInstruction extends Instruction {
    private String fieldName;
    /**
     * onLeave is reached only when execute completes; any exception thrown in between skips it.
     */
    private MethodTraceListener listener = new LogTraceListener();
    private String returnType;
    private String returnValue;
    private String targetObject;
    private String className;

    public InstanceFieldGetInstruction(String str) {
        super(str);
    }

    @Override
    public final int execute(@NonNull Object[] objArr, @NonNull Object[] objArr2, @NonNull Map<String, String> map) throws Exception {
        MethodTraceListener methodTraceListener = this.listener;
        if (methodTraceListener != null) {
            methodTraceListener.onEnter(this);
        }
        // ConstNarrowInstruction binds "0x0" as a Byte, and the target passes through
        // nullIfZeroByte with the class name before the field is read.
        Object nullIfZeroByte = ValueConverter.nullIfZeroByte(ValueParser.resolveValue(this.targetObject, objArr, objArr2), this.className);
        // A missing class propagates ClassNotFoundException, and a null result from findField
        // becomes NoSuchFieldException.
        Field findField = FieldReflector.findField(Class.forName(this.className), this.fieldName);
        if (findField == null) {
            throw new NoSuchFieldException("No Such Field Exception :can't find Field " + this.fieldName + " in class：" + this.className);
        }
        // The first character of the result register picks the array: 'v' writes into the second
        // array and 'p' into the first; any other prefix stores nothing, but the type below is
        // still recorded.
        int parseIndex = ValueParser.parseIndex(this.returnValue);
        if ('v' == this.returnValue.charAt(0)) {
            // Field.get throws NullPointerException when the resolved target is null.
            objArr2[parseIndex] = findField.get(nullIfZeroByte);
        } else if ('p' == this.returnValue.charAt(0)) {
            objArr[parseIndex] = findField.get(nullIfZeroByte);
        }
        // The recorded type comes from "rt", not from the value actually read.
        map.put(this.returnValue, this.returnType);
        MethodTraceListener methodTraceListener2 = this.listener;
        if (methodTraceListener2 != null) {
            methodTraceListener2.onLeave(this);
        }
        return nextIndex();
    }

    @Override
    public final void parseJson(@NonNull JSONObject jSONObject) throws JSONException {
        // getString throws JSONException when a key is missing; each value is trimmed before use.
        this.fieldName = jSONObject.getString("fn").trim();
        this.className = jSONObject.getString("cn").trim();
        this.targetObject = jSONObject.getString("to").trim();
        this.returnType = jSONObject.getString("rt").trim();
        this.returnValue = jSONObject.getString("rv").trim();
    }

    @Override
    public final String toString() {
        // Includes every parsed field, which ConstClass-style error reports can show through
        // toString.
        return "name=" + this.name + ";" + " index=" + this.index + ";" + " clazzName=" + this.className + ";" + " fieldName=" + this.fieldName + ";" + " targetObject=" + this.targetObject + ";" + " returnType=" + this.returnType + ";" + " returnValue=" + this.returnValue + ";" + " methodSignature=" + this.methodSignature + ";" + " InstructionsSize=" + this.instructions.size() + ";";
    }
}
