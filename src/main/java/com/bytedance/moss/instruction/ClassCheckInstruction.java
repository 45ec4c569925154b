/*
 * Evaluates an instance-of test: it stores 1 if the value in params[1] is an instance of the class
 * named in params[2] and 0 otherwise, and records the result register as int.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.Map;

import com.bytedance.moss.util.ValueParser;

/**
 * dex字节码中判断一个类的实例是否时某个子类的类型
 * value instance of TypeClassX
 */
public final class ClassCheckInstruction extends BaseInstruction {

    public ClassCheckInstruction(String name) {
        super(name);
    }

    @Override
    public final int execute(@NonNull Object[] v, @NonNull Object[] p, @NonNull Map<String, String> tempMap) throws Exception {
        //参数2的值，也就是待判断的值
        Object value = ValueParser.resolveValue(params.get(1), v, p);
        // A Byte zero counts as null, so it always yields 0.
        if (value instanceof Byte && ((Byte) value).byteValue() == (byte) 0) {
            value = null;
        }
        //参数3 待校验的类型
        Class<?> classCheck = Class.forName(params.get(2));
        int result = 0;
        if (value != null && classCheck.isAssignableFrom(value.getClass())) {
            result = 1;
        }
        //参数0 保持校验结果的变量
        putEntry(params.get(0), "int", tempMap);
        storeResult(result, v, p);

        return nextIndex();
    }

}
