package com.bytedance.services.apm.api;

/**
 * The APM service that the app hands to the APM start; it is registered in ServiceManager under this interface.
 */
public interface IApmService {
}
