package com.evtedor.app.facade.web.resource.offline

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "resourceModel")
class ResourceModel {
    /**
     * resId 0 lets Room assign a new id on insert; a nonzero resId with REPLACE overwrites that
     * row.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "resId")
    var resId: Long = 0                //资源ID

    @ColumnInfo(name = "resSize")
    var resSize: Long = 0              //资源大小

    @ColumnInfo(name = "createTime")
    var createTime: Long = 0           //创建时间

    /**
     * No unique index on fileId, so one document can have many rows.
     */
    @ColumnInfo(name = "fileId")
    var fileId: String = ""            //文档id

    @ColumnInfo(name = "docId")
    var docId: String = ""             //资源id

    @ColumnInfo(name = "netUrl")
    var netUrl: String = ""            //资源的网络链接

    @ColumnInfo(name = "localPath")
    var localPath: String = ""         //资源本地路径

    @ColumnInfo(name = "resType")
    var resType: String = ""           //资源类型

    @ColumnInfo(name = "resName")
    var resName: String = ""           //资源名字
}
