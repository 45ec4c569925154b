/*
 * IConsumer stub built for a ConsumerHolder, holding that holder and a
 * ConsumerHolder.ConsumerCallback.
 */
package com.bytedance.ee.bear.service.remote;

import android.os.RemoteException;

public class ConsumerHolder$1 extends IConsumer.Stub {
    final /* synthetic */ ConsumerHolder this$0;
    final /* synthetic */ ConsumerHolder.ConsumerCallback val$consumerOnCreate;

    ConsumerHolder$1(ConsumerHolder consumerHolder, String str, ConsumerHolder.ConsumerCallback consumerCallback) {
        // The Stub constructor attaches this object under the descriptor suffixed with str, so
        // lookups made in the same process with the same tag return it directly.
        super(str);
        this.this$0 = consumerHolder;

        this.val$consumerOnCreate = consumerCallback;
    }

    @Override
    public void onResult(Object value) throws RemoteException {
    }

    @Override
    public void onError(String msg) throws RemoteException {
        new Exception(msg);
    }
}
