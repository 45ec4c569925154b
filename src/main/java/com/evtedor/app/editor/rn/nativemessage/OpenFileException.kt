/*
 * Runtime exception carrying an open-file error code, shown in its message.
 */
package com.evtedor.app.editor.rn.nativemessage

class OpenFileException(val code: Int) : RuntimeException() {

    override val message: String?
        get() = "open file error: $code"
}
