/*
 * Deletes the stored in-app purchase transaction that matches an order id and reports the outcome
 * over the React Native bridge callback. handle checks the id first, then runs
 * DeleteOrderTransaction through DataBaseManager.runOnDefaultRealm. Success answers with
 * "success"; any error thrown while it runs, a missing order included, reaches the callback as a
 * failure message through DeleteOrderErrorConsumer.
 */
package com.evtedor.common_app_lib.serviceimpl.rn.handlers

import android.text.TextUtils
import com.evtedor.app.contract.rnbridge.NativeResponse
import com.evtedor.app.contract.rnbridge.RNBridgeService
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.IAPTransaction
import com.evtedor.app.util.AppLogger
import io.reactivex.functions.Consumer
import io.realm.Realm

class DeleteOrderHandler : RNBridgeService.MessageHandler<OrderDataEntity>() {
    override fun handle(entity: OrderDataEntity?, callback: RNBridgeService.ResponseCallback?) {
        // The safe call turns a null entity into a null id, so this one check rejects a null
        // entity, a null orderId and an empty orderId; such requests fail at once without reaching
        // the database.
        if (TextUtils.isEmpty(entity?.orderId)) {
            AppLogger.logError("DeleteOrderData", "param is null or orderId is null")
            callback!!.onFailure("param is null or orderId is null")
            return
        }
        // The check above guarantees entity is non-null here.
        DataBaseManager.runOnDefaultRealm(DeleteOrderTransaction(entity!!, callback)).subscribe(
            DeleteOrderSuccessConsumer(callback), DeleteOrderErrorConsumer(callback)
        )
    }

    class DeleteOrderSuccessConsumer(private val callback: RNBridgeService.ResponseCallback?) :
            Consumer<Any?> {
        override fun accept(ignored: Any?) {
            callback?.onResponse(NativeResponse("success"))
        }
    }

    class DeleteOrderErrorConsumer(private val callback: RNBridgeService.ResponseCallback?) : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            AppLogger.logInfo("DeleteOrderData", error)
            callback?.onFailure(error.message)
        }
    }

    class DeleteOrderTransaction(private val entity: OrderDataEntity, private val callback: RNBridgeService.ResponseCallback?) : DataBaseManager.RealmTask<Unit?> {

        override fun call(realm: Realm): Unit? {
            // findFirst takes only one match, so if several transactions share an orderId, one
            // call deletes just one of them.
            val transaction =
                realm.where(IAPTransaction::class.java).equalTo("orderId", entity.orderId).findFirst()
            // A missing order is thrown to the error consumer, which reports it to the callback.
            if (transaction == null) {
                AppLogger.logError("DeleteOrderData", "orderId: " + entity.orderId + " is not exist")
                throw IllegalStateException("order not exist")
            }
            // Realm accepts writes only inside a write transaction, so the delete is wrapped;
            // returning Unit gives the stream a value for the success consumer.
            realm.executeTransaction(Realm.Transaction { transaction.deleteFromRealm() })
            return Unit
        }
    }

    companion object
}
