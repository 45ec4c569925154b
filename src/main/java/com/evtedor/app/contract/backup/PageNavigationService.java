/*
 * Declares page navigation through an intent bundle, named pages opened and closed from an
 * activity, and a page count. openDocument is the bundle path under another name.
 */
package com.evtedor.app.contract.backup;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.ee.bear.binder.annotation.LocalService;

@LocalService
public interface PageNavigationService {

    void handleIntent(Bundle bundle);

    void openPage(String page, Activity sourceActivity);

    void closePage(String page, Activity sourceActivity);

    int getPageCount();

    /** Opens the document the bundle names, as handleIntent does. */
    default void openDocument(Bundle bundle) {
        handleIntent(bundle);
    }
}
