/*
 * Picks one of four page strategies from the page type and the modify flag. Every strategy gets
 * the same context, ViewHolder and presenter, so they all act on one screen.
 */
package com.evtedor.setting.account.modifypassword.strategy

import android.content.Context
import com.evtedor.app.contract.setting.PageType
import com.evtedor.setting.account.modifypassword.ModifyPasswordActivity
import com.evtedor.setting.account.modifypassword.ModifyPasswordPresenter

/**
 * 页面策略工厂
 * 根据页面类型创建对应的策略
 */
class StrategyFactory(
    private val context: Context,
    private val viewsHolder: ModifyPasswordActivity.ViewHolder,
    private val presenter: ModifyPasswordPresenter
) {
   

    /**
     * 根据页面类型创建策略
     */
    fun createStrategy(@PageType pageType: Int, isModify: Boolean): PasswordPageStrategy {
        // Type 2 yields the document strategies and type 1 the login ones, with isModify choosing
        // the variant. For example, pageType = 1 with isModify = false gives SetLoginPwdStrategy.
        // Any other type throws an IllegalArgumentException that names the value.
        return when (pageType) {
            2 -> {
                if (isModify) {
                    // 修改文档密码页面
                    ModifyDocPwdStrategy(context, viewsHolder, presenter)
                } else {
                    // 设置文档密码页面
                    SetDocPwdStrategy(context, viewsHolder, presenter)
                }
            }

            1 -> {
                if (isModify) {
                    // 修改登录密码页面
                    ModifyLoginPwdStrategy(context, viewsHolder, presenter)
                } else {
                    // 设置登录密码页面
                    SetLoginPwdStrategy(context, viewsHolder, presenter)
                }
            }

            else -> throw IllegalArgumentException("unknown page type $pageType")
        }
    }
}
