/*
 * Holds the shared fields of a list entry as mutable properties with zero or empty defaults. It
 * turns its integer flags into Booleans and defines value equality over every field. The class is
 * open so other beans can extend it, and @Keep stops code shrinking from removing or renaming it.
 */
package com.evtedor.app.list.beans

import androidx.annotation.Keep

@Keep
open class BaseListItemBean {
    var createTime: Long = 0L
    var deleteTime: Long = 0L
    var deleted: Int = 0
    var encrypted: Int = 0
    var metaChanged: Boolean = false
    var metaVersion: Long = 0L
    var starIndex: Int = 0
    var stared: Int = 0
    var updateTime: Long = 0L
    var userId: Long = 0L
    var version: Long = 0L
    var commitClient: String = ""
    var folderId: String = ""
    var id: String = ""
    var name: String = ""

    /**
     * Any nonzero value counts as deleted, so deleted = 2 returns true.
     */
    fun getDeletedBoolean(): Boolean {
        return deleted != 0
    }

    /**
     * Only exactly 1 counts, so encrypted = 2 returns false, unlike the nonzero test for deleted.
     */
    fun getEncryptedBoolean(): Boolean {
        return encrypted == 1
    }

    /**
     * Uses the same exact-1 rule: stared = 2 returns false.
     */
    fun getStaredBoolean(): Boolean {
        return stared == 1
    }

    /**
     * Compares all fifteen properties. The runtime classes must match exactly, so a subclass
     * instance never equals a plain BaseListItemBean, even when every field is the same.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BaseListItemBean

        if (commitClient != other.commitClient) return false
        if (createTime != other.createTime) return false
        if (deleted != other.deleted) return false
        if (deleteTime != other.deleteTime) return false
        if (encrypted != other.encrypted) return false
        if (folderId != other.folderId) return false
        if (id != other.id) return false
        if (metaVersion != other.metaVersion) return false
        if (name != other.name) return false
        if (stared != other.stared) return false
        if (starIndex != other.starIndex) return false
        if (updateTime != other.updateTime) return false
        if (userId != other.userId) return false
        if (version != other.version) return false
        if (metaChanged != other.metaChanged) return false

        return true
    }

    /**
     * Mixes in the same fifteen fields that equals compares, so equal beans hash alike. Every
     * field is a var, so changing one after the bean is stored in a hash set or used as a map key
     * changes its hash.
     */
    override fun hashCode(): Int {
        var result = commitClient.hashCode()
        result = 31 * result + createTime.hashCode()
        result = 31 * result + deleted
        result = 31 * result + deleteTime.hashCode()
        result = 31 * result + encrypted
        result = 31 * result + folderId.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + metaVersion.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + stared
        result = 31 * result + starIndex
        result = 31 * result + updateTime.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + metaChanged.hashCode()
        return result
    }
}
