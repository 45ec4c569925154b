/*
 * Declares the cloud config entry keyed student_certificate, whose value type is
 * StudentCertificateConfig.
 */
package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

import com.evtedor.app.contract.appcloudconfig.ConfigDesc;

public final class StudentCertificateConfigDesc implements ConfigDesc<StudentCertificateConfigDesc.StudentCertificateConfig> {


    @Keep
    public static class StudentCertificateConfig {
        /**
         * Defaults to false, so the value built by getDefaultValue leaves student certification
         * disabled.
         */
        public boolean student_certificate_enable = false;
    }

    @Override
    public String getKey() {
        return "student_certificate";
    }

    @Override
    public StudentCertificateConfig getDefaultValue() {
        return new StudentCertificateConfig();
    }
}
