/*
 * Profile tab that picks one profile screen when onTabCreated runs and adds it to R.id.container
 * if that fragment type is not present yet. When InfoProvideService.isRemove() is true it uses
 * ProfileFragment; otherwise the current account decides between the anonymous and the regular
 * profile screen. Incoming intents are ignored.
 */
package com.evtedor.common_app_lib.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.facade.common.IntentListener;
import com.evtedor.app.main.tab.TabFragment;
import com.evtedor.common_app_lib.R;
import com.evtedor.setting.profile.AnonymousProfileFragment;
import com.evtedor.setting.profile.ProfileFragment2;

public class ProfileTabFragment extends TabFragment implements IntentListener {

    @Override
    public final void onTabCreated(@Nullable Bundle savedInstanceState) {
        super.onTabCreated(savedInstanceState);
        // isRemove takes priority over the account check: when it is true, the account is never
        // read.
        boolean isRemove = findService(InfoProvideService.class).isRemove();
        if(isRemove){
            if (findFragment(com.evtedor.setting.profile.ProfileFragment.class) == null) {
                addFragment(R.id.container, com.evtedor.setting.profile.ProfileFragment.newInstance());
            }
        }else {
            // Example: with isRemove false, an anonymous account gets AnonymousProfileFragment and
            // any other account gets ProfileFragment2.
            if (findService(AccountService.class).getCurrentAccount().isAnonymUser()) {
                if (findFragment(AnonymousProfileFragment.class) == null) {
                    addFragment(R.id.container, AnonymousProfileFragment.newInstance());
                }
            } else {
                if (findFragment(ProfileFragment2.class) == null) {
                    addFragment(R.id.container, ProfileFragment2.newInstance());
                }
            }
        }
    }


    /**
     * Only forwards to TabFragment; result and permission callbacks get no handling of their own
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void handleNewIntent(Intent intent) {
        // 此页面不处理传入的 Intent
    }
}
