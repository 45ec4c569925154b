/*
 * Names the two network channels; toString returns the stored string, so OkHttpChannel prints as
 * okHttp3Channel rather than its constant name.
 */
package com.bytedance.ee.net.channel;

public enum ChannelType {

    RustChannel("rustChannel"),
    OkHttpChannel("okHttp3Channel");

    ChannelType(String channel) {
        this.channel = channel;
    }
    private String channel;

    @Override
    public final String toString() {
        return channel;
    }
}
