/*
 * Builds analytics events for template-screen clicks and sends them through the ReportService each
 * caller passes in; the object keeps no state besides its changeQuickRedirect field.
 * reportTemplateClick derives a source label with getTemplateSource and packs it with the status,
 * template id, category and position into the map for client_click_template. The two category
 * methods send one- or two-key maps, while reportTemplateEvent hands its work to a new
 * DocumentAnalyticsReporter. Every method first checks MossProxy.iS with its own id from 4274 to
 * 4278 and, on true, delegates to MossProxy.aD and returns.
 */
package com.evtedor.app.list.template.util

import android.text.TextUtils

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.ReportService
import com.evtedor.app.contract.template.bean.TemplateItemEntity
import com.evtedor.app.facade.tracking.DocumentAnalyticsReporter

object TemplateClickReporter {

    /**
     * Static slot shared by all five methods and passed to every MossProxy call here.
     */
    @JvmField
    var changeQuickRedirect: IMoss? = null

    /**
     * position is a nullable Int, so the check's type array below names the boxed Integer class
     * instead of the primitive int.
     */
    fun reportTemplateClick(
        analyticService: ReportService,
        status: String,
        item: TemplateItemEntity,
        position: Int?
    ) {
        if (MossProxy.iS(
                arrayOf<Any?>(analyticService, status, item, position),
                this,
                changeQuickRedirect,
                false,
                4274,
                arrayOf<Class<*>>(
                    ReportService::class.java,
                    String::class.java,
                    TemplateItemEntity::class.java,
                    Int::class.javaObjectType
                ),
                Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf<Any?>(analyticService, status, item, position),
                this,
                changeQuickRedirect,
                false,
                4274,
                arrayOf<Class<*>>(
                    ReportService::class.java,
                    String::class.java,
                    TemplateItemEntity::class.java,
                    Int::class.javaObjectType
                ),
                Void.TYPE
            )
            return
        }

        // mutableMapOf keeps insertion order, so keys reach reportEvent in the order written here;
        // optional keys are left out entirely rather than mapped to null, which the non-null Any
        // value type requires.
        val params = mutableMapOf<String, Any>().apply {
            this["status"] = status
            // Computed before the optional keys are filled, and passes through getTemplateSource's
            // own check with id 4276.
            val templateSource = getTemplateSource(item)
            // Only a non-null description is sent, under category_id; an empty string is still
            // sent.
            item.description?.let {
                this["category_id"] = it
            }
            // The same label goes under two keys, source and template_category.
            this["source"] = templateSource
            this["template_category"] = templateSource
            this["template_id"] = item.name2
            // Example: position 2 adds template_position = 2, while a null position leaves the key
            // out.
            position?.let {
                this["template_position"] = it
            }
        }
        analyticService.reportEvent("client_click_template", params)
    }

    /**
     * Here position is a non-null Int, so the check's type array names the primitive
     * Int::class.java instead of the boxed class.
     */
    fun reportTemplateEvent(analyticService: ReportService, templateId: String, position: Int) {
        if (MossProxy.iS(
                arrayOf<Any?>(analyticService, templateId, position),
                this,
                changeQuickRedirect,
                false,
                4275, arrayOf<Class<*>>(
                    ReportService::class.java,
                    String::class.java,
                    Int::class.java
                ),
                Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf<Any?>(analyticService, templateId, position),
                this,
                changeQuickRedirect,
                false,
                4275, arrayOf<Class<*>>(
                    ReportService::class.java,
                    String::class.java,
                    Int::class.java
                ),
                Void.TYPE
            )
            return
        }
        // A new reporter wraps the given service on every call; nothing is kept between calls.
        val documentAnalyticsReporter = DocumentAnalyticsReporter(analyticService)
        documentAnalyticsReporter.reportTemplateOpen(
            templateId,
            position
        )
    }

    fun getTemplateSource(item: TemplateItemEntity): String {
        if (MossProxy.iS(
                arrayOf<Any?>(item), this, changeQuickRedirect, false, 4276,
                arrayOf<Class<*>>(TemplateItemEntity::class.java), String::class.java
            )
        ) {
            return MossProxy.aD(
                arrayOf<Any?>(item),
                this,
                changeQuickRedirect,
                false,
                4276,
                arrayOf<Class<*>>(TemplateItemEntity::class.java),
                String::class.java
            ) as String
        }

        // Branches are tried top to bottom: an item whose updateTime converts to the integer 3
        // gets the first label even when its description is empty. Otherwise TextUtils.isEmpty
        // sends both a null and an empty description to the second label, and any other
        // description to the third. Example: updateTime 1 with description "" gives the second
        // label.
        return when {
            item.updateTime.toInt() == 3 -> "Created_by_me"

            TextUtils.isEmpty(item.description) -> "Rencently_used"

            else -> "mubu_recommand"
        }
    }

    /**
     * Sends client_click_template_first_category with target_name as its only key.
     */
    fun reportFirstCategoryClick(analyticService: ReportService, targetName: String) {
        if (MossProxy.iS(
                arrayOf<Any?>(analyticService, targetName), this,
                changeQuickRedirect, false, 4277,
                arrayOf<Class<*>>(ReportService::class.java, String::class.java), Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf<Any?>(analyticService, targetName),
                this,
                changeQuickRedirect,
                false,
                4277,
                arrayOf<Class<*>>(ReportService::class.java, String::class.java),
                Void.TYPE
            )
            return
        }
        analyticService.reportEvent(
            "client_click_template_first_category",
            mutableMapOf<String, Any>().apply {
                this["target_name"] = targetName
            }
        )
    }

    /**
     * Same pattern for the next category level, adding category_id next to target_name in
     * client_click_template_second_category.
     */
    fun reportSecondCategoryClick(
        analyticService: ReportService,
        targetName: String,
        categoryId: String
    ) {
        if (MossProxy.iS(
                arrayOf<Any?>(analyticService, targetName, categoryId),
                this,
                changeQuickRedirect,
                false,
                4278,
                arrayOf<Class<*>>(ReportService::class.java, String::class.java, String::class.java),
                Void.TYPE
            )
        ) {
            MossProxy.aD(
                arrayOf<Any?>(analyticService, targetName, categoryId),
                this,
                changeQuickRedirect,
                false,
                4278,
                arrayOf<Class<*>>(ReportService::class.java, String::class.java, String::class.java),
                Void.TYPE
            )
            return
        }
        analyticService.reportEvent(
            "client_click_template_second_category",
            mutableMapOf<String, Any>().apply {
                this["target_name"] = targetName
                this["category_id"] = categoryId
            }
        )
    }

}
