package com.evtedor.app.list.foldercover.beans

import androidx.annotation.Keep

/** The server's folder covers (`/v3/api/list/get_folder_bgimg`): groups, each with its images. */
@Keep
data class CoverResponse(var groups: MutableList<GroupBean>? = null)
