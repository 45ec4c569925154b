/*
 * Checks the proxy entry points with and without a redirect handle. With no handle, the proxy runs
 * its own body and returns a plain Object. With CommonMossControl installed and id 1 registered,
 * the call is routed to the interpreter.
 */
package com.bytedance.moss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bytedance.inline.moss.InlineProxy;
import com.bytedance.moss.executor.ExecutorRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MossProxyTest {
    private static Object proxy1() {
        // a virtual call on "abcd" with one int argument
        return InlineProxy.inlineMethodProxy1("abcd", true, new Object[]{3}, new Class[]{int.class}, int.class);
    }

    @After
    public void tearDown() {
        // Both the handle and the registry are static and shared by every test in the run, so they
        // are cleared to let later tests start unpatched.
        InlineProxy.changeQuickRedirect = null;
        ExecutorRegistry.getRegistry().remove("1");
    }

    @Test
    public void withoutHandleTheOwnBodyRuns() {
        // With a null handle, iS reports false, and the caller keeps its own body.
        assertFalse(MossProxy.iS(new Object[]{1}, this, null, false, 9100, new Class[]{int.class}, int.class));
        assertEquals(Object.class, proxy1().getClass());
    }

    @Test
    public void patchedCallReturnsWhatTheInterpreterComputed() throws Exception {
        PatchMethods.register(1, 1,
                "InvokeVirtualMethodInstruction invoke-virtual {ps:[],pts:[],cn:'java.lang.String',mName:'length',to:'p0',rt:'int',rv:'v0'}",
                "ArithmeticHandler add-int {ps:['v0','v0','p1']}",
                "ReturnInstruction2 return {ps:['v0']}");
        InlineProxy.changeQuickRedirect = new CommonMossControl();
        // The program calls length on p0, "abcd", giving 4, and adds p1, which is 3, so the result
        // is 7.
        assertEquals(7, proxy1());
        // id 2 has no patch: the handle declines the key and proxy 2's own body runs
        assertEquals(Object.class, InlineProxy.inlineMethodProxy2("abcd", true, new Object[]{3}, new Class[]{int.class}, int.class).getClass());
    }
}
