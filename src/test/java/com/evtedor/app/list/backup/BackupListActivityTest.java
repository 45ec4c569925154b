/*
 * Opens BackupListActivity for document d1 with a backup service and a navigation service built by
 * service(). Each answers chosen methods itself and hands the rest to plain TestServices. The test
 * checks that the single backup is listed with " (backup)" after its name. A tap must hand
 * navigation a Bundle in backup mode with the creation time. The row menu's "Move" must start
 * FolderSelectorActivity flagged for backup. stop() tears down the activity and the server after
 * the test.
 */
package com.evtedor.app.list.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ee.bear.service.ServiceComponent;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.backup.DocumentBackupService;
import com.evtedor.app.contract.backup.PageNavigationService;
import com.evtedor.app.contract.backup2.DocumentLocalBackup;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.list.ListTestApp;
import com.evtedor.app.list.R;
import com.evtedor.app.list.folderselect.view.FolderSelectorActivity;

import io.reactivex.Single;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A document's backups: listed, one opened as a backup, one restored through the folder picker. */
@RunWith(RobolectricTestRunner.class)
public class BackupListActivityTest {
    private ListTestApp app;
    private ActivityController<BackupListActivity> controller;

    /**
     * The activity runs down through pause, stop and destroy before the server stops.
     */
    @After
    public void stop() {
        controller.pause().stop().destroy();
        app.server.stop();
    }

    /**
     * The proxy implements the contract plus ServiceComponent and BaseService so it can sit in the
     * service list. A null answer from the handler falls through to the plain service, so a
     * handler cannot make a method return null itself.
     */
    private static BaseService service(Class<?> contract, java.lang.reflect.InvocationHandler answers) {
        BaseService plain = TestServices.plain(contract);
        return (BaseService) Proxy.newProxyInstance(BackupListActivityTest.class.getClassLoader(),
                new Class[]{contract, ServiceComponent.class, BaseService.class}, (proxy, method, args) -> {
                    Object answer = answers.invoke(proxy, method, args);
                    return answer != null ? answer : method.invoke(plain, args);
                });
    }

    /**
     * Depth-first search that clicks every TextView whose text equals text, not only the first. A
     * TextView that is not clickable passes the click to its parent view.
     */
    private static void click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            ((View) (root.isClickable() ? root : root.getParent())).performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void listsOpensAndRestoresABackup() throws Exception {
        DocumentLocalBackup backup = new DocumentLocalBackup();
        backup.setDocumentId("d1");
        backup.setDocumentName("Plans");
        backup.setBackupCreateTime(1234L);
        List<Bundle> opened = new ArrayList<>();
        // listBackups answers the one backup. For handleIntent or openDocument, the navigation
        // handler keeps the first argument as a Bundle and returns null, so the plain service
        // still runs.
        app = new ListTestApp(TestServices.plain(ReportService.class),
                service(DocumentBackupService.class, (proxy, method, args) ->
                        method.getName().equals("listBackups") ? Single.just(List.of(backup)) : null),
                service(PageNavigationService.class, (proxy, method, args) -> {
                    if (method.getName().equals("handleIntent") || method.getName().equals("openDocument")) {
                        opened.add((Bundle) args[0]);
                    }
                    return null;
                }));
        // The extra id names the document whose backups the activity lists.
        controller = Robolectric.buildActivity(BackupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BackupListActivity.class).putExtra("id", "d1")).setup();
        RecyclerView list = controller.get().findViewById(R.id.mRvRecentModifiesList);
        // Two children means one header row and the backup row, which sits at index 1.
        ListTestApp.waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("Plans (backup)", ((TextView) row.findViewById(R.id.mTvName)).getText().toString());

        // Tapped, the backup opens in the document page in backup mode.
        row.performClick();
        ListTestApp.waitFor(() -> !opened.isEmpty());
        // The Bundle carries mode "backup" and the backup's creation time under
        // KEY_CREATE_BACKUP_TIME.
        assertEquals("backup", opened.get(0).getString("mode"));
        assertEquals(1234L, opened.get(0).getLong("KEY_CREATE_BACKUP_TIME"));

        // Its menu restores it: the folder picker opens for a backup restore.
        row.findViewById(R.id.mIvMore).performClick();
        // The menu opens as a dialog, so the wait lasts until ShadowDialog has one.
        ListTestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Move");
        // getNextStartedActivity returns the Intent the activity started, here the folder picker.
        Intent picker = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FolderSelectorActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("KEY_IS_FOR_BACKUP", false));
    }
}
