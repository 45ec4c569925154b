/*
 * Round-trips a ResourceModel through the Room offline resource DAO: insertAll, then findByFileId,
 * then delete, then a lookup that finds nothing. Every DAO call goes through off(), which runs it
 * on a new background executor and waits for the result.
 */
package com.evtedor.app.facade.web.resource.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineDatabaseTest {
    /** Room refuses the main thread, as the web interceptor's callers never use it. */
    private static <T> T off(Callable<T> call) throws Exception {
        // get() blocks the test until the call ends and rethrows any failure wrapped in an
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void storesAResourceAndFindsItByFileId() throws Exception {
        OfflineResourceDao dao = OfflineDatabase.Companion.getInstance(RuntimeEnvironment.getApplication())
                .offlineResourceDao();
        ResourceModel model = new ResourceModel();
        model.setFileId("img-1");
        model.setDocId("doc-1");
        model.setNetUrl("https://example.invalid/a.png");
        model.setLocalPath("/data/a.png");
        model.setResType("image");
        List<ResourceModel> list = new ArrayList<>(Collections.singletonList(model));
        // insertAll answers the generated row ids, one per model in list order.
        List<Long> ids = off(() -> dao.insertAll(list));

        ResourceModel found = off(() -> dao.findByFileId("img-1"));
        assertEquals("/data/a.png", found.getLocalPath());
        assertEquals("https://example.invalid/a.png", found.getNetUrl());
        // The id returned by the insert equals the found row's resId, so resId holds the generated
        // key.
        assertEquals((long) ids.get(0), found.getResId());

        // delete returns nothing, so the lambda returns null to fit Callable.
        off(() -> { dao.delete(found); return null; });
        // After the delete, findByFileId answers null rather than throwing.
        assertNull(off(() -> dao.findByFileId("img-1")));
    }
}
