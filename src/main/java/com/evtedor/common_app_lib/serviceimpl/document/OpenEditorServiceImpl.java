/*
 * Tracks open editor activities by open id, in the order each id was first recorded, and decides
 * on an incoming request whether to reuse an editor or start a new one. handleIntent reads "id"
 * from the bundle. If that id is tracked, every editor recorded after it is finished. If not, the
 * bundle is routed to "/editor/activity" and a placeholder entry with an empty weak reference is
 * stored. openPage and closePage fill in and remove entries, and after a handled request with more
 * than five entries the oldest editor is finished.
 */
package com.evtedor.common_app_lib.serviceimpl.document;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.backup.PageNavigationServiceBase;
import com.evtedor.app.util.AppLogger;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class OpenEditorServiceImpl extends PageNavigationServiceBase {

    // Patch dispatcher: each method first asks it whether a patch replaces the method.
    public static IMoss moss;

    /**
     * LinkedHashMap keeps first-insertion order; putting an existing key again does not move it.
     * Weak references keep the map from holding finished activities, and a reference may be empty
     * from the start (placeholder) or after collection.
     */
    private LinkedHashMap<String, WeakReference<Activity>> activityRefs;

    @Override
    public final void initialize(Application application) {
        if (MossProxy.iS(new Object[]{application}, this, moss, false, 7112, new Class[]{Application.class}, void.class)) {
            MossProxy.aD(new Object[]{application}, this, moss, false, 7112, new Class[]{Application.class}, void.class);
            return;
        }
        activityRefs = new LinkedHashMap<>();
    }

    @MainThread
    @Override
    public final void handleIntent(Bundle bundle) {
        if (MossProxy.iS(new Object[]{bundle}, this, moss, false, 7113, new Class[]{Bundle.class}, void.class)) {
            MossProxy.aD(new Object[]{bundle}, this, moss, false, 7113, new Class[]{Bundle.class}, void.class);
            return;
        }
        // Trimming happens only after a request was handled, that is, a reused editor or a newly
        // routed one.
        if (checkExistAndOpen(bundle)) {
            cleanActivityRefs();
        }
    }

    @MainThread
    @Override
    public final void openPage(String openId, Activity activity) {
        if (MossProxy.iS(new Object[]{openId, activity}, this, moss, false, 7114, new Class[]{String.class, Activity.class},
                void.class)) {
            MossProxy.aD(new Object[]{openId, activity}, this, moss, false, 7114, new Class[]{String.class, Activity.class},
                    void.class);
            return;
        }
        // An id already present, such as a placeholder from checkExistAndOpen, keeps its position
        // and now refers to the real activity.
        activityRefs.put(openId, new WeakReference<>(activity));
    }

    @MainThread
    @Override
    public final void closePage(String openId, Activity activity) {
        if (MossProxy.iS(new Object[]{openId, activity}, this, moss, false, 7115, new Class[]{String.class, Activity.class},
                void.class)) {
            MossProxy.aD(new Object[]{openId, activity}, this, moss, false, 7115, new Class[]{String.class, Activity.class},
                    void.class);
            return;
        }
        // Removal uses only the id; the activity argument is not compared.
        activityRefs.remove(openId);
    }

    @MainThread
    @Override
    public final int getPageCount() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7116, new Class[0], int.class)) {
            return (Integer) MossProxy.aD(new Object[0], this, moss, false, 7116, new Class[0], int.class);
        }
        // The count includes placeholders and entries whose activity was finished or collected but
        // not yet removed by closePage.
        return activityRefs.size();
    }

    // Returns false when handling stops early; the old editors are then not trimmed.
    private boolean checkExistAndOpen(Bundle bundle) {
        if (MossProxy.iS(new Object[]{bundle}, this, moss, false, 7117, new Class[]{Bundle.class}, void.class)) {
            MossProxy.aD(new Object[]{bundle}, this, moss, false, 7117, new Class[]{Bundle.class}, void.class);
            return false;
        }
        String id;
        id = bundle.getString("id");
        // A missing or empty id is logged and the request is dropped without opening anything.
        if (TextUtils.isEmpty(id)) {
            AppLogger.logDebug("OpenEditorServiceImpl",
                    new IllegalArgumentException("open doc id is null"));
            return false;
        }
        AppLogger.logWarning("checkExistAndOpen id = " + id);
        if (activityRefs.containsKey(id)) {
            // Finish every editor opened after the one for this id.
            int i = 0;
            // i switches to 1 at the matching key, and every later entry is finished. Example:
            // order [A, B, C] with id A finishes B and C. Their entries stay in the map until
            // closePage removes them.
            for (Map.Entry<String, WeakReference<Activity>> mapEntry : activityRefs.entrySet()) {
                if (i != 0) {
                    WeakReference<Activity> ref = mapEntry.getValue();
                    Activity activity = ref.get();
                    if (activity != null) {
                        activity.finish();
                        // Clearing means later reads of this entry see null and do not finish the
                        // activity again.
                        ref.clear();
                    }
                    AppLogger.logWarning("exist dup activity id = " + id
                            + " activity = " + activity);
                } else {
                    String activityId = mapEntry.getKey();
                    if (TextUtils.equals(id, activityId)) {
                        i = 1;
                    }
                }
            }
        } else {
            ((RouteService) (MossProxy.iS(new Object[]{RouteService.class}, this, PageNavigationServiceBase.mossStub, false,
                    275, new Class[]{Class.class}, Object.class)
                    ? MossProxy.aD(new Object[]{RouteService.class}, this, PageNavigationServiceBase.mossStub,
                    false, 275, new Class[]{Class.class}, Object.class)
                    : ServiceLocator.getService(RouteService.class)))
                    .newPostCard("/editor/activity")
                    .a(bundle)
                    .a();
            // The placeholder reserves this id's position before openPage supplies the activity.
            activityRefs.put(id, new WeakReference<Activity>(null));
        }
        return true;
    }

    private void cleanActivityRefs() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7118, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], this, moss, false, 7118, new Class[0], void.class);
            return;
        }
        // The check is more than five, so it first applies once a sixth entry exists. Only the
        // first entry's activity is finished, and its entry stays in the map here.
        if (activityRefs.size() > 5) {
            Iterator<WeakReference<Activity>> activityRefReferenceIterator =
                    activityRefs.values().iterator();
            if (activityRefReferenceIterator.hasNext()) {
                WeakReference<Activity> first = activityRefReferenceIterator.next();
                Activity activity = first.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    public final Class<?>[] getDependencies() {
        return new Class[]{
                RouteService.class,
        };
    }

}
