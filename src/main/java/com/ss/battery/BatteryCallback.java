package com.ss.battery;

public interface BatteryCallback {
    /**
     *
     * @param ampere instantaneous battery current in milliamperes,
     *        not used -1f
     * @param charge remaining battery capacity as an integer percentage
     *        of total capacity (with no fractional part),
     *        not used -1
     */
    void onSample(float ampere, long charge);

    /**
     * Called from BatteryMonitor.stop() after the sampling thread has been told to quit.
     */
    void release();
}
