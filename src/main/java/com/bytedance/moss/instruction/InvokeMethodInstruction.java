/*
 * Executes a method call described by JSON fields. The class named in cn is loaded and the
 * arguments are resolved from the registers. Then either a constructor runs, when mName is
 * "<init>", or a method is invoked reflectively on the object in the to register. If a return
 * register is named, the result is written back into the register arrays and its type is recorded
 * in tempMap. The listener is told on entry and on leave, and onLeave is skipped when the call
 * throws.
 */
package com.bytedance.moss.instruction;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.bytedance.moss.util.MethodReflector;
import com.bytedance.moss.util.ValueConverter;
import com.bytedance.moss.util.ValueParser;

public final class InvokeMethodInstruction extends InvokeInstruction {


    private String className;
    private String methodName;
    private String targetName;


    public InvokeMethodInstruction(String name) {
        super(name);
    }


    @Override
    public final int execute(@NonNull Object[] v, @NonNull Object[] p, @NonNull Map<String, String> tempMap) throws Exception {

        if (listener != null) {
            listener.onEnter(this);
        }

        //解析参数列表
        Object[] param = resolveParams(v, p);
        Class[] parameterTypes = getParamTypes(param);

        Class current = Class.forName(this.className);

        //初始化方法执行
        if (methodName.equals("<init>")) {
            //执行方法 初始化一个新的对象返回.
            Object result = MethodReflector.newInstance(current, param, parameterTypes);
            //获得返回值的存储位置
            int struct2 = ValueParser.parseIndex(returnVar);

            // The first character of returnVar selects the register array. Any other first
            // character stores nothing, though tempMap is still updated.
            if ('v' == returnVar.charAt(0)) {
                p[struct2] = result;
            } else if ('p' == returnVar.charAt(0)) {
                v[struct2] = result;
            }
            putEntry(returnVar, this.className, tempMap);

            // The new object is also written to the to register when one is named, and both
            // registers are typed as className in tempMap.
            if (targetName != null && targetName.length() > 0) {
                //如果该对象别其他变量引用则执行赋值操作
                int targetPosition = ValueParser.parseIndex(targetName);
                if ('v' == targetName.charAt(0)) {
                    p[targetPosition] = result;
                } else if ('p' == targetName.charAt(0)) {
                    v[targetPosition] = result;
                }
                putEntry(targetName, this.className, tempMap);
            }

        } else {
            //普通方法的执行,实例方法的执行
            Object invokeObj = ValueParser.resolveValue(targetName, v, p);
            // The receiver is normalized by ValueConverter.nullIfZeroByte against className before
            // the call.
            invokeObj = ValueConverter.nullIfZeroByte(invokeObj, this.className);
            // With no return register, the call still runs for its side effects and its result is
            // dropped. Otherwise the value is stored and typed with rt.
            if (TextUtils.isEmpty(returnVar)) {
                MethodReflector.invokeVirtual(invokeObj, methodName, param, parameterTypes, current);
            } else {
                int struct2 = ValueParser.parseIndex(returnVar);

                if ('v' == returnVar.charAt(0)) {
                    p[struct2] = MethodReflector.invokeVirtual(invokeObj, methodName, param, parameterTypes, current);
                } else if ('p' == returnVar.charAt(0)) {
                    v[struct2] = MethodReflector.invokeVirtual(invokeObj, methodName, param, parameterTypes, current);
                }
                putEntry(returnVar, returnType, tempMap);
            }

        }

        if (listener != null) {
            listener.onLeave(this);
        }

        return nextIndex();
    }

    @Override
    public final void parseJson(@NonNull JSONObject json) throws JSONException {
        // getString throws JSONException when any of cn, mName, to, rt or rv is absent. Each value
        // is trimmed, so surrounding spaces never reach Class.forName.
        super.parseJson(json);
        this.className = json.getString("cn").trim();
        this.methodName = json.getString("mName").trim();
        this.targetName = json.getString("to").trim();
        this.returnType = json.getString("rt").trim();
        this.returnVar = json.getString("rv").trim();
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
            sb.append(paramTypes.get(i) + " ");
        }
        sb.append("]");
        sb.append(" methodSignature=" + methodSignature + ";");
        // Needs setInstructions to have run, since it reads the list size.
        sb.append(" InstructionsSize=" + instructions.size() + ";");
        return sb.toString();
    }

    @Override
    protected final void putEntry(String key, String value, Map<String, String> tempMap) {
        // Writes straight into tempMap, replacing any earlier type for the same register name.
        tempMap.put(key, value);
    }

}
