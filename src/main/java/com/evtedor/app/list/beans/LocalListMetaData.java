/*
 * Plain data holder for a master version number, a client id and a list of modification entries,
 * read and written only through its getters and setters; @Keep keeps the class from being removed
 * or renamed by code shrinking.
 */
package com.evtedor.app.list.beans;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;

import java.util.List;

@Keep
public class LocalListMetaData {
    public static IMoss changeQuickRedirect;
    private long masterVersion;
    private String clientId;
    private List<Object> modification;

    public long getMasterVersion() {
        return masterVersion;
    }

    public void setMasterVersion(final long masterVersion) {
        this.masterVersion = masterVersion;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    public List<Object> getModification() {
        return modification;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getModification.
     */
    public void setModification(final List<Object> modification) {
        this.modification = modification;
    }
}
