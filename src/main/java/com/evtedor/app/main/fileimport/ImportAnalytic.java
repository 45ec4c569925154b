/*
 * Sends one file-import analytics event per reportImport call through the ReportService given to
 * the constructor. The four arguments become the result, file_type, file_size and source
 * parameters of a client_exec_file_import event. Result lists the string values meant for the
 * result argument.
 */
package com.evtedor.app.main.fileimport;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.ReportService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public final class ImportAnalytic {
    public static IMoss mossInstance;

    private ReportService reportService;

    /**
     * One map is kept for the object's lifetime and refilled on each call instead of a new one
     * being allocated.
     */
    private Map<String, Object> params;

    public ImportAnalytic(final ReportService reportService) {
        this.reportService = reportService;
        params = new HashMap<>();
    }

    public final void reportImport(final String str, final String str2, final long j,
                             final String str3) {
        if (MossProxy.iS(new Object[]{str, str2, Long.valueOf(j), str3}, this, mossInstance, false, 4891, new Class[]{String.class, String.class, Long.TYPE, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{str, str2, Long.valueOf(j), str3}, this, mossInstance, false, 4891, new Class[]{String.class, String.class, Long.TYPE, String.class}, Void.TYPE);
            return;
        }
        // Clearing first means no value from an earlier call survives, even though all four keys
        // are rewritten anyway.
        this.params.clear();
        this.params.put("result", str);
        this.params.put("file_type", str2);
        this.params.put("file_size", Long.valueOf(j));
        this.params.put("source", str3);
        this.reportService.reportEvent("client_exec_file_import", this.params);
    }

    /**
     * SOURCE retention keeps the annotation out of class files, so only its three String constants
     * are of use at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Result {
        String SUCCESS = "success";

        String FAILED = "failed";

        String CANCEL = "cancel";
    }
}
