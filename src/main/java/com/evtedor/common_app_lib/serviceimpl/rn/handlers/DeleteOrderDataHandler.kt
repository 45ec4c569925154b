/*
 * Checks an order payload sent over the bridge and upserts it as an IAPTransaction row in the
 * default Realm. It then reports the result back through the response callback. handle rejects a
 * null payload or any empty field at once with onFailure. Otherwise it copies the three fields
 * into a new record, wraps it in SaveOrderDataTransaction and subscribes the success and error
 * consumers. The reply to the caller therefore comes asynchronously from those consumers, not from
 * handle.
 */
package com.evtedor.common_app_lib.serviceimpl.rn.handlers

import android.text.TextUtils
import com.evtedor.app.contract.rnbridge.NativeResponse
import com.evtedor.app.contract.rnbridge.RNBridgeService
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.IAPTransaction
import com.evtedor.app.util.AppLogger
import io.realm.Realm
import io.reactivex.functions.Consumer

class DeleteOrderDataHandler : RNBridgeService.MessageHandler<OrderDataEntity>() {


    override fun handle(data: OrderDataEntity?, responseCallback: RNBridgeService.ResponseCallback?) {
        // TextUtils.isEmpty treats null and "" alike, so a payload with any missing field never
        // reaches the database.
        if (data == null ||
                TextUtils.isEmpty(data.orderId) ||
                TextUtils.isEmpty(data.transactionId) ||
                TextUtils.isEmpty(data.transactionReceipt)) {
            AppLogger.logError("DeleteOrderData", "param is null")
            responseCallback?.onFailure("param is null")
            return
        }
        val iapTransactionSaved = IAPTransaction()
        iapTransactionSaved.orderId = data.orderId
        iapTransactionSaved.transactionId = data.transactionId
        iapTransactionSaved.transactionReceipt = data.transactionReceipt
        // No database work starts until subscribe is called.
        DataBaseManager.runOnDefaultRealm(SaveOrderDataTransaction(iapTransactionSaved))
                .subscribe(SaveOrderDataSuccessConsumer(responseCallback),
                        SaveOrderDataErrorConsumer(responseCallback))
    }


    class SaveOrderDataTransaction(private val transaction: IAPTransaction)
        : DataBaseManager.RealmTask<Unit> {
        override fun call(realm: Realm) {
            realm.executeTransaction(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    // copyToRealmOrUpdate replaces an existing row that has the same primary key
                    // instead of adding a second one.
                    realm.copyToRealmOrUpdate(transaction)
                }
            })
        }
    }

    class SaveOrderDataSuccessConsumer(private val callback: RNBridgeService.ResponseCallback?)
        : Consumer<DataBaseManager.RealmResult<Unit>> {
        override fun accept(t: DataBaseManager.RealmResult<Unit>) {
            callback?.onResponse(NativeResponse("success"))
        }
    }

    class SaveOrderDataErrorConsumer(private val callback: RNBridgeService.ResponseCallback?)
        : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            AppLogger.logInfo("SaveOrderDataHandler", t)
            // t.message can be null, and it is passed on unchanged.
            callback?.onFailure(t.message)
        }
    }
}
