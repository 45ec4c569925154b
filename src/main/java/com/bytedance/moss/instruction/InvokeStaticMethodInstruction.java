/*
 * Invokes a static method of the class named in cn, with arguments resolved from the registers. It
 * optionally stores the result in the register named by rv and records that register's type, rt,
 * in tempMap. The listener brackets the call with onEnter and onLeave; an exception from class
 * loading or from the call skips onLeave.
 */
package com.bytedance.moss.instruction;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.bytedance.moss.util.MethodReflector;
import com.bytedance.moss.util.ValueParser;

public final class InvokeStaticMethodInstruction extends InvokeInstruction {

    private String className;
    private String methodName;

    public InvokeStaticMethodInstruction(String name) {
        super(name);
    }

    @Override
    public final int execute(@NonNull Object[] v, @NonNull Object[] p, @NonNull Map<String, String> tempMap) throws Exception {

        if (listener != null) {
            listener.onEnter(this);
        }

        //invokeStatic：调用静态方法
        Class clazz = Class.forName(className);
        Object[] param = resolveParams(v, p);
        Class[] parameterTypes = getParamTypes(param);

        // An empty rv means the return value is discarded and tempMap is left unchanged.
        if (TextUtils.isEmpty(returnVar)) {
            MethodReflector.invokeStatic(clazz, methodName, param, parameterTypes);
        } else {
            int struct2 = ValueParser.parseIndex(returnVar);
            // The first character of rv picks the register array. Any other prefix stores nothing,
            // yet rv is still typed in tempMap.
            if ('v' == returnVar.charAt(0)) {
                p[struct2] = MethodReflector.invokeStatic(clazz, methodName, param, parameterTypes);
            } else if ('p' == returnVar.charAt(0)) {
                v[struct2] = MethodReflector.invokeStatic(clazz, methodName, param, parameterTypes);
            }
            putEntry(returnVar, returnType, tempMap);
        }

        if (listener != null) {
            listener.onLeave(this);
        }
        return nextIndex();
    }

    @Override
    public final void parseJson(@NonNull JSONObject json) throws JSONException {
        // Each key is required: a missing one throws JSONException. Values are trimmed.
        super.parseJson(json);
        this.className = json.getString("cn").trim();
        this.methodName = json.getString("mName").trim();
        returnType = json.getString("rt").trim();
        returnVar = json.getString("rv").trim();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("name=" + name + ";");
        sb.append(" index=" + index + ";");
        sb.append(" clazzName=" + className + ";");
        sb.append(" methodName=" + methodName + ";");
        sb.append(" returnType=" + returnType + ";");
        sb.append(" returnValue=" + returnVar + ";");
        sb.append(" parameters:[");
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i) + " ");
        }
        sb.append("]");
        sb.append(" paramTypes:[");
        for (int i = 0; i < paramTypes.size(); i++) {
            sb.append(paramTypes.get(i) + " ");
        }
        sb.append("]");
        sb.append(" methodSignature=" + methodSignature + ";");
        // Reading instructions.size() needs setInstructions to have been called.
        sb.append(" InstructionsSize=" + instructions.size() + ";");
        return sb.toString();
    }

    @Override
    protected final void putEntry(String key, String value, Map<String, String> tempMap) {
        // Overwrites any earlier entry for the same key.
        tempMap.put(key, value);
    }
}
