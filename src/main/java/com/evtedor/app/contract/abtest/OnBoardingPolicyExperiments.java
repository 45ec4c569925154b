/*
 * Declares the deprecated onboarding_policy experiment. Its value is an OnBoardingPolicy holding
 * one int, policy, which starts at 0.
 */
package com.evtedor.app.contract.abtest;

import androidx.annotation.Keep;

import com.bytedance.dataplatform.Experiment;

@Deprecated
@Experiment(
    key = "onboarding_policy",
    name = "新手教程首页文案实验",
    methodName = "onboarding_policy",
    desc = "新手教程首页文案实验",
    owner = "owner-a@team.example")
public final class OnBoardingPolicyExperiments extends com.bytedance.dataplatform.b_2<OnBoardingPolicyExperiments.OnBoardingPolicy> {

    @Keep
    public static class OnBoardingPolicy {

        public int policy = 0;
    }
}
