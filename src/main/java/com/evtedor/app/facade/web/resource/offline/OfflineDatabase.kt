/*
 * Room database holding the offline resource table, reached through one shared instance.
 * getInstance uses double-checked locking: the volatile field lets callers skip the lock once the
 * instance exists, and the synchronized block checks again so only one thread builds it. The
 * database is built from the application context, so no Activity is held.
 */
package com.evtedor.app.facade.web.resource.offline

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [ResourceModel::class], version = 1, exportSchema = false)
abstract class OfflineDatabase : RoomDatabase() {
    abstract fun offlineResourceDao(): OfflineResourceDao

    companion object {
        @Volatile
        private var instance: OfflineDatabase? = null

        fun getInstance(context: Context): OfflineDatabase {
            if (instance != null) return instance as OfflineDatabase
            synchronized(this) {
                instance = instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    OfflineDatabase::class.java,
                    "offlineData.db"
                ).build()
                return instance as OfflineDatabase
            }
        }
    }
}
