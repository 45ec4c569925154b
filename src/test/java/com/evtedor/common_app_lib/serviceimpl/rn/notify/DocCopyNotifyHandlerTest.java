/*
 * Checks that a doc-copy notification first refreshes doc meta and then reports an event carrying
 * both doc ids and the code. The handler gets recording proxies for both services, and the proxies
 * share one call list.
 */
package com.evtedor.common_app_lib.serviceimpl.rn.notify;

import static org.junit.Assert.assertEquals;

import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.docmeta.DocMetaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocCopyNotifyHandlerTest {

    /** A service that records the calls made on it. */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, List<String> calls) {
        // Every interface call on the proxy appends the method name, plus its arguments as a list
        // when there are any, and returns null. Because both proxies share the list, its order is
        // the order of calls across the two services.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : java.util.Arrays.asList(args)));
            return null;
        });
    }

    @Test
    public void docCopyRefreshesMetaAndReportsTheCopy() {
        List<String> calls = new ArrayList<>();
        new DocCopyNotifyHandler(recorder(DocMetaService.class, calls), recorder(ReportService.class, calls))
                .accept(new DocCopyParam(2, "old-1", "new-1"));

        assertEquals("refreshDocMeta", calls.get(0));
        assertEquals("reportEvent[dev_exception_create_doc_copy, {old_docId=old-1, new_docId=new-1, code=2}]", calls.get(1));
    }
}
