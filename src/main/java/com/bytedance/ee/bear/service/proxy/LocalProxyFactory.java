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
            // Only the wrapper types listed get a non-null value. The 0 is an Integer, and every
            // other return type gets null.
            if (Boolean.class.isAssignableFrom(method.getReturnType())) {
                return Boolean.FALSE;
            } else if (Long.class.isAssignableFrom(method.getReturnType()) || Integer.class.isAssignableFrom(method.getReturnType()) || Short.class.isAssignableFrom(method.getReturnType())){
                return 0;
            } else {
                return null;
            }
        }
    }

}
