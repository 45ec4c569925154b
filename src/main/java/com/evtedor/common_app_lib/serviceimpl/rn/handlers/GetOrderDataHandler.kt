/*
 * Reads stored in-app purchase transactions and returns them over the bridge as a list of
 * OrderDataEntity objects. handle runs OrderDataQuery through DataBaseManager.runOnDefaultRealm,
 * OrderDataMapper unwraps the emitted RealmResult into the list, and GetOrderDataSuccessConsumer
 * sends that list. Errors go to GetOrderDataErrorConsumer, which forwards the throwable's message.
 */
package com.evtedor.common_app_lib.serviceimpl.rn.handlers

import com.evtedor.app.contract.rnbridge.NativeResponse
import com.evtedor.app.contract.rnbridge.RNBridgeService
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.IAPTransaction
import com.evtedor.app.util.AppLogger
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.realm.Realm

class GetOrderDataHandler : RNBridgeService.MessageHandler<OrderDataEntity>() {
    override fun handle(entity: OrderDataEntity?, callback: RNBridgeService.ResponseCallback?) {
        // Only a null entity is rejected here; an entity whose orderId is null is a request for
        // every transaction.
        if (entity == null) {
            AppLogger.logError("DeleteOrderData", "param is null")
            callback!!.onFailure("param is null")
            return
        }
        DataBaseManager.runOnDefaultRealm(OrderDataQuery(entity)).map(OrderDataMapper).subscribe(GetOrderDataSuccessConsumer(callback), GetOrderDataErrorConsumer(callback))
    }

    class GetOrderDataSuccessConsumer(private val callback: RNBridgeService.ResponseCallback?) :
            Consumer<Any?> {
        override fun accept(result: Any?) {
            // The entries are the OrderDataEntity objects built by OrderDataQuery.
            val list = result as List<*>
            callback?.onResponse(NativeResponse(list))
        }
    }

    class GetOrderDataErrorConsumer(private val callback: RNBridgeService.ResponseCallback?) : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            AppLogger.logInfo("GetOrderDataHandler", error)
            callback?.onFailure(error.message)
        }
    }


    /**
     * Unwraps the DataBaseManager.RealmResult emitted by createSingle into the list built by
     * OrderDataQuery.
     */
    object OrderDataMapper : Function<Any, List<*>?> {
        override fun apply(o: Any): List<*>? {
            val result = o as DataBaseManager.RealmResult<*>
            val objects = result.value as List<*>?
            return objects
        }
    }

    internal class OrderDataQuery constructor(private val entity: OrderDataEntity) : DataBaseManager.RealmTask<List<OrderDataEntity>> {
        override fun call(realm: Realm): List<OrderDataEntity> {
            val results: List<IAPTransaction>
            val orderDataList = ArrayList<OrderDataEntity>()
            // A null orderId selects all stored transactions; any other value keeps only exact
            // matches, which may be none and then gives an empty list.
            if (entity.orderId == null) {
                results = realm.where(IAPTransaction::class.java).findAll()
            } else {
                results = realm.where(IAPTransaction::class.java).equalTo("orderId", entity.orderId).findAll()
            }
            // Each result is copied into a new OrderDataEntity made from its orderId, receipt and
            // transaction id, so the stream carries these new objects rather than the Realm
            // results themselves.
            for (transaction in results) {
                val orderData = OrderDataEntity(transaction.orderId, transaction.transactionReceipt, transaction.transactionId)
                orderDataList.add(orderData)
            }
            return orderDataList
        }

    }

    companion object
}
