/*
 * Creates a zero-filled array whose length comes from params[1] and whose element type is named in
 * params[2]. It stores the array as the result and types params[0] in tempMap with the array's
 * canonical name.
 */
package com.bytedance.moss.instruction;

import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.Array;
import java.util.Map;

import com.bytedance.moss.MossLogger;
import com.bytedance.moss.util.ValueConverter;

/**
 * Construct an array of the given type and size, filling it with zeros
 * 上面是在文档中对new-array指令的描述
 * 所以这种指令需要拥有3个参数
 */
public final class NewArrayInstruction extends BaseInstruction {

    public NewArrayInstruction(String name) {
        super(name);
    }

    @Override
    public final int execute(@NonNull Object[] v, @NonNull Object[] p, @NonNull Map<String, String> tempMap) throws Exception {
        Object[] resolveParam = resolveParams(v, p);
        // Byte and Float lengths are turned into int first. Any other non-Integer value makes the
        // (int) cast throw ClassCastException.
        if (resolveParam[1] instanceof Byte) {
            resolveParam[1] = (int) ((Byte) resolveParam[1]).byteValue();
        }
        if (resolveParam[1] instanceof Float) {
            resolveParam[1] = ValueConverter.fixIntFromFloat((Float) resolveParam[1], "NewArrayInstruction:params[1]");
        }
        // For example, params [v0, v1, int] with v1 holding Byte 3 gives a new int[3], and tempMap
        // maps v0 to "int[]". A negative length makes Array.newInstance throw
        // NegativeArraySizeException.
        Object object = createArray((int) resolveParam[1]);
        if (object != null) {
            putEntry(params.get(0), object.getClass().getCanonicalName(), tempMap);
        }
        storeResult(object, v, p);
        return nextIndex();
    }

    /**
     * 新建一个对应长度的数组对象
     *
     * @param count 数组的长度
     */
    private Object createArray(int count) throws Exception {
        String typeName = params.get(2);
        Class preClazz;
        // Primitive keywords need explicit classes because Class.forName cannot load them. Any
        // other name, such as java.lang.String, is loaded by Class.forName.
        switch (typeName) {
            case "int":
                preClazz = int.class;
                break;
            case "long":
                preClazz = long.class;
                break;
            case "float":
                preClazz = float.class;
                break;
            case "double":
                preClazz = double.class;
                break;
            case "byte":
                preClazz = byte.class;
                break;
            case "short":
                preClazz = short.class;
                break;
            case "char":
                preClazz = char.class;
                break;
            case "boolean":
                preClazz = boolean.class;
                break;
            default:
                preClazz = null;
                break;
        }
        Class componentType;
        try {
            componentType = preClazz == null ? Class.forName(typeName) : preClazz;
        } catch (ClassNotFoundException e) {
            MossLogger.error("MossLog", "new-array Exception:%s;->Exception:%s", toString(), Log.getStackTraceString(e));
            // The failure is logged with this instruction's description and rethrown wrapped, so
            // execute stores nothing.
            throw new Exception(e);
        }
        return Array.newInstance(componentType, count);
    }

}
