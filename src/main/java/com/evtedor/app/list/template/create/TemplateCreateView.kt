package com.evtedor.app.list.template.create

import com.evtedor.app.contract.template.bean.TemplateItemEntity
import com.evtedor.app.contract.template.bean.TemplateItemGroup
import com.evtedor.app.facade.mvp.MvpView

interface TemplateCreateView: MvpView {

    fun getServiceContainer()

    fun initPresenter()

    /**
     * Every group is nullable, so implementations must cope with a missing list.
     */
    fun showTemplates(myTemplates: ArrayList<TemplateItemEntity>?,
                      recentlyUsedTemplates: ArrayList<TemplateItemEntity>?,
                      recommendTemplates: ArrayList<TemplateItemGroup>?)
}
