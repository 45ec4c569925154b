/*
 * Checks that ShareWidgetActivity passes its title, msg and url extras to the UrlOpener service
 * and to the clipboard, and finishes once its sheet is dismissed. The test installs a hand-built
 * proxy as the only UrlOpener, next to a plain ReportService. The proxy answers the service and
 * Object methods itself and records every call whose name starts with openUrl in opened.
 */
package com.evtedor.app.share.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.UrlOpener;
import com.evtedor.app.facade.R;
import com.evtedor.app.facade.TestServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareWidgetActivityTest {
    /**
     * Each entry is the method name followed by its arguments after the first, in List.toString
     * form.
     */
    private final List<String> opened = new ArrayList<>();

    @Test
    public void sharesTheExtrasThroughTheUrlOpenerAndClosesWithItsSheet() {
        BaseService opener = (BaseService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{UrlOpener.class, ServiceComponent.class, BaseService.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        // The proxy declares UrlOpener as its only contract and no dependencies.
                        case "getServiceClasses": return new Class[]{UrlOpener.class};
                        case "getDependencies": return new Class[0];
                        // Proxies send hashCode and equals to this handler too. Returning null for
                        // them would throw on unboxing, so both work by identity.
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default: if (method.getName().startsWith("openUrl")) {
                                opened.add(method.getName() + Arrays.asList(args).subList(1, args.length));
                            }
                            // Every other method, toString included, returns null.
                            return null;
                    }
                });
        TestServices.install(opener, TestServices.plain(ReportService.class));
        Intent extras = new Intent(RuntimeEnvironment.getApplication(), ShareWidgetActivity.class)
                .putExtra("title", "Plans").putExtra("msg", "My outline").putExtra("url", "https://web.example/doc/1");
        ActivityController<ShareWidgetActivity> controller = Robolectric.buildActivity(ShareWidgetActivity.class, extras).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();

        sheet.findViewById(R.id.btn_more).performClick();
        assertEquals(List.of("openUrl[Plans, My outline, https://web.example/doc/1]"), opened);
        sheet.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the three extras joined by single spaces, in the order title, msg,
        // url.
        assertEquals("Plans My outline https://web.example/doc/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        sheet.dismiss();
        // Dismissing the sheet finishes the activity only after the main looper runs the queued
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }
}
