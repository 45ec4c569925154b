package com.evtedor.app.list.template.create

import com.evtedor.app.contract.template.bean.TemplateItemEntity
import com.evtedor.app.contract.template.bean.TemplateItemGroup
import com.evtedor.app.facade.mvp.MvpView

interface TemplateCreateView: MvpView {

    fun getServiceContainer()

    fun initPresenter()

    /** Shown while the three template lists load; the sheets that show no lists keep this empty default. */
    fun showLoading() {}

    /**
     * Every group is nullable, so implementations must cope with a missing list.
     */
    fun showTemplates(myTemplates: ArrayList<TemplateItemEntity>?,
                      recentlyUsedTemplates: ArrayList<TemplateItemEntity>?,
                      recommendTemplates: ArrayList<TemplateItemGroup>?)
}
