/*
 * Builds and commits the fragment transactions of one host: starts that add a page over the
 * current one, root loads, side-by-side tab loads, show/hide switches and pops. startTransaction
 * picks the animation set, measures its enter animation and passes that length both to the new
 * fragment's delegate, to delay its entry callback, and to the host delegate, to block touches
 * meanwhile. All commits go through commit, which tolerates a saved state.
 */
package com.evtedor.fragmentation;

import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtedor.fragmentation.anim.FragmentAnimatorProvider;
import com.evtedor.fragmentation.helper.FragmentExceptionHandler;
import com.evtedor.fragmentation.helper.transaction.AnimatorConfig;

import java.util.List;

/**
 * Runs the fragment transactions of one host activity. Every supported fragment is added under its class name,
 * which is also the name of the back stack entry that a start or a root load pushes.
 */
final class TransactionDelegate {
    private final SupportDelegate supportDelegate;
    private final FragmentActivity activity;

    TransactionDelegate(SupportDelegate supportDelegate, FragmentActivity activity) {
        this.supportDelegate = supportDelegate;
        this.activity = activity;
    }

    /**
     * Adds to over from, in from's container, hides from and pushes the change on the back stack. A null from
     * stands for the top fragment of the manager.
     */
    void startTransaction(FragmentManager fragmentManager, ISupportFragment from, ISupportFragment to) {
        Fragment fromFragment = from != null ? (Fragment) from : topFragment(fragmentManager);
        // An empty manager, or one whose supported fragments are all hidden, ends here when no
        // from is given.
        if (fromFragment == null) {
            throw new IllegalStateException("There is no fragment to start " + to + " from");
        }
        AnimatorConfig config = to.getSupportDelegate().animatorConfig;
        FragmentAnimatorProvider animator = to.getFragmentAnimator();
        if (animator == null) {
            // A target that brings no animator takes the host's, which onCreate or
            // getFragmentAnimator has filled.
            animator = supportDelegate.getFragmentAnimator();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int enter;
        // A config with enter set replaces all four animations, even zeros in the others; an enter
        // of 0 keeps the whole animator set.
        if (config != null && config.enter != 0) {
            enter = config.enter;
            transaction.setCustomAnimations(config.enter, config.exit, config.popEnter, config.popExit);
        } else {
            enter = animator.enter;
            transaction.setCustomAnimations(animator.enter, animator.exit, animator.popEnter, animator.popExit);
        }
        // An enter resource of 300 ms gives 300 here: the new page reports its entry after 300 ms
        // and the host ignores touches for as long; an enter of 0 loads nothing and gives 0.
        long duration = enter == 0 ? 0 : AnimationUtils.loadAnimation(activity, enter).getDuration();
        to.getSupportDelegate().enterDuration = duration;
        supportDelegate.blockTouches(duration);
        String tag = to.getClass().getName();
        // fromFragment.getId() is its container id, so the new page lands in the same container;
        // the class-name tag is what DocMetaBatch.findFragment looks up.
        transaction.add(fromFragment.getId(), (Fragment) to, tag).hide(fromFragment).addToBackStack(tag);
        commit(fragmentManager, transaction);
    }

    /**
     * The root fragment goes on the back stack too, so that back finishes the host once only the root is left.
     */
    void loadRootTransaction(FragmentManager fragmentManager, int containerId, ISupportFragment to) {
        String tag = to.getClass().getName();
        commit(fragmentManager, fragmentManager.beginTransaction().add(containerId, (Fragment) to, tag).addToBackStack(tag));
    }

    /**
     * Adds fragments side by side, off the back stack; the first one shows.
     */
    void loadMultiRootTransaction(FragmentManager fragmentManager, int containerId, ISupportFragment... fragments) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = (Fragment) fragments[i];
            transaction.add(containerId, fragment, fragment.getClass().getName());
            // Index 0 stays shown and each later fragment is added hidden; an empty array commits
            // an empty transaction.
            if (i > 0) {
                transaction.hide(fragment);
            }
        }
        commit(fragmentManager, transaction);
    }

    void showHideFragment(FragmentManager fragmentManager, ISupportFragment show, ISupportFragment hide) {
        FragmentTransaction transaction = fragmentManager.beginTransaction().show((Fragment) show);
        // Passing the same fragment for both, or no fragment to hide, just shows it.
        if (hide != null && hide != show) {
            transaction.hide((Fragment) hide);
        }
        commit(fragmentManager, transaction);
    }

    void pop(FragmentManager fragmentManager) {
        // An empty back stack is left alone rather than popped.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }

    static Fragment topFragment(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // Scans from the latest added fragment back, so the top is the newest one that is
        // supported and not hidden.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * After the host saved its state a commit would throw: it is committed allowing state loss, and the
     * configured handler is told.
     */
    private static void commit(FragmentManager fragmentManager, FragmentTransaction transaction) {
        if (fragmentManager.isStateSaved()) {
            FragmentExceptionHandler handler = Fragmentation.getInstance().getHandler();
            if (handler != null) {
                handler.onException(new IllegalStateException("Can not perform this action after onSaveInstanceState!"));
            }
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }
}
