/*
 * Holds the fixed set of file extensions the app accepts, exposed as a static getter for Java
 * callers.
 */
package com.evtedor.app.contract.filetype

object SupportedFileTypes {
    private val supportedTypes = setOf("xmind", "mm", "opml")

    @JvmStatic
    val SupportedTypes: Set<String>
        get() = supportedTypes
}
