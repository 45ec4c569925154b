/*
 * Opens MubuTermsActivity with and without a page_type extra, checks which bundled asset page its
 * WebView loads, and checks that the title bar's left button finishes it.
 */
package com.evtedor.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evtedor.app.contract.LocaleService;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The terms pages that the sign-in screens link to: page_type picks the bundled page. */
@RunWith(RobolectricTestRunner.class)
public class MubuTermsActivityTest {

    /**
     * The locale holder is a static field, so it is set again before every build instead of once.
     */
    private static MubuTermsActivity open(Intent intent) {
        // as the application sets it at start
        LocaleService.LocaleHolder.currentLocale = Locale.ENGLISH;
        return Robolectric.buildActivity(MubuTermsActivity.class, intent).setup().get();
    }

    @Test
    public void pageTypePicksTheTermsOrThePrivacyPageAndBackCloses() {
        // An intent without page_type falls back to the terms page.
        MubuTermsActivity terms = open(new Intent());
        WebView web = terms.findViewById(R.id.common_webview);
        assertEquals("file:///android_asset/TermsOfService.html", shadowOf(web).getLastLoadedUrl());

        // page_type 2 selects the privacy page.
        MubuTermsActivity privacy = open(new Intent().putExtra("page_type", 2));
        assertEquals("file:///android_asset/TermsOfPrivacy.html", shadowOf((WebView) privacy.findViewById(R.id.common_webview)).getLastLoadedUrl());
        assertFalse(privacy.isFinishing());
        // The left title-bar button acts as back: clicking it finishes the activity.
        privacy.findViewById(R.id.widgets_title_bar_left).performClick();
        assertTrue(privacy.isFinishing());
    }
}
