/*
 * Keeps one shared Room database of OfflineEntity rows, exposed through offlineDao. getDatabase
 * returns the cached instance or builds it under a lock, and both it and buildDatabase first let
 * MossProxy supply the result instead.
 */
package com.evtedor.app.editor.db.offline

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy

@Database(entities = [OfflineEntity::class], version = 1, exportSchema = false)
abstract class OfflineDatabase : RoomDatabase() {

    abstract fun offlineDao(): OfflineDao

    companion object {
        /**
         * Passed to every MossProxy check and call below.
         */
        @JvmField
        var mossRedirect: IMoss? = null

        /**
         * Volatile so threads reading it outside the lock see a fully built instance.
         */
        @Volatile
        private var INSTANCE: OfflineDatabase? = null

        fun getDatabase(context: Context): OfflineDatabase {
            // Delegates to an installed Moss redirect when one applies
            if (MossProxy.iS(arrayOf<Any>(context), this, mossRedirect, false, 474,
                    arrayOf<Class<*>>(Context::class.java), OfflineDatabase::class.java)) {
                return MossProxy.aD(arrayOf<Any>(context), this, mossRedirect, false, 474,
                    arrayOf<Class<*>>(Context::class.java), OfflineDatabase::class.java) as OfflineDatabase
            }
            return INSTANCE ?: synchronized(this) {
                // Checked again inside the lock so two threads that both saw null build only one
                // database.
                val ins = INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
                ins
            }
        }

        private fun buildDatabase(context: Context): OfflineDatabase {
            // Delegates to an installed Moss redirect when one applies
            if (MossProxy.iS(arrayOf<Any>(context), this, mossRedirect, false, 475,
                    arrayOf<Class<*>>(Context::class.java), OfflineDatabase::class.java)) {
                return MossProxy.aD(arrayOf<Any>(context), this, mossRedirect, false, 475,
                    arrayOf<Class<*>>(Context::class.java), OfflineDatabase::class.java) as OfflineDatabase
            }
            // Uses the application context so the cached singleton never holds a shorter-lived
            // context such as an Activity.
            return Room.databaseBuilder(
                context.applicationContext, OfflineDatabase::class.java, "offlineData.db"
            ).build()
        }
    }

}
