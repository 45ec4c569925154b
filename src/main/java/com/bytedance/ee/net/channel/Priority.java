/*
 * Three priority levels where a lower number means a higher priority: HIGH is 0 and LOW is 2.
 */
package com.bytedance.ee.net.channel;

public enum Priority {

    HIGH(0),
    MEDIUM(1),
    LOW(2);

    Priority(int level) {
        this.level = level;
    }

    private int level;

    public final int getLevel() {
        return level;
    }
}
