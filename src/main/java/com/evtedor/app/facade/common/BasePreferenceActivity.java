/*
 * PreferenceActivity base that builds its own ServiceContainer over a fresh ServiceLocator each
 * time an instance is constructed.
 */
package com.evtedor.app.facade.common;

import android.preference.PreferenceActivity;

import com.bytedance.ee.bear.service.ServiceContainer;
import com.bytedance.ee.bear.service.ServiceLocator;

public class BasePreferenceActivity extends PreferenceActivity {

    private ServiceContainer serviceContainer = new ServiceContainer(new ServiceLocator());

}
