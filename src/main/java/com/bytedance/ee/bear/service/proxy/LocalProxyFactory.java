package com.bytedance.ee.bear.service.proxy;

import com.bytedance.ee.log.Logger2;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class LocalProxyFactory {

    // Answers every call with a default value for the method's return type.
    public static final class EmptyInvocationHandler implements InvocationHandler{

        @Override
        public final Object invoke(Object o, Method method, Object[] args) throws Throwable {
            Logger2.info("LocalProxyFactory", "invoke: in empty method = " + method + "args = " + Arrays.toString(args));
            // Only the types listed, wrapper or primitive, get a non-null value. Each 0 matches the
            // return type, and every other return type gets null.
            Class<?> returnType = method.getReturnType();
            if (Boolean.class.isAssignableFrom(returnType) || boolean.class == returnType) {
                return Boolean.FALSE;
            } else if (Long.class.isAssignableFrom(returnType) || long.class == returnType) {
                return 0L;
            } else if (Integer.class.isAssignableFrom(returnType) || int.class == returnType) {
                return 0;
            } else if (Short.class.isAssignableFrom(returnType) || short.class == returnType) {
                return (short) 0;
            } else {
                return null;
            }
        }
    }

}
