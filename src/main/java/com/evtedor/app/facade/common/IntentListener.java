/*
 * Receives new intents that BaseActivity forwards to its top-level fragments.
 */
package com.evtedor.app.facade.common;

import android.content.Intent;

public interface IntentListener {

    void handleNewIntent(Intent intent);
}
