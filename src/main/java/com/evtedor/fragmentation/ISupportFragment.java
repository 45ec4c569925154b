/*
 * Contract a fragment meets to be driven by this fragmentation code: receiving results and new
 * bundles, lazy view setup, visibility and root queries, and exposing its SupportFragmentDelegate
 * and animator. FragmentTransactionBuilder uses getSupportDelegate to pass animation settings.
 */
package com.evtedor.fragmentation;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evtedor.fragmentation.anim.FragmentAnimatorProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ISupportFragment {

    @Retention(RetentionPolicy.SOURCE)
    @interface LaunchMode {
    }

    void getResult(int requestCode, int resultCode, Bundle data);

    void initFragmentBackground(@Nullable Bundle bundle);

    void onLazyInitView(@Nullable Bundle bundle);

    void onNewBundle(Bundle bundle);

    boolean isSupportVisible();

    boolean isRoot();

    SupportFragmentDelegate getSupportDelegate();

    void onEnterAnimationEnd();

    void onPause();

    FragmentAnimatorProvider getFragmentAnimator();

}
