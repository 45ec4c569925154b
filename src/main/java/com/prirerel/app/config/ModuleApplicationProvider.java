/*
 * Lists the Application objects of the app's submodules, creating them afresh on each
 * provideApplications call.
 */
package com.prirerel.app.config;

import android.app.Application;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.launcher.ApplicationProvider;
import com.prirerel.app.AppModuleApplication;

/**
 * 告诉APP的子 Module 里有哪些 Application
 * 如果需要引入一个新的Application放这里！
 */
public class ModuleApplicationProvider implements ApplicationProvider {

    public static IMoss changeQuickRedirect;

    @Override
    public Application[] provideApplications() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9212, new Class[0], Application[].class)) {
            return (Application[]) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9212, new Class[0], Application[].class);
        }
        // The app module comes first, then the editor. The array and both Application objects are
        // new on every call, so a caller holding an earlier array has different instances.
        return new Application[]{
                new AppModuleApplication(),
                new com.evtedor.app.editor.EditorApplication()
        };
    }
}
