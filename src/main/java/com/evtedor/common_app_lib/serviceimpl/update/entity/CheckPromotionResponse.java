/*
 * Carries the result of a promotion check on top of ResponseBaseData as eight private strings,
 * each with a plain getter and setter. Nothing is validated, converted or defaulted, so every
 * field reads null until it is set.
 */
package com.evtedor.common_app_lib.serviceimpl.update.entity;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.evtedor.app.contract.bean.ResponseBaseData;

/**
 * 检查推广信息结果
 */
@Keep
public class CheckPromotionResponse extends ResponseBaseData {

    public static IMoss changeQuickRedirect;
    private String newVersion;
    private String versionDesc;
    /**
     * The four info fields are stored and returned as given; setInfoDetailUrl does not parse its
     * argument as a URL and accepts null or empty text.
     */
    private String infoMessage;
    private String infoTitle;
    private String infoButton;
    private String infoDetailUrl;
    /**
     * md5 and updateLink are not tied together here: neither setter checks the hash's format or
     * relates it to the link.
     */
    private String md5;
    private String updateLink;

    public String getNewVersion() {
        return newVersion;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public String getInfoMessage() {
        return infoMessage;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public String getInfoButton() {
        return infoButton;
    }

    public String getInfoDetailUrl() {
        return infoDetailUrl;
    }

    public void setNewVersion(final String newVersion) {
        this.newVersion = newVersion;
    }

    public void setVersionDesc(final String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public void setInfoMessage(final String infoMessage) {
        this.infoMessage = infoMessage;
    }

    public void setInfoTitle(final String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public void setInfoButton(final String infoButton) {
        this.infoButton = infoButton;
    }

    public void setInfoDetailUrl(final String infoDetailUrl) {
        this.infoDetailUrl = infoDetailUrl;
    }

    public String getUpdateLink() {
        return updateLink;
    }

    public void setUpdateLink(final String updateLink) {
        this.updateLink = updateLink;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(final String md5) {
        this.md5 = md5;
    }
}
