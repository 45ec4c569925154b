/*
 * Sets the keyboard-lock flag on one DocumentRecord found by id and keeps a one-shot undo.
 * observeDocuments runs LockKeyboardTransaction on the default Realm, which finds the row, writes
 * the flag inside a Realm transaction and, only on success, stores an undo operation. The mapper
 * turns the emitted result into a Boolean. observeDirty replays that stored undo once and then
 * clears it.
 */
package com.evtedor.common_app_lib.serviceimpl.docmeta.encrypt

import com.evtedor.app.contract.docmeta.Operation
import com.evtedor.app.database.DataBaseManager
import com.evtedor.app.database.filemeta.model.DocumentRecord
import com.evtedor.app.util.AppLogger
import io.reactivex.Single
import io.reactivex.functions.Function
import io.realm.Realm

class LockKeyboardOperation(private val id: String,
                            private val locked: Boolean) : Operation {
    // Restores the previous lock state; set after a successful update and used once by observeDirty()
    private var revertOp: LockKeyboardOperation? = null

    override fun observeDocuments(): Single<Boolean> {
        AppLogger.logWarning("DocMeta->SetDocumentLockKeyboard", "id: $id locked: $locked")

        return DataBaseManager.runOnDefaultRealm(LockKeyboardTransaction())
            .map(LockKeyboardResultMapper.instance)
    }

    private inner class LockKeyboardTransaction : DataBaseManager.RealmTask<Any> {
        override fun call(realm: Realm): Any {
            val document = realm.where(DocumentRecord::class.java)
                .equalTo("id", id).findFirst()
            // A missing row returns false before any write, and revertOp is left unchanged.
            if (document == null) {
                AppLogger.logError("DocMeta->SetDocumentLockKeyboard", "targetDocument is null")

                return false

            }
            realm.executeTransaction(LockKeyboardWriteBlock(document))

            // The undo writes the opposite of the requested flag: locking with true gives an undo
            // that writes false, whatever the flag was before the write.
            revertOp = LockKeyboardOperation(id,!locked)
            return true
        }

        private inner class LockKeyboardWriteBlock(private val record: DocumentRecord) : Realm.Transaction {
            override fun execute(realm: Realm) {
                record.isLockKeyboardSwitch = locked
            }
        }
    }

    private class LockKeyboardResultMapper private constructor() : Function<Any, Boolean> {

        @Throws(Exception::class)
        override fun apply(o: Any): Boolean {
            // Unchecked casts: an item that is not a RealmResult, or a value that is not a
            // Boolean, throws ClassCastException and fails the Single.
            val result = o as DataBaseManager.RealmResult<*>
            return result.getValue() as Boolean
        }

        companion object {
            val instance = LockKeyboardResultMapper()
        }
    }

    override fun observeDirty(): Single<Boolean> {
        AppLogger.logWarning("DocMeta->SetDocumentLockKeyboard", "mRevertOp : ${revertOp == null}")
        val observable = if (revertOp != null) {
            revertOp!!.observeDocuments()
        } else {
            Single.just(false)
        }
        // Cleared even when already null, so a repeat call without a new successful
        // observeDocuments emits false.
        revertOp = null
        return observable
    }

}
