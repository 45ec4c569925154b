/*
 * Wraps the id of a created document as a JSBody; toString shows just that id.
 */
package com.evtedor.app.list.beans

import androidx.annotation.Keep
import com.evtedor.app.contract.rnbridge.JSBody

@Keep
class CreateDocResponse(
    val docId: String
) : JSBody() {
    override fun toString(): String {
        return "CreateDocResponse(docId='$docId')"
    }
}
