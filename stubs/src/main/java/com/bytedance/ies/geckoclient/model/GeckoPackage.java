/*
 * Stand-in for the resource-package update SDK's package model (not served by any registry):
 * a channel, and once a package is fetched, its version and the folder (relative to the client's
 * root) it was unpacked into.
 */
package com.bytedance.ies.geckoclient.model;

public class GeckoPackage {
    private final String channel;
    private int version;
    private String dir;

    public GeckoPackage(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    @Override
    public String toString() {
        return "GeckoPackage{channel=" + channel + ", version=" + version + ", dir=" + dir + '}';
    }
}
