/*
 * Response data for a student-certificate lookup, holding the user id, education, school, expiry
 * text, nameEnc and an integer result code. The is* checks and getStatusString each interpret that
 * same code, 0 to 3, so both must keep one mapping for the UI to stay consistent.
 */
package com.evtedor.setting.account.model;

import android.content.Context;

import androidx.annotation.Keep;

import com.evtedor.app.contract.bean.ResponseBaseData;
import com.evtedor.setting.R;

@Keep
public class StudentCertificateInfoResponse extends ResponseBaseData {
    /**
     * Result code: 0 uncertified, 1 failed, 2 expired, 3 certified; any other value matches none
     * of the is* checks.
     */
    private int result;

    private int userId;
    private String education;
    private String studentExpiredTime;
    private String school;
    private String nameEnc;
    public int getResult() {
        return result;
    }

    public int getUserId() {
        return userId;
    }

    public String getEducation() {
        return education;
    }

    public String getStudentExpiredTime() {
        return studentExpiredTime;
    }

    public String getSchool() {
        return school;
    }

    public String getNameEnc() {
        return nameEnc;
    }

    public boolean isUnCertification() {
        return result == 0;
    }

    public boolean isCertificateFailed() {
        return result == 1;
    }

    public boolean isCertificateExpired() {
        return result == 2;
    }

    public boolean isCertificated() {
        return result == 3;
    }


    public String getStatusString(Context context) {
        switch (result) {
            case 0:
                return context.getString(R.string.MubuNative_Setting_UnCertification);

            case 1:
                return context.getString(R.string.MubuNative_Setting_UnCertification);

            case 2:
                return context.getString(R.string.MubuNative_Setting_CertificateExpired);

            case 3:
                return context.getString(R.string.MubuNative_Setting_Certificated);
            // Codes outside 0 to 3 produce an empty string.
            default:
                break;
        }
        return "";
    }
}
