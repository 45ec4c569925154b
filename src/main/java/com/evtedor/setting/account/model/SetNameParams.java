/*
 * A single private name field, written through its only setter.
 */
package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

/** Body of set_name. */
@Keep
public class SetNameParams {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
