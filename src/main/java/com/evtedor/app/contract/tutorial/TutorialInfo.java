/*
 * Holds the tutorial payload in public fields, keeping the snake_case names vip_time and
 * is_register as they stand. The primitives start at 0 and false, and both templates stay null
 * until filled. Here the nested Template means this file's two-field class, not the template
 * package's bean.
 */
package com.evtedor.app.contract.tutorial;

import androidx.annotation.Keep;

/**
 * The onboarding tutorial as the RN page hands it over (JSON in the route's tutorial_data): the two
 * tutorial documents, the member days a finished tutorial gives and whether the user is registered.
 */
@Keep
public class TutorialInfo {
    public Template template1;
    public Template template2;
    public int vip_time;
    public boolean is_register;

    @Keep
    public static class Template {
        public String definition;
        public String name;
    }
}
