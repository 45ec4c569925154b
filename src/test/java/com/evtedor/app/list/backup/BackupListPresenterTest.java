/*
 * BackupListPresenter receives three backups of d1 from a proxy DocumentBackupService, and the
 * test captures the list it hands to showDocumentList. That list is then rendered through
 * BackupListAdapter in a laid-out RecyclerView, and each row's text is read. Rows with an mTvName
 * view are backups; the others are section headers read as TextViews themselves. The expected
 * order puts the two newer backups under "Recent changes" and the oldest under "Last closed".
 */
package com.evtedor.app.list.backup;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.backup.DocumentBackupService;
import com.evtedor.app.contract.backup2.DocumentLocalBackup;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.list.ListTestApp;
import com.evtedor.app.list.R;
import com.evtedor.app.list.beans.DocumentBean;

import io.reactivex.Single;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupListPresenterTest {

    /**
     * All backups share document id d1 and name Plans; created is the backup time, which is all
     * that tells them apart.
     */
    private static DocumentLocalBackup backup(String name, long created) {
        DocumentLocalBackup backup = new DocumentLocalBackup();
        backup.setDocumentId("d1");
        backup.setDocumentName(name);
        backup.setBackupCreateTime(created);
        return backup;
    }

    @Test
    public void listsADocumentsBackupsUnderRecentChangesAndLastClosed() {
        // The local backup store holds three backups of the document, newest first.
        List<DocumentLocalBackup> stored = List.of(backup("Plans", 3), backup("Plans", 2), backup("Plans", 1));
        // The proxy answers every method by its first argument: the three stored backups for d1,
        // an empty list for anything else.
        DocumentBackupService backups = (DocumentBackupService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DocumentBackupService.class},
                (proxy, method, args) -> "d1".equals(args[0]) ? Single.just(stored) : Single.just(List.of()));
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<ArrayList<DocumentBean>> shown = new AtomicReference<>();
        BackupListPresenter presenter = new BackupListPresenter(backups, context);
        presenter.attachView(new BackupListView() {
            @Override
            public void showDocumentList(ArrayList<DocumentBean> result) {
                shown.set(result);
            }

            @Override
            public void showError(String message) {
                // An error fails the test at once instead of leaving waitFor to time out.
                throw new AssertionError(message);
            }

            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public <T> T findService(Class<T> serviceClass) {
                // The presenter gets its backup service through the constructor, so no lookup is
                // needed.
                return null;
            }
        });
        // The result arrives asynchronously; waitFor pumps the main looper until showDocumentList
        // has run.
        presenter.fetchFolderList("d1");
        ListTestApp.waitFor(() -> shown.get() != null);

        // The adapter is fed the presenter's list directly, so the check covers the presenter's
        // grouping and the adapter's row types together.
        BackupListAdapter adapter = new BackupListAdapter((InfoProvideService) TestServices.plain(InfoProvideService.class), context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        adapter.updateData(shown.get());
        // An exact 480x800 size gives room for all five rows to be laid out as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.mTvName);
            // Header rows have no mTvName, so the row view itself is read as the TextView.
            rows.add(((TextView) (name != null ? name : row)).getText().toString());
        }
        assertEquals(List.of("Recent changes", "Plans (backup)", "Plans (backup)", "Last closed", "Plans (backup)"), rows);
    }
}
