/*
 * Gathers three template lists for a create panel and pushes them to a TemplateCreateView.
 * attachView looks up TemplateService and registers as its listener, and detachView unregisters
 * it. loadTemplates dereferences that service, so it needs attachView to have found one first. It
 * merges three service Singles, each mapped by a nested Function that writes a presenter field as
 * a side effect and returns true, then hands all three fields to the view on the UI scheduler.
 * onTemplatesChanged rebuilds the two per-user lists and shows them again with the cached
 * recommendations, and each list of items holds at most six entries.
 */
package com.evtedor.app.list.template.create

import android.text.TextUtils
import com.bytedance.ee.bear.thread.SchedulerProvider
import com.evtedor.app.contract.template.TemplateService
import com.evtedor.app.contract.template.bean.CateGory
import com.evtedor.app.contract.template.bean.CategoryBundle
import com.evtedor.app.contract.template.bean.Template
import com.evtedor.app.contract.template.bean.TemplateItemEntity
import com.evtedor.app.contract.template.bean.TemplateItemGroup
import com.evtedor.app.contract.template.bean.TemplatecateGory
import com.evtedor.app.facade.mvp.BasePresenter
import com.evtedor.app.list.template.util.TemplateItemMapper
import com.evtedor.app.list.template.util.TemplateSorter
import com.evtedor.app.util.AppLogger
import com.evtedor.app.util.flags.AppSettingsManager
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.Collections

class BottomCreatePresenter : BasePresenter<TemplateCreateView>(), TemplateService.TemplateListener {

    private var templateService: TemplateService? = null
    /**
     * These cached results are shared by the map steps and onTemplatesChanged, and showTemplates
     * always receives all three together, so a list not yet loaded is passed as null.
     */
    private var myTemplates: ArrayList<TemplateItemEntity>? = null
    private var usedTemplates: ArrayList<TemplateItemEntity>? = null
    private var recommendTemplates: ArrayList<TemplateItemGroup>? = null

    /**
     * Holds the "templateSort" preference read by buildMyItems.
     */
    private val keyValueStore: AppSettingsManager = AppSettingsManager()

    override fun attachView(view: TemplateCreateView) {
        super.attachView(view)
        // The service may be absent; registration is then skipped, and loadTemplates requires it
        // to be non-null.
        templateService = view.findService(TemplateService::class.java)
        if (templateService != null) {
            templateService!!.addTemplateListener(this)
        }
    }

    fun loadTemplates() {
        view.showLoading()
        val myList: Single<Any>
        val recentList: Single<Any>
        val recommendList: Single<Any>
        AppLogger.logDebug(TAG, "getRecentTemplates")
        // Each mapper stores its list in a field and emits true, so the merged stream carries only
        // completion signals and the data is read back from the fields.
        recentList = templateService!!.builtinTemplates.map(UsedTemplatesMapper(this))
        AppLogger.logDebug(TAG, "getPersonalTemplates")
        myList = templateService!!.recentTemplates.map(PersonalTemplatesMapper(this))
        AppLogger.logDebug(TAG, "getRecommendTemplates")
        recommendList = templateService!!.templateSummary.map(RecommendTemplatesMapper(this))
        // merge emits once per Single, so the success block can run up to three times, each time
        // showing whatever fields have been filled so far; the map steps run before observeOn, so
        // they are not placed on the UI scheduler.
        addDisposable(
            Single.merge(recentList, myList, recommendList)
            .observeOn(SchedulerProvider.getUiScheduler())
            .subscribe({
                AppLogger.logWarning(
                    TAG, "getTemplateList suc " +
                        " myTemplates size:" + (myTemplates?.size ?: 0) +
                        "usedTemplates size:" + (usedTemplates?.size ?: 0) +
                        "recommendTemplates size:" + (recommendTemplates?.size ?: 0)
                )
                getView(this)?.showTemplates(
                    myTemplates,
                    usedTemplates,
                    recommendTemplates
                )
            }, {
                // The first failing Single ends the merged stream, so results of Singles that have
                // not emitted yet never reach the view.
                AppLogger.logInfo(TAG,"getTemplateList err",it)
                getView(this@BottomCreatePresenter)!!.initPresenter()
            })
        )
    }

    override fun detachView() {
        super.detachView()
        if (templateService != null) {
            templateService!!.removeTemplateListener(this)
        }
    }

    override fun onTemplatesChanged(
        recentList: ArrayList<Template>,
        personalList: ArrayList<Template>
    ) {
        AppLogger.logWarning(
            TAG,"onPersonalDataChange recentList size : " +
                recentList.size + " personalList size : " + personalList.size
        )
        // Replaces both per-user lists from the pushed data while keeping the last loaded
        // recommendations.
        usedTemplates = buildUsedItems(recentList)
        myTemplates = buildMyItems(personalList)
        getView(this)?.showTemplates(
            myTemplates,
            usedTemplates,
            recommendTemplates
        )
    }

    private fun buildUsedItems(templates: ArrayList<Template>): ArrayList<TemplateItemEntity>? {
        var usedList: ArrayList<TemplateItemEntity>? = null
        if (templates.size > 0) {
            usedList = ArrayList()
            // Orders by use time, then maps only the first min(size, Max_Item_Count) entries: 9
            // templates yield 6 items, and an empty input yields null rather than an empty list.
            TemplateSorter.sortByUseTime(templates)
            for (i in 0 until (if (templates.size > Max_Item_Count) Max_Item_Count else templates.size)) {
                usedList.add(TemplateItemMapper.toItemEntity(templates[i]))
            }
        }
        return usedList
    }

    private fun buildMyItems(templates: ArrayList<Template>): ArrayList<TemplateItemEntity>? {
        var myList: ArrayList<TemplateItemEntity>? = null
        if (templates.size > 0) {
            myList = ArrayList()
            // "createTime", which is also the default when nothing is stored, sorts by creation
            // time; any other stored value sorts by name.
            val sortType =
                keyValueStore.getValue("templateSort", "createTime")
            if (TextUtils.equals(sortType, "createTime")
            ) {
                TemplateSorter.sortByCreateTime(templates)
            } else {
                TemplateSorter.sortByName(templates)
            }
            for (i in 0 until if (templates.size > Max_Item_Count) Max_Item_Count else templates.size) {
                myList.add(TemplateItemMapper.toItemEntity(templates[i]))
            }
        }
        return myList
    }

    /**
     * The emission is cast to ArrayList<Template>; a value of another class throws
     * ClassCastException inside map, which reaches the error handler of loadTemplates.
     */
    class PersonalTemplatesMapper(private val presenter: BottomCreatePresenter) : Function<Any, Any> {
        override fun apply(t: Any): Any {
            val recentList = t as ArrayList<Template>
            presenter.myTemplates = mapMyTemplates(presenter, recentList)
            return true
        }
    }

    class UsedTemplatesMapper(private val presenter: BottomCreatePresenter) : Function<Any, Any> {
        override fun apply(t: Any): Any {
            val personalList = t as ArrayList<Template>
            presenter.usedTemplates = mapUsedTemplates(presenter, personalList)
            return true
        }
    }

    /**
     * Turns the bundle's categories and their template lists into display groups, storing null
     * when no group results.
     */
    class RecommendTemplatesMapper(private val presenter: BottomCreatePresenter) :
        Function<Any, Any> {
        override fun apply(categoryBundle: Any): Any {
            val result = categoryBundle as CategoryBundle
            presenter.recommendTemplates =
                buildCategoryTemplates(presenter, result.categories,
                    result.templateCategories
                )
            return true
        }
    }

    private companion object {
        private const val Max_Item_Count: Int = 6 //显示数量
        private const val TAG: String = "BottomCreatePresenter"

        private fun getView(presenter: BottomCreatePresenter): TemplateCreateView? {
            return presenter.view
        }

        private fun buildCategoryTemplates(
            presenter: BottomCreatePresenter,
            categories: ArrayList<CateGory>,
            templateCategories: ArrayList<TemplatecateGory>
        ): ArrayList<TemplateItemGroup>? {
            //对于每一个category，排序取top6
            val recommendTemplates: ArrayList<TemplateItemGroup> = ArrayList()
            var sortedTemplates: ArrayList<TemplateItemEntity>
            // Categories are sorted by their natural order when there are two or more, and only
            // those with isShowNew produce a group.
            if (categories.size > 0) {
                if (categories.size > 1) {
                    Collections.sort(categories)
                }
                for (cate in categories) {
                    if (cate.isShowNew) {
                        // The first template category whose categoryId matches is used and later
                        // matches are ignored; a category with no match adds no group.
                        loop@ for (templateCate in templateCategories) {
                            if (templateCate.categoryId == cate.id) {
                                sortedTemplates = mapRecommendTemplates(
                                    presenter,
                                    templateCate.items
                                )
                                recommendTemplates.add(
                                    TemplateItemGroup(
                                        cate.id.toString(), cate.name, sortedTemplates
                                    )
                                )
                                break@loop
                            }
                        }
                    }
                }
            }
            // Null, not an empty list, tells the view there are no recommendation groups.
            return if (recommendTemplates.size == 0) null else recommendTemplates
        }

        private fun mapRecommendTemplates(
            presenter: BottomCreatePresenter,
            templates: ArrayList<Template>
        ): ArrayList<TemplateItemEntity> {
            val recommendList: ArrayList<TemplateItemEntity> = ArrayList()
            for (temp in templates) {
                recommendList.add(TemplateItemMapper.toItemEntity(temp))
            }
            if (recommendList.size > 0) {
                // Items are put in newest-first order, then cut to six; copying the subList into a
                // new ArrayList keeps the result independent of the longer list.
                recommendList.sortWith(TemplateTimeComparator.INSTANCE)
                if (recommendList.size > Max_Item_Count) {
                    return ArrayList(recommendList.subList(0, Max_Item_Count))
                }
            }
            return recommendList
        }

        private fun mapUsedTemplates(
            presenter: BottomCreatePresenter,
            templates: ArrayList<Template>
        ): ArrayList<TemplateItemEntity>? {
            // Reuses the same use-time sort and six-item cap as onTemplatesChanged.
            return presenter.buildUsedItems(templates)
        }

        private fun mapMyTemplates(
            presenter: BottomCreatePresenter,
            templates: ArrayList<Template>
        ): ArrayList<TemplateItemEntity>? {
            return presenter.buildMyItems(templates)
        }

    }

    /**
     * Orders item entities by createTime descending: times 300 and 100 compare as -1, so 300 comes
     * first, and equal times compare as 0. Both arguments are cast, so only TemplateItemEntity
     * values may be compared.
     */
    class TemplateTimeComparator
    private constructor() : Comparator<Any> {
        override fun compare(e1: Any, e2: Any): Int {
            val t1 = e1 as TemplateItemEntity
            val t2 = e2 as TemplateItemEntity
            return if (t1.createTime > t2.createTime) -1 else if (t1.createTime < t2.createTime) 1 else 0
        }

        companion object {
            /**
             * Single shared instance, since the constructor is private.
             */
            val INSTANCE = TemplateTimeComparator()
        }
    }
}
