/*
 * Contract for opening web pages by number through openPage or by URL through openUrl and
 * openUrlWithFlag, plus getters for the current hosts. The defaults only rename these calls:
 * getBaseUrl returns getCurrentUrl, jump(int) and jumpToPage call openPage, and jump(String) calls
 * openUrl.
 */
package com.evtedor.app.contract;

import androidx.annotation.IntDef;

import com.bytedance.ee.bear.binder.annotation.LocalService;

/**
 * Opens the app's web pages: a page by its number, or any URL, in the app's web screen.
 */
@LocalService
public interface H5PageJumpService {

    /**
     * The number of a web page in the route config's page table.
     */
    @IntDef
    @interface H5Page {
    }

    void openPage(@H5Page int key);

    void openUrl(String url);

    /**
     * openSystemWeb true hands the url to the system browser.
     */
    void openUrlWithFlag(String url, boolean openSystemWeb);

    /**
     * The web host of the current app variant and environment.
     */
    String getCurrentUrl();

    /**
     * The share host of the current app variant and environment.
     */
    String getPageTitle();

    // The same calls under the other names that callers use.

    default String getBaseUrl() {
        return getCurrentUrl();
    }

    default void jump(@H5Page int key) {
        openPage(key);
    }

    default void jumpToPage(@H5Page int key) {
        openPage(key);
    }

    /**
     * The argument type picks the overload: a String goes to openUrl, an int to openPage.
     */
    default void jump(String url) {
        openUrl(url);
    }
}
