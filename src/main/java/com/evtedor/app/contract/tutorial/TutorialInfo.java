package com.evtedor.app.contract.tutorial;

import androidx.annotation.Keep;

/**
 * The tutorial a new user is shown (read from JSON): the two documents it opens, and the
 * membership days given for finishing it once registered.
 */
@Keep
public class TutorialInfo {
    public long vip_time;
    public boolean is_register;
    public TutorialTemplate template1;
    public TutorialTemplate template2;

    /** A tutorial document: its name and definition. */
    @Keep
    public static class TutorialTemplate {
        public String name;
        public String definition;
    }
}
