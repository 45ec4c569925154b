/*
 * Room data access for offline resource rows. It looks rows up by fileId. It batch inserts,
 * replacing any row with the same resId. Update and both deletes match rows by primary key.
 */
package com.evtedor.app.facade.web.resource.offline

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface OfflineResourceDao {

    /**
     * fileId is not the key, so several rows may match; the result is null when none do.
     */
    @Query("SELECT * FROM resourceModel WHERE fileId = :fileId")
    fun findByFileId(fileId: String): ResourceModel?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: MutableList<ResourceModel>): MutableList<Long>?

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(model: ResourceModel)

    @Delete
    fun deleteAll(list: MutableList<ResourceModel>): Int?

    @Delete
    fun delete(model: ResourceModel)

}
