/*
 * Static helpers that turn list interactions into analytics events sent through the ReportService
 * the caller passes in. reportFileOpen picks a DocumentAnalyticsReporter call by bean type and
 * maps the screen key through toOpenSource. reportFolderOpen and reportSearchClick each build a
 * one-entry map and send a named event directly. Every method first calls MossProxy.iS with its
 * arguments; when that returns true it calls MossProxy.aD with the same arguments and skips its
 * own body.
 */
package com.evtedor.app.list.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.constant.AnalyticConstant;
import com.evtedor.app.contract.list.bean.BaseListItemBean;
import com.evtedor.app.facade.tracking.DocumentAnalyticsReporter;
import com.evtedor.app.list.beans.DocumentBean;
import com.evtedor.app.list.beans.FolderBean;
import com.evtedor.app.util.AppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 列表埋点
 */
public final class ListAnalytics2 {
    /**
     * Passed as the third argument to every MossProxy check in this class; nothing here assigns
     * it.
     */
    public static IMoss changeQuickRedirect;

    public static void reportFileOpen(ReportService reportService, String from, int position,
            @NonNull BaseListItemBean bean) {
        if (MossProxy.iS(new Object[]{reportService, from, new Integer(position), bean}, null, changeQuickRedirect, true, 4427, new Class[]{ReportService.class, String.class, Integer.TYPE, BaseListItemBean.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{reportService, from, new Integer(position), bean}, null, changeQuickRedirect, true, 4427, new Class[]{ReportService.class, String.class, Integer.TYPE, BaseListItemBean.class}, Void.TYPE);
            return;
        }
        // A new reporter is built around the given ReportService on each call, so nothing is kept
        // between reports.
        DocumentAnalyticsReporter documentAnalyticsReporter = new DocumentAnalyticsReporter(reportService);
        // Documents report their type along with position and id, and folders report only position
        // and id. Any other bean is logged under FolderTeaLog and no event is sent.
        if (bean instanceof DocumentBean) {
            // toOpenSource returns null for an unrecognised from, and that null is passed on as
            // the source without a check.
            documentAnalyticsReporter.reportOutlineOpen(toOpenSource(from), ((DocumentBean) bean).getType(), position, bean.getId());
        } else if (bean instanceof FolderBean) {
            documentAnalyticsReporter.reportFolderOpen(toOpenSource(from), position, bean.getId());
        } else {
            AppLogger.logError("FolderTeaLog", "unknown  open file report");
        }
    }

    public static void reportFolderOpen(ReportService reportService, String from) {
        if (MossProxy.iS(new Object[]{reportService, from}, null, changeQuickRedirect, true, 4428, new Class[]{ReportService.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{reportService, from}, null, changeQuickRedirect, true, 4428, new Class[]{ReportService.class, String.class}, Void.TYPE);
        } else {
            // Event client_folder_open carries a single from entry holding the raw argument, e.g.
            // "home" gives {from=home}. Unlike reportFileOpen, the key is not mapped through
            // toOpenSource here.
            Map<String, String> params = new HashMap<>();
            params.put("from", from);
            reportService.reportEvent("client_folder_open", params);
        }
    }

    /**
     * Maps a list screen key to the source value used in open events, e.g. "search" becomes
     * "global_search" and "star" becomes "shortcut". equals is called on the literal, so a null
     * from does not throw; it falls through to the log-and-null branch like any unknown key.
     */
    @AnalyticConstant.ParamValue
    @Nullable
    private static String toOpenSource(String from) {
        if (MossProxy.iS(new Object[]{from}, null, changeQuickRedirect, true, 4430, new Class[]{String.class}, String.class)) {
            return (String) MossProxy.aD(new Object[]{from}, null, changeQuickRedirect, true, 4430, new Class[]{String.class}, String.class);
        } else if ("home".equals(from)) {
            return "home";
        } else if ("search".equals(from)) {
            return "global_search";
        } else if ("recently".equals(from)) {
            return "recent";
        } else if ("star".equals(from)) {
            return "shortcut";
        } else if ("star_all".equals(from)) {
            return "shortcut_all";
        } else if ("trash".equals(from)) {
            return "recycle_bin";
        } else {
            AppLogger.logError("FolderTeaLog", "unknown from");
            return null;
        }
    }

    public static void reportSearchClick(ReportService reportService, String location) {
        if (MossProxy.iS(new Object[]{reportService, location}, null, changeQuickRedirect, true, 4432, new Class[]{ReportService.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{reportService, location}, null, changeQuickRedirect, true, 4432, new Class[]{ReportService.class, String.class}, Void.TYPE);
        } else {
            // Event click_search carries one location entry with the argument exactly as given,
            // null included.
            Map<String, String> params = new HashMap<>();
            params.put("location", location);
            reportService.reportEvent("click_search", params);
        }
    }
}
