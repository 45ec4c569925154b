package com.bytedance.dataplatform;

/**
 * Stand-in for the A/B experiment SDK (not served by any registry): fetches the experiments at a
 * URL and answers the response body ("" or null when it failed).
 */
public interface ExperimentRequester {
    String request(String url);
}
