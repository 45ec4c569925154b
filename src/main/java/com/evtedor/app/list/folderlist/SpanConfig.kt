package com.evtedor.app.list.folderlist

/*
 * 列表展示列数配置
 */

// 网格列表列数
var spanCount = 2
