package com.evtedor.common_app_lib.serviceimpl.update.download;

import com.liulishuo.okdownload.core.h.b_2;

/**
 * Declares nothing itself; subclasses supply whatever b_2 leaves abstract.
 */
public abstract class AbstractUpdateDownloadTask extends b_2 {
}
