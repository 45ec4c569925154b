/*
 * Calls the RN message handlers directly, each with a param object and an Answer callback, against
 * the database opened by DataBaseManager.init. Collaborative data is saved as a list, read by
 * fileId with an optional dataId, and deleted by fileId. Order data is stored through
 * DeleteOrderDataHandler and removed through DeleteOrderHandler. GetDocMetaHandler reads a
 * DocumentRecord's name. Each ask blocks until the handler answers, so the steps of a test run
 * strictly in order.
 */
package com.evtedor.common_app_lib.serviceimpl.rn.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtedor.app.contract.rnbridge.NativeResponse;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.database.filemeta.model.DocumentRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RnHandlersTest {

    /** The answer a handler gives JS: a response body, or a failure text. */
    private static final class Answer implements RNBridgeService.ResponseCallback {
        /**
         * Either callback counts the latch down, so ask returns on success and failure alike.
         */
        final CountDownLatch done = new CountDownLatch(1);
        Object body;
        String failure;

        public void onResponse(NativeResponse message) {
            body = message.body;
            done.countDown();
        }

        public void onFailure(String error) {
            failure = error;
            done.countDown();
        }
    }

    @SuppressWarnings("unchecked")
    private static Answer ask(RNBridgeService.MessageHandler handler, Object param) throws InterruptedException {
        Answer answer = new Answer();
        handler.handle(param, answer);
        assertTrue(answer.done.await(5, TimeUnit.SECONDS));
        return answer;
    }

    private static CollaborativeDataStoreParam data(String fileId, String type, String dataId, String content) {
        CollaborativeDataStoreParam param = new CollaborativeDataStoreParam();
        param.fileId = fileId;
        param.type = type;
        param.dataId = dataId;
        param.content = content;
        return param;
    }

    @Before
    public void openStores() {
        DataBaseManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void collaborativeDataIsSavedReadByItsFieldsAndDeleted() throws Exception {
        ask(new CollaborativeSaveDataHandler(), Arrays.asList(
                data("f1", "outline", "d1", "first"), data("f1", "outline", "d2", "second"), data("f2", "outline", "d1", "other")));

        // Matching fileId f1 and dataId d2 with a null type finds only the second record and
        // leaves out both d1 records. The stored type comes back with it.
        List<CollaborativeGetDataBody> found = (List<CollaborativeGetDataBody>) ask(new CollaborativeGetDataHandler(),
                data("f1", null, "d2", null)).body;
        assertEquals(1, found.size());
        assertEquals("second", found.get(0).content);
        assertEquals("outline", found.get(0).type);

        // Deleting by fileId f1 alone clears both of its records, while the one under f2 remains.
        ask(new CollaborativeDeleteDataHandler(), data("f1", null, null, null));
        assertEquals(0, ((List<?>) ask(new CollaborativeGetDataHandler(), data("f1", null, null, null)).body).size());
        assertEquals(1, ((List<?>) ask(new CollaborativeGetDataHandler(), data("f2", null, null, null)).body).size());
        // An empty list is refused with the failure "param is empty" instead of being answered.
        assertEquals("param is empty", ask(new CollaborativeSaveDataHandler(), Arrays.asList()).failure);
    }

    @Test
    public void ordersAreSavedReadAndDeleted() throws Exception {
        assertEquals("success", ask(new DeleteOrderDataHandler(), new OrderDataEntity("o1", "receipt", "t1")).body);
        // A query with all fields null returns every stored order, here only the one just saved.
        assertEquals(Arrays.asList(new OrderDataEntity("o1", "receipt", "t1")),
                ask(new GetOrderDataHandler(), new OrderDataEntity(null, null, null)).body);
        // A null second field makes the handler fail with "param is null".
        assertEquals("param is null", ask(new DeleteOrderDataHandler(), new OrderDataEntity("o2", null, "t2")).failure);

        assertEquals("success", ask(new DeleteOrderHandler(), new OrderDataEntity("o1", null, null)).body);
        assertEquals(0, ((List<?>) ask(new GetOrderDataHandler(), new OrderDataEntity("o1", null, null)).body).size());
        // A second delete of o1 fails with "order not exist", because the first delete removed it.
        assertEquals("order not exist", ask(new DeleteOrderHandler(), new OrderDataEntity("o1", null, null)).failure);
    }

    @Test
    public void docMetaAnswersTheTitleOrUntitled() throws Exception {
        // blockingGet waits for the transaction, so the record doc-1 exists before the handler
        // queries it.
        DataBaseManager.runOnDefaultRealm(realm -> {
            realm.executeTransaction(r -> r.createObject(DocumentRecord.class, "doc-1").setName("Notes"));
            return true;
        }).blockingGet();
        GetDocMetaHandler handler = new GetDocMetaHandler(RuntimeEnvironment.getApplication());

        assertEquals("Notes", ((GetDocMetaBody) ask(handler, new GetDocMetaParam("doc-1")).body).getTitle());
        // An unknown id answers "Untitled", while a null fileId fails with "fileId is empty".
        assertEquals("Untitled", ((GetDocMetaBody) ask(handler, new GetDocMetaParam("missing")).body).getTitle());
        assertEquals("fileId is empty", ask(handler, new GetDocMetaParam(null)).failure);
    }
}
