/*
 * Limits int arguments to these two values through @IntDef, so lint flags any other int passed
 * where PageType is declared. SOURCE retention keeps the annotation out of compiled classes.
 */
package com.evtedor.app.contract.setting;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Which password a password page sets or changes: 1 the login password, 2 a document password. */
@IntDef({PageType.LOGIN_PASSWORD, PageType.DOC_PASSWORD})
@Retention(RetentionPolicy.SOURCE)
public @interface PageType {
    int LOGIN_PASSWORD = 1;
    int DOC_PASSWORD = 2;
}
