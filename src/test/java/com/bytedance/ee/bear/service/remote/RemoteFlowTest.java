/*
 * Checks the cross-process paths of the remote service layer by routing every call through a
 * Binder that has no local interface. asInterface must then build a marshalling proxy instead of
 * returning the stub itself. One test sends values and errors from an IFlow to an IConsumer across
 * two such hops. The other writes a BinderHolder to a Parcel, reads it back and drives an
 * IInitCallback through the restored binder.
 */
package com.bytedance.ee.bear.service.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.bytedance.ee.bear.service.IInitCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteFlowTest {

    /** A binder of another process: no local interface, calls only through transact. */
    private static final class RemoteBinder extends Binder {
        /**
         * The real stub whose own onTransact ends up handling every forwarded call.
         */
        private final IBinder target;

        RemoteBinder(IBinder target) {
            this.target = target;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Since this Binder never attaches an interface, queryLocalInterface returns null for
            // it, and callers are forced through transact, as with a binder from another process.
            return target.transact(code, data, reply, flags);
        }
    }

    @Test
    public void flowDeliversValuesAndErrorsToARemoteConsumer() throws Exception {
        List<Object> received = new ArrayList<>();
        // Consumer stub under the name "docs". It records results as received and errors with an
        // "error:" prefix, so the final list shows both kind and order.
        IConsumer.Stub<Object> consumerStub = new IConsumer.Stub<Object>("docs") {
            @Override
            public void onResult(Object result) {
                received.add(result);
            }

            @Override
            public void onError(String what) {
                received.add("error:" + what);
            }
        };
        IFlow.Stub flowStub = new IFlow.Stub("list") {
            @Override
            public void subscribe(ConsumerHolder holder) throws RemoteException {
                // The holder arrives here after being parcelled by the flow proxy, so the consumer
                // it yields is itself a proxy back to consumerStub.
                IConsumer<Object> consumer = holder.getConsumer();
                consumer.onResult(new ArrayList<>(Arrays.asList("a", "b")));
                // A null result must survive marshalling as null and not be dropped or turned into
                // an empty value.
                consumer.onResult(null);
                consumer.onError("offline");
            }
        };

        // The names passed to asInterface match those given to the stubs.
        IFlow flow = IFlow.Stub.asInterface(new RemoteBinder(flowStub), "list");
        IConsumer<Object> consumer = IConsumer.Stub.asInterface(new RemoteBinder(consumerStub), "docs");
        // One subscribe crosses two proxies: into flowStub, then from flowStub back into
        // consumerStub for each callback.
        flow.subscribe(new ConsumerHolder<>("docs", consumer));

        // The list arrives as an equal list after a round trip, and the three calls keep their
        // order.
        assertEquals(Arrays.asList(Arrays.asList("a", "b"), null, "error:offline"), received);
    }

    @Test
    public void binderHolderAndInitCallbackCrossAParcel() throws Exception {
        // A one-element array, because the anonymous stub cannot assign a captured local.
        boolean[] initialised = {false};
        IInitCallback.Stub callbackStub = new IInitCallback.Stub() {
            @Override
            public boolean hasInit() {
                return initialised[0];
            }

            @Override
            public void onInit() {
                initialised[0] = true;
            }
        };
        Parcel parcel = Parcel.obtain();
        new BinderHolder(new RemoteBinder(callbackStub)).writeToParcel(parcel, 0);
        // The parcel must be rewound to the start after writing, or createFromParcel would read
        // from the end and find no data.
        parcel.setDataPosition(0);
        BinderHolder holder = BinderHolder.CREATOR.createFromParcel(parcel);
        // The parcel can be recycled here because the restored holder keeps only the binder
        // reference.
        parcel.recycle();

        // The restored binder is still the RemoteBinder, so these calls go through transact and
        // change the stub's own flag.
        IInitCallback callback = IInitCallback.Stub.asInterface(holder.getBinder());
        assertFalse(callback.hasInit());
        callback.onInit();
        assertTrue(callback.hasInit());
    }
}
