/*
 * Sorts a mutable list of Template in place by one of three keys: name through a string comparator
 * from LocaleCollator, or creation or last-use time, each with larger time values first. The three
 * entry points live on the companion object Sorter, and each picks a comparator class nested
 * inside it. The two time comparators hold no state and are shared through their INSTANCE fields,
 * while NameComparator wraps whatever string comparator it is given. Every entry point and compare
 * method first checks MossProxy.iS with its own id and, on true, takes MossProxy.aD's result
 * instead of running its body.
 */
package com.evtedor.app.list.template.util

import com.bytedance.moss.IMoss
import com.bytedance.moss.MossProxy
import com.evtedor.app.contract.template.bean.Template
import com.evtedor.app.facade.collation.LocaleCollator

/**
 * Only holds the Sorter companion; it declares no instance members.
 */
class TemplateSorter {

    companion object Sorter {

        /**
         * Slot read by the three sort functions; each nested comparator declares its own
         * changeQuickRedirect.
         */
        @JvmField
        var changeQuickRedirect: IMoss? = null

        fun sortByName(resultList: MutableList<Template>) {
            if (MossProxy.iS(
                    arrayOf<Any?>(resultList), this, changeQuickRedirect, false,
                    4283, arrayOf<Class<*>>(MutableList::class.java), Void.TYPE
                )
            ) {
                MossProxy.aD(
                    arrayOf<Any?>(resultList),
                    this,
                    changeQuickRedirect,
                    false,
                    4283,
                    arrayOf<Class<*>>(MutableList::class.java),
                    Void.TYPE
                )
                return
            }

            // A comparator is requested from LocaleCollator on every call rather than kept, then
            // wrapped so it compares Template.name values.
            val comparator = LocaleCollator.getComparator(true)
            // sortWith is stable and reorders the caller's list in place, so templates whose names
            // compare equal keep their current relative order.
            resultList.sortWith(NameComparator(comparator))
        }

        fun sortByCreateTime(resultList: MutableList<Template>) {
            if (MossProxy.iS(
                    arrayOf<Any?>(resultList),
                    this,
                    changeQuickRedirect,
                    false,
                    4284, arrayOf<Class<*>>(MutableList::class.java),
                    Void.TYPE
                )
            ) {
                MossProxy.aD(
                    arrayOf<Any?>(resultList),
                    this,
                    changeQuickRedirect,
                    false,
                    4284, arrayOf<Class<*>>(MutableList::class.java),
                    Void.TYPE
                )
                return
            }
            // Reuses the one shared comparator; ties on createTime keep their incoming order
            // because the sort is stable.
            resultList.sortWith(CreateTimeComparator.INSTANCE)
        }

        fun sortByUseTime(resultList: MutableList<Template>) {
            if (MossProxy.iS(
                    arrayOf<Any?>(resultList), this, changeQuickRedirect, false,
                    4285, arrayOf<Class<*>>(MutableList::class.java), Void.TYPE
                )
            ) {
                MossProxy.aD(
                    arrayOf<Any?>(resultList),
                    this,
                    changeQuickRedirect,
                    false,
                    4285, arrayOf<Class<*>>(MutableList::class.java),
                    Void.TYPE
                )
                return
            }
            // Same pattern with UseTimeComparator; the list is reordered in place and nothing is
            // returned.
            resultList.sortWith(UseTimeComparator.INSTANCE)
        }

        /**
         * 模版名称排序
         */
        class NameComparator(private val comparator: Comparator<in String>) : Comparator<Template> {
            /**
             * Two checks run in order, ids 4288 then 4289: the first declares Object parameter
             * types and the second Template types, and whichever returns true first supplies the
             * result through MossProxy.aD.
             */
            override fun compare(t1: Template, t2: Template): Int {
                if (MossProxy.iS(
                        arrayOf<Any?>(t1, t2), this, changeQuickRedirect, false, 4288,
                        arrayOf<Class<*>>(Any::class.java, Any::class.java), Int::class.java
                    )
                ) {
                    return MossProxy.aD(
                        arrayOf<Any?>(t1, t2),
                        this,
                        changeQuickRedirect,
                        false,
                        4288,
                        arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        Int::class.java
                    ) as Int
                }
                if (MossProxy.iS(
                        arrayOf<Any?>(t1, t2), this, changeQuickRedirect, false, 4289,
                        arrayOf<Class<*>>(Template::class.java, Template::class.java), Int::class.java
                    )
                ) {
                    return MossProxy.aD(
                        arrayOf<Any?>(t1, t2),
                        this,
                        changeQuickRedirect,
                        false,
                        4289,
                        arrayOf<Class<*>>(Template::class.java, Template::class.java),
                        Int::class.java
                    ) as Int
                }

                // Only the names reach the wrapped comparator, so two templates with equal names
                // compare as 0 whatever their other fields hold.
                return comparator.compare(t1.name, t2.name)
            }

            /**
             * NameComparator's own static slot, read by both checks in compare.
             */
            companion object {
                @JvmField
                var changeQuickRedirect: IMoss? = null
            }
        }

        /**
         * 创建时间排序
         */

        class CreateTimeComparator : Comparator<Template> {

            /**
             * Same two-step check as NameComparator, with ids 4286 and 4287.
             */
            override fun compare(t1: Template, t2: Template): Int {
                if (MossProxy.iS(
                        arrayOf<Any?>(t1, t2), this, changeQuickRedirect, false, 4286,
                        arrayOf<Class<*>>(Any::class.java, Any::class.java), Int::class.java
                    )
                ) {
                    return MossProxy.aD(
                        arrayOf<Any?>(t1, t2),
                        this,
                        changeQuickRedirect,
                        false,
                        4286,
                        arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        Int::class.java
                    ) as Int
                }
                if (MossProxy.iS(
                        arrayOf<Any?>(t1, t2), this, changeQuickRedirect, false, 4287,
                        arrayOf<Class<*>>(Template::class.java, Template::class.java), Int::class.java
                    )
                ) {
                    return MossProxy.aD(
                        arrayOf<Any?>(t1, t2),
                        this,
                        changeQuickRedirect,
                        false,
                        4287,
                        arrayOf<Class<*>>(Template::class.java, Template::class.java),
                        Int::class.java
                    ) as Int
                }

                // Operands are swapped: t2's time is tested against t1's, which orders larger
                // createTime values first. Example: t1 = 200 and t2 = 100 gives 100 < 200, so -1
                // and t1 sorts ahead of t2; equal times give 0.
                val createTime = t2.createTime
                val createTime1 = t1.createTime
                return when {
                    createTime < createTime1 -> -1
                    createTime == createTime1 -> 0
                    else -> 1
                }
            }

            companion object {
                @JvmField
                var changeQuickRedirect: IMoss? = null
                /**
                 * The class holds no fields, so this one instance serves every sortByCreateTime
                 * call.
                 */
                @JvmField
                val INSTANCE = CreateTimeComparator()
            }
        }

        class UseTimeComparator : Comparator<Template> {

            /**
             * Same two-step check, with ids 4290 and 4291.
             */
            override fun compare(t1: Template, t2: Template): Int {
                if (MossProxy.iS(
                        arrayOf<Any?>(t1, t2), this, changeQuickRedirect, false, 4290,
                        arrayOf<Class<*>>(Any::class.java, Any::class.java), Int::class.java
                    )
                ) {
                    return MossProxy.aD(
                        arrayOf<Any?>(t1, t2),
                        this,
                        changeQuickRedirect,
                        false,
                        4290,
                        arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        Int::class.java
                    ) as Int
                }
                if (MossProxy.iS(
                        arrayOf<Any?>(t1, t2), this, changeQuickRedirect, false, 4291,
                        arrayOf<Class<*>>(Template::class.java, Template::class.java), Int::class.java
                    )
                ) {
                    return MossProxy.aD(
                        arrayOf<Any?>(t1, t2),
                        this,
                        changeQuickRedirect,
                        false,
                        4291,
                        arrayOf<Class<*>>(Template::class.java, Template::class.java),
                        Int::class.java
                    ) as Int
                }

                // Same swapped comparison as CreateTimeComparator, so larger useTime values come
                // first; e.g. t1 = 50 and t2 = 80 gives 80 < 50 false and not equal, so 1 and t2
                // sorts ahead of t1.
                val useTime = t2.useTime
                val useTime1 = t1.useTime
                return when {
                    useTime < useTime1 -> -1
                    useTime == useTime1 -> 0
                    else -> 1
                }
            }

            companion object {
                @JvmField
                var changeQuickRedirect: IMoss? = null
                /**
                 * Shared instance used by sortByUseTime; the comparator keeps no state between
                 * calls.
                 */
                @JvmField
                val INSTANCE = UseTimeComparator()
            }
        }

    }
}
