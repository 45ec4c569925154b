/*
 * Assigns a value to a static field by reflection. parseJson reads the field name, the value
 * operand, the owning class name and the value type from "fn", "fv", "cn" and "fvt". execute
 * resolves the operand against the arguments and locals, converts it to the value type, loads the
 * class, looks the field up through FieldReflector and sets it. The work is wrapped in trace
 * listener callbacks before execution moves to the next instruction.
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

/**
 * Sets a static field:
 * sput fieldName fieldValue fieldClassName fieldValueType
 */
public final class StaticFieldInstruction extends Instruction {
    private String fieldName;
    private String fieldValue;
    private String className;
    private String fieldValueType;
    private MethodTraceListener listener = new LogTraceListener();

    public StaticFieldInstruction(String name) {
        super(name);
    }

    @Override
    public final int execute(@NonNull Object[] invokeArgs, @NonNull Object[] localVariables, @NonNull Map<String, String> typeMap) throws Exception {

        if (listener != null) {
            listener.onEnter(this);
        }

        Object value = ValueParser.resolveValue(fieldValue, invokeArgs, localVariables);
        Object valueConvert = ValueConverter.convertToType(value, fieldValueType);

        // Class.forName throws ClassNotFoundException for an unknown class name; as in the
        // missing-field case below, the exception leaves the field unchanged and skips onLeave.
        Class clazz = Class.forName(className);

        Field field = FieldReflector.findField(clazz, fieldName);
        if (field == null) {
            throw new NoSuchFieldException("No Such  static Field Exception :can't find Field " + fieldName + " in class：" + className);
        }

        FieldReflector.setStaticFieldValue(field, valueConvert);
        if (listener != null) {
            listener.onLeave(this);
        }
        return nextIndex();
    }


    @Override
    public final void parseJson(@NonNull JSONObject obj) throws JSONException {
        // getString throws JSONException when a key is missing, so all four keys are required.
        fieldName = obj.getString("fn").trim();
        fieldValue = obj.getString("fv").trim();
        className = obj.getString("cn").trim();
        fieldValueType = obj.getString("fvt").trim();
    }


    @Override
    public final String toString() {
        String baseInfo = "name=" + this.name + ";";
        baseInfo += " index=" + this.index + ";";
        baseInfo += " fieldName=" + this.fieldName + ";";
        baseInfo += " fieldValue=" + this.fieldValue + ";";
        baseInfo += " fieldValueType=" + this.fieldValueType + ";";
        baseInfo += " clazzName=" + this.className + ";";
        baseInfo += " methodSignature=" + this.methodSignature + ";";
        baseInfo += " InstructionsSize=" + instructions.size() + ";";
        return baseInfo;
    }
}
