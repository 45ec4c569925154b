/*
 * Response to a student-certificate check, exposing whether the user is a student and a received
 * flag, both false unless set.
 */
package com.evtedor.setting.account.model;

import androidx.annotation.Keep;

import com.evtedor.app.contract.bean.ResponseBaseData;

@Keep
public class StudentCertificateResultResponse extends ResponseBaseData {

    private boolean student;
    private boolean received;

    public boolean isStudent() {
        return student;
    }

    public boolean isReceived() {
        return received;
    }
}
