/*
 * Contract between the profile presenter and its screen: the presenter pushes account, paid
 * status, usage status and advertisement data, and shows or hides a loading dialog, through these
 * callbacks.
 */
package com.evtedor.setting.profile;

import android.content.Context;

import com.evtedor.app.contract.AccountService;
import com.evtedor.app.facade.mvp.MvpView;
import com.evtedor.setting.account.model.GetAdvertisementResponse;
import com.evtedor.setting.account.model.UserUseStatusResponse;

public interface ProfileView extends MvpView {

    /**
     * 显示账号信息
     */
    void showAccount(AccountService.Account account);

    /**
     * 显示vip信息
     */
    void showVipStatus(boolean isPaidUser);

    /**
     * 显示用户使用状态信息
     */
    void showUserUseStatus(UserUseStatusResponse userUseStatusResponse);

    /**
     * 显示广告
     */
    void showAdvertisement(GetAdvertisementResponse getAdvertisementResponse);

    /**
     * 显示加载dialog
     */
    void showLoading();

    /**
     * 隐藏加载dialog
     */
    void hideLoading();

    /**
     * Lets the presenter get a context through the view; a fragment's inherited getContext
     * satisfies it.
     */
    Context getContext();
}
