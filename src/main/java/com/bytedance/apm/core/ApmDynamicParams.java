/*
 * Queried by ReportSender on every round: common params overwrite header fields of the same name,
 * and the user id is stored as user_id.
 */
package com.bytedance.apm.core;

import java.util.Map;

/**
 * Header values that change while the app runs, read again for each report: extra common params (null for none)
 * and the signed-in user's id.
 */
public interface ApmDynamicParams {
    Map<String, String> getCommonParams();

    long getUserId();
}
