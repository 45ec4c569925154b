/*
 * Data for one list row: its title, and an icon resource where 0 means no icon is set.
 */
package com.evtedor.app.personal.bean;

import androidx.annotation.DrawableRes;

public class PersonalItem {

    public String title = "";

    @DrawableRes
    public int iconRes = 0;
}
