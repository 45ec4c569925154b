/*
 * Declares the zoom_in_click_times experiment. Its value is a plain Integer rather than a holder
 * class like the list_template and onboarding_policy experiments.
 */
package com.evtedor.app.contract.abtest;

import com.bytedance.dataplatform.Experiment;
import com.bytedance.moss.IMoss;

@Experiment(
    key = "zoom_in_click_times",
    name = "示例应用新版本注册确定下钻方式",
    methodName = "zoom_in_click_times",
    desc = "示例应用新版本注册确定下钻方式",
    owner = "owner-b@team.example")
public final class ZoomInClickTimesExperiment extends com.bytedance.dataplatform.b_2<Integer> {

    public static IMoss mossStub;
}
