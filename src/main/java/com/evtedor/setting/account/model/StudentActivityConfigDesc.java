/*
 * Declares the cloud config entry keyed student_activity, whose value type is
 * StudentActivityConfig.
 */
package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

import com.evtedor.app.contract.appcloudconfig.ConfigDesc;

public final class StudentActivityConfigDesc implements ConfigDesc<StudentActivityConfigDesc.StudentActivityConfig> {


    @Keep
    public static class StudentActivityConfig {
        /**
         * Defaults to false, so the value built by getDefaultValue keeps the student activity
         * entry hidden.
         */
        public boolean student_activity_entry_show = false;
    }

    @Override
    public String getKey() {
        return "student_activity";
    }

    @Override
    public StudentActivityConfig getDefaultValue() {
        return new StudentActivityConfig();
    }
}
