/*
 * Declares the list_template experiment. Its value is a ListTemplate holding one int, template,
 * which starts at 0.
 */
package com.evtedor.app.contract.abtest;

import androidx.annotation.Keep;

import com.bytedance.dataplatform.Experiment;

@Experiment(
    key = "list_template",
    name = "创建模版广告位实验",
    methodName = "list_template",
    desc = "创建模版广告位",
    owner = "owner-a@team.example")
public final class ListTemplateExperiments extends com.bytedance.dataplatform.b_2<ListTemplateExperiments.ListTemplate> {

    @Keep
    public static class ListTemplate {

        public int template = 0;
    }
}
