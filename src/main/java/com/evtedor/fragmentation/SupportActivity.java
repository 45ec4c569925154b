/*
 * Base activity that forwards lifecycle, touch, back and animator handling to a SupportDelegate
 * built with the activity itself. Each override first checks a MossProxy hook. Otherwise it calls
 * the superclass and the delegate in a fixed order: super before the delegate on create and
 * post-create, and the delegate before super on destroy. Back presses never reach the superclass.
 */
package com.evtedor.fragmentation;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.fragmentation.anim.FragmentAnimatorProvider;

public class SupportActivity extends AppCompatActivity implements SupportHost {
    public static IMoss mossInstance;

    /**
     * Created with this activity during field initialisation, before onCreate, and never replaced;
     * getSupportDelegate returns this same object.
     */
    final SupportDelegate supportDelegate = new SupportDelegate(this);

    @Override // com.evtedor.fragmentation.SupportHost
    public final SupportDelegate getSupportDelegate() {
        return supportDelegate;
    }

    @Override 
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossInstance, false, 7832, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossInstance, false, 7832, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            // Runs after super.onCreate, so the activity's own setup is done before the delegate
            // initialises.
            supportDelegate.onCreate(savedInstanceState);
        }
    }

    @Override 
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossInstance, false, 7833, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossInstance, false, 7833, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onPostCreate(savedInstanceState);
            supportDelegate.onPostCreate(savedInstanceState);
        }
    }

    @Override 
    public void onDestroy() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 7834, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 7834, new Class[0], Void.TYPE);
        } else {
            // Delegate teardown runs before super.onDestroy, the reverse of the creation order.
            supportDelegate.onDestroy();
            super.onDestroy();
        }
    }

    @Override 
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (MossProxy.iS(new Object[]{ev}, this, mossInstance, false, 7835, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{ev}, this, mossInstance, false, 7835, new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        // If the delegate claims the event, super.dispatchTouchEvent is skipped and the views
        // never see it; otherwise the result of normal dispatch is returned.
        if (supportDelegate.handleTouchEvent() || super.dispatchTouchEvent(ev)) {
            return true;
        }
        return false;
    }

    @Override 
    public final void onBackPressed() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 7836, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 7836, new Class[0], Void.TYPE);
        } else {
            // super.onBackPressed is never called; the delegate handles back navigation entirely.
            supportDelegate.onBackPressed();
        }
    }

    @Override 
    public final void popBackStack() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 7837, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossInstance, false, 7837, new Class[0], Void.TYPE);
        } else {
            // The SupportHost pop maps to popTopFragment on the delegate.
            supportDelegate.popTopFragment();
        }
    }

    @Override // com.evtedor.fragmentation.SupportHost
    public final FragmentAnimatorProvider getFragmentAnimator() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 7838, new Class[0], FragmentAnimatorProvider.class)) {
            return (FragmentAnimatorProvider) MossProxy.aD(new Object[0], this, mossInstance, false, 7838, new Class[0], FragmentAnimatorProvider.class);
        }
        return supportDelegate.getFragmentAnimator();
    }

    /**
     * Unlike getFragmentAnimator, which returns the delegate's current animator, this returns
     * whatever onCreateFragmentAnimator produces.
     */
    @Override // com.evtedor.fragmentation.SupportHost
    public final FragmentAnimatorProvider getDefaultFragmentAnimator() {
        if (MossProxy.iS(new Object[0], this, mossInstance, false, 7840, new Class[0], FragmentAnimatorProvider.class)) {
            return (FragmentAnimatorProvider) MossProxy.aD(new Object[0], this, mossInstance, false, 7840, new Class[0], FragmentAnimatorProvider.class);
        }
        return supportDelegate.onCreateFragmentAnimator();
    }

    /**
     * Calls the superclass method chosen by the hash code of methodName, casting args[0] to the
     * type that method needs; any other name returns null without calling anything.
     */
    private Object proxySuper294d(String methodName, Object[] args) {
        switch (methodName.hashCode()) {
            case -2089388958: 
                return new Boolean(super.dispatchTouchEvent((MotionEvent) args[0]));
            case -1965464390: 
                super.onDestroy();
                return null;
            case -1605830808: 
                super.onPostCreate((Bundle) args[0]);
                return null;
            case -151319751: 
                super.onCreate((Bundle) args[0]);
                return null;
            default:
                return null;
        }
    }
}
