/*
 * Groups two integer-code annotations for document metadata. Each keeps its codes in private
 * companion fields and exposes only some of them through getter functions. DocumentEntity defaults
 * its type to DocCreateType's unknown code, and FolderEntity marks folderType with FolderType.
 */
package com.evtedor.app.contract.docmeta

class MetaFieldDefine {

    @Retention(AnnotationRetention.SOURCE)
    @Target(
        AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER  // 注解目标是field和参数
    )
    annotation class DocCreateType {

        companion object {
            private var UNKNOWN: Int = -1
            private var DEFAULT: Int = 0
            private var TYPE_ONE: Int = 1
            private var TYPE_TWO: Int = 2
            private var TYPE_THREE: Int = 3
            private var TYPE_FOUR: Int = 4
            private var TYPE_FIVE: Int = 5
            fun getUnknownValue(): Int {
                return UNKNOWN
            }

            fun getDefaultValue(): Int {
                return DEFAULT
            }

            /**
             * Returns 5, so the codes defined here run from -1 (unknown) through 0 (default) up to
             * 5.
             */
            fun getMaxValue(): Int {
                return TYPE_FIVE
            }

        }
    }

    /**
     * Unlike DocCreateType, this annotation is kept at runtime, so it stays readable by reflection
     * on FolderEntity.folderType.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class FolderType {

        companion object {
            private var UNKNOWN: Int = 0
            private var TYPE_NORMAL: Int = 1
            fun getUnknownValue(): Int {
                return UNKNOWN
            }
        }
    }
}
