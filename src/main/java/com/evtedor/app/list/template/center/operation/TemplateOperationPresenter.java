/*
 * Presenter for the template operation sheet; it adds nothing to BasePresenter.
 */
package com.evtedor.app.list.template.center.operation;

import com.evtedor.app.facade.mvp.BasePresenter;

public class TemplateOperationPresenter extends BasePresenter<Object> {

}
