package com.bytedance.dataplatform;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the A/B experiment SDK (not served by any registry): describes one experiment
 * declared by the app.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Experiment {
    String key();

    String name() default "";

    String methodName() default "";

    String desc() default "";

    String owner() default "";
}
