package com.service.middleware.applog;

/** The analytics service that another module may hand to AppLog (AppLog.setExternalService). */
public interface AppLogService {
}
