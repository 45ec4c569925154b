/*
 * Callbacks the presenter uses to show or clear a tag submission's result.
 */
package com.evtedor.app.personal.view;

import com.evtedor.app.facade.mvp.MvpView;

public interface PersonalView extends MvpView {
    void showPersonalInfo(String name, String content);

    void clearPersonalInfo();
}
