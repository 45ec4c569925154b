/*
 * Holds a Realm record of an order id, a transaction receipt and a transaction id, all three
 * required strings, with orderId as the primary key. Each public accessor routes as in Folder:
 * MossProxy.iS, given the shared mossHandle and a number of its own, decides whether MossProxy.aD
 * answers. Otherwise the one-letter accessors d, e and f, or storeOrderId, touch the fields.
 */
package com.evtedor.app.database.filemeta.model;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import io.realm.RealmObject;
import io.realm.com_evtedor_app_database_filemeta_model_IAPTransactionRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

public class IAPTransaction extends RealmObject implements com_evtedor_app_database_filemeta_model_IAPTransactionRealmProxyInterface {
    /**
     * Separate from the handles on the other model classes, but likewise shared by every instance
     * and passed to each MossProxy call here.
     */
    public static IMoss mossHandle;
    /**
     * Primary key; like the two fields below it is required, so Realm will not store it as null.
     */
    @PrimaryKey
    @Required
    private String orderId;
    @Required
    private String transactionReceipt;
    @Required
    private String transactionId;

    /**
     * Seeds no defaults, so a new instance holds null in all three required fields until their
     * setters run.
     */
    public IAPTransaction() {
        // Realm proxies set up their object context before any field is written
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public final String getOrderId() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 497, new Class[0], String.class)) {
            return (String)MossProxy.aD(new Object[0], this, mossHandle, false, 497, new Class[0], String.class);
        } else {
            return this.d();
        }
    }

    public final void setOrderId(String orderId) {
        if (MossProxy.iS(new Object[]{orderId}, this, mossHandle, false, 498, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{orderId}, this, mossHandle, false, 498, new Class[]{String.class}, Void.TYPE);
        } else {
            this.storeOrderId(orderId);
        }
    }

    public final String getTransactionReceipt() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 499, new Class[0], String.class)) {
            return (String)MossProxy.aD(new Object[0], this, mossHandle, false, 499, new Class[0], String.class);
        } else {
            return this.e();
        }
    }

    public final void setTransactionReceipt(String transactionReceipt) {
        if (MossProxy.iS(new Object[]{transactionReceipt}, this, mossHandle, false, 500, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{transactionReceipt}, this, mossHandle, false, 500, new Class[]{String.class}, Void.TYPE);
        } else {
            // e and f are overloaded: without an argument they read transactionReceipt and
            // transactionId, and with a String they write them.
            this.e(transactionReceipt);
        }
    }

    public final String getTransactionId() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 501, new Class[0], String.class)) {
            return (String)MossProxy.aD(new Object[0], this, mossHandle, false, 501, new Class[0], String.class);
        } else {
            return this.f();
        }
    }

    public final void setTransactionId(String transactionId) {
        if (MossProxy.iS(new Object[]{transactionId}, this, mossHandle, false, 502, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{transactionId}, this, mossHandle, false, 502, new Class[]{String.class}, Void.TYPE);
        } else {
            this.f(transactionId);
        }
    }

    /**
     * Reads through d, e and f, and prints the receipt in full; a fresh instance prints
     * orderId='null', transactionReceipt='null', transactionId='null'.
     */
    public String toString() {
        return MossProxy.iS(new Object[0], this, mossHandle, false, 503, new Class[0], String.class) ? (String)MossProxy.aD(new Object[0], this, mossHandle, false, 503, new Class[0], String.class) : "IAPTransaction{orderId=\'" + this.d() + "\', transactionReceipt=\'" + this.e() + "\', transactionId=\'" + this.f() + "\'" + '}';
    }

    @Override
    public String d() {
        return this.orderId;
    }

    public void storeOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String e() {
        return this.transactionReceipt;
    }

    @Override
    public void e(String transactionReceipt) {
        this.transactionReceipt = transactionReceipt;
    }

    @Override
    public String f() {
        return this.transactionId;
    }

    @Override
    public void f(String transactionId) {
        this.transactionId = transactionId;
    }
}
