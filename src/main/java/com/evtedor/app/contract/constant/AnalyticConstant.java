/*
 * Holds only the ParamValue marker. The private constructor stops anyone from creating an
 * instance, and SOURCE retention drops the marker once compilation ends.
 */
package com.evtedor.app.contract.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks analytics parameters whose values are fixed event-parameter strings. */
public final class AnalyticConstant {
    private AnalyticConstant() {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ParamValue {
    }
}
