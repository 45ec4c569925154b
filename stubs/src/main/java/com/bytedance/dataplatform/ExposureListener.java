package com.bytedance.dataplatform;

/**
 * Stand-in for the A/B experiment SDK (not served by any registry): told the version ids of the
 * experiments read so far (comma-separated) each time a new one is read.
 */
public interface ExposureListener {
    void onExposure(String exposureInfo);
}
