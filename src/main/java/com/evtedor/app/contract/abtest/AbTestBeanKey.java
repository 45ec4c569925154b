/*
 * Source-only annotation type whose sole content is one string constant naming an experiment key.
 */
package com.evtedor.app.contract.abtest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 已废弃，不要再使用AbTestBeanKey 来控制实验了
 */
@Deprecated
@Retention(RetentionPolicy.SOURCE)
public @interface AbTestBeanKey {

    String SHOW_GET_VIP = "show_get_vip";

}
