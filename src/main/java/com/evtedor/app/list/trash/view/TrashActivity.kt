/*
 * Hosts the recycle-bin screen: it sets the layout and loads a TrashFragment as the root fragment,
 * titled with the localized recycle-bin string.
 */
package com.evtedor.app.list.trash.view

import android.os.Bundle
import com.evtedor.app.contract.skinsupport.AppSkinService
import com.evtedor.app.facade.fragmentation.BaseFragmentationActivity
import com.evtedor.app.list.R

@AppSkinService.Skinable
class TrashActivity : BaseFragmentationActivity() {

    override fun postCreate(savedInstanceState: Bundle?) {
        super.postCreate(savedInstanceState)
        setContentView(R.layout.list_activity_trash)
        val title = getString(R.string.MubuNative_List_RecycleBin)
        // Loading is skipped when a TrashFragment is already present, so a second copy is not
        // added on top of it.
        if (findFragment(TrashFragment::class.java) == null) {
            loadRootFragment(R.id.mFragmentContainer, TrashFragment.newInstance(title, "0", 0))
        }
    }

}
