/*
 * Assigns a value to a field found by reflection. The target object comes from the to register,
 * and the value comes from the fv operand converted to the fvt type; the field named fn is looked
 * up on the class named cn. A missing field raises NoSuchFieldException. Each instance has its own
 * LogTraceListener, notified before and after the assignment.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.bytedance.moss.trace.LogTraceListener;
import com.bytedance.moss.trace.MethodTraceListener;
import com.bytedance.moss.util.FieldReflector;
import com.bytedance.moss.util.ValueConverter;
import com.bytedance.moss.util.ValueParser;

public final class SetFieldInstruction extends Instruction {

    private String fieldName;
    private String fieldValueType;
    private String fieldValue;
    private String className;
    private String targetName;
    private MethodTraceListener listener = new LogTraceListener();

    public SetFieldInstruction(String name) {
        super(name);
    }

    @Override
    public final int execute(@NonNull Object[] v, @NonNull Object[] p, @NonNull Map<String, String> tempMap) throws Exception {

        if (listener != null) {
            listener.onEnter(this);
        }

        // The target is normalized by ValueConverter.nullIfZeroByte against className, as the
        // invoke instructions do.
        Object retObject = ValueParser.resolveValue(targetName, v, p);
        retObject = ValueConverter.nullIfZeroByte(retObject, this.className);
        //给属性赋予对应的值
        Object value = ValueParser.resolveValue(fieldValue, v, p);

        // Conversion happens before the class is loaded, so a conversion failure surfaces before
        // any ClassNotFoundException.
        Object targetValue = ValueConverter.convertToType(value, fieldValueType);

        Class current = Class.forName(this.className);
        Field findField = FieldReflector.findField(current, fieldName);

        if (findField != null) {
            FieldReflector.setFieldValue(findField, retObject, targetValue);
        } else {
            // This throw, like any earlier exception, skips onLeave.
            throw new NoSuchFieldException("No Such Field Exception :can't find Field " + fieldName + " in class：" + className);
        }

        if (listener != null) {
            listener.onLeave(this);
        }

        return nextIndex();
    }

    @Override
    public final void parseJson(@NonNull JSONObject json) throws JSONException {
        // Unlike the invoke instructions, there is no super.parseJson call, since the parent
        // method is abstract. All five keys are required and trimmed.
        fieldName = json.getString("fn").trim();
        fieldValue = json.getString("fv").trim();
        fieldValueType = json.getString("fvt").trim();
        className = json.getString("cn").trim();
        targetName = json.getString("to").trim();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("name=" + name + ";");
        sb.append(" index=" + index + ";");
        sb.append(" fieldName=" + fieldName + ";");
        sb.append(" fieldValue=" + fieldValue + ";");
        sb.append(" fieldValueType=" + fieldValueType + ";");
        sb.append(" clazzName=" + className + ";");
        sb.append(" targetObject=" + targetName + ";");
        sb.append(" methodSignature=" + methodSignature + ";");
        // Needs setInstructions to have run.
        sb.append(" InstructionsSize=" + instructions.size() + ";");
        return sb.toString();
    }

}
