/*
 * Invokes an instance method on the object in the to register, with arguments resolved from the
 * registers, and stores the result and its rt type when rv is given. For methods whose name starts
 * with proxySuper, the argument array passed as the second argument is first adjusted against the
 * declared types set through setParamTypes. The listener brackets the call, and an exception skips
 * onLeave.
 */
package com.bytedance.moss.instruction;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.bytedance.moss.util.MethodReflector;
import com.bytedance.moss.util.ValueConverter;
import com.bytedance.moss.util.ValueParser;

public final class InvokeVirtualMethodInstruction extends InvokeInstruction {

    private String className;
    private String methodName;
    private String targetName;

    /**
     * Declared parameter types used only by the proxySuper fix-up. The list starts empty, so until
     * setParamTypes is called only an empty argument array matches.
     */
    private List<Class> paramTypes2 = new ArrayList<>();

    public InvokeVirtualMethodInstruction(String name) {
        super(name);
    }

    @Override
    public final int execute(@NonNull Object[] v, @NonNull Object[] p, @NonNull Map<String, String> tempMap) throws Exception {

        if (listener != null) {
            listener.onEnter(this);
        }

        //invokeVirtual：调用实例的虚方法

        Object[] param = resolveParams(v, p);
        //proxySuper调用时，按声明的参数类型修正参数数组中的值
        if (methodName.startsWith("proxySuper")) {
            // The fix-up only runs when the second argument is an Object[] whose length equals the
            // number of declared types; otherwise the arguments pass through unchanged. It edits
            // that array in place.
            if (param.length >= 2 && param[1] instanceof Object[]) {
                Object[] ps = (Object[]) param[1];
                if (ps.length == paramTypes2.size()) {
                    for (int i = 0; i < paramTypes2.size(); i++) {
                        Class t = paramTypes2.get(i);
                        // A null byte argument becomes a Byte zero.
                        if (t == byte.class && ps[i] == null) {
                            ps[i] = (byte) 0;
                        }
                        // For a declared type that isPrimitive reports as non-primitive, a Byte
                        // zero is replaced by null. For example, types [String.class, byte.class]
                        // with ps [(byte) 0, null] become [null, (byte) 0], provided isPrimitive
                        // reports String as non-primitive and byte as primitive.
                        if (!ValueParser.isPrimitive(t)) {
                            if (ps[i] instanceof Byte && ((Byte) ps[i]).byteValue() == (byte) 0) {
                                ps[i] = null;
                            }
                        }
                    }
                }
            }
        }
        Class[] parameterTypes = getParamTypes(param);

        //寻找需要响应方法调用的对象
        Object invokeObj = ValueParser.resolveValue(targetName, v, p);
        // The receiver is normalized by ValueConverter.nullIfZeroByte against className before
        // invocation.
        invokeObj = ValueConverter.nullIfZeroByte(invokeObj, this.className);
        // An empty rv discards the result and leaves tempMap unchanged. Otherwise the first
        // character of rv selects the register array; any other prefix stores nothing, while rv is
        // still typed as rt.
        if (TextUtils.isEmpty(returnVar)) {
            MethodReflector.invokeInstance(invokeObj, methodName, param, parameterTypes);
        } else {

            int struct2 = ValueParser.parseIndex(returnVar);

            if ('v' == returnVar.charAt(0)) {
                p[struct2] = MethodReflector.invokeInstance(invokeObj, methodName, param, parameterTypes);
            } else if ('p' == returnVar.charAt(0)) {
                v[struct2] = MethodReflector.invokeInstance(invokeObj, methodName, param, parameterTypes);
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
        super.parseJson(json);
        this.methodName = json.getString("mName").trim();
        this.className = json.getString("cn").trim();
        this.targetName = json.getString("to").trim();
        returnType = json.getString("rt").trim();
        returnVar = json.getString("rv").trim();
    }

    public final String getMethodName() {
        return methodName;
    }

    public final void setParamTypes(List<Class> paramTypes) {
        // Keeps the given list itself, so later changes the caller makes to it are seen here.
        this.paramTypes2 = paramTypes;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("name=" + name + ";");
        sb.append(" index=" + index + ";");
        sb.append(" clazzName=" + className + ";");
        sb.append(" methodName=" + methodName + ";");
        sb.append(" targetObject=" + targetName + ";");
        sb.append(" returnType=" + returnType + ";");
        sb.append(" returnValue=" + returnVar + ";");
        sb.append(" parameters:[");
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i) + " ");
        }
        sb.append("]");
        sb.append(" paramTypes:[");
        for (int i = 0; i < paramTypes.size(); i++) {
            // Lists paramTypes from the superclass, not paramTypes2.
            sb.append(paramTypes.get(i) + " ");
        }
        sb.append("]");

        sb.append(" methodSignature=" + methodSignature + ";");
        sb.append(" InstructionsSize=" + instructions.size() + ";");
        return sb.toString();
    }

    @Override
    protected final void putEntry(String key, String value, Map<String, String> tempMap) {
        tempMap.put(key, value);
    }

}
