package com.apm.impl;

import com.bytedance.services.apm.api.IApmService;

/**
 * The app's APM service (SlardarWrapper hands it to the APM start).
 */
public final class ApmServiceImpl implements IApmService {
}
