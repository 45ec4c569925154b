/*
 * Fluent builder for starting a support fragment. A caller optionally sets an enter animation,
 * then calls startFragment. That call attaches the animation setting to the target fragment's
 * delegate and hands source and target to TransactionDelegate along with a FragmentManager.
 * TransactionBuilderImpl is the concrete form in this file; its source must be a Fragment or null,
 * and a null source makes it use the activity's manager.
 */
package com.evtedor.fragmentation;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.fragmentation.helper.transaction.AnimatorConfig;

public abstract class FragmentTransactionBuilder {
    public abstract FragmentTransactionBuilder setCustomAnimation(@AnimRes @AnimatorRes int enter);

    public abstract void startFragment(ISupportFragment fragment);

    /**
     * The source is cast to Fragment in the constructor, so a non-null source that is not a
     * Fragment throws ClassCastException at creation, while a null source stays null.
     */
    static final class TransactionBuilderImpl<T extends ISupportFragment> extends FragmentTransactionBuilder {
        public static IMoss mossInstance;
        private FragmentActivity activity;
        private T from;
        private Fragment fromFragment;
        private TransactionDelegate transactionDelegate;
        private boolean committed;
        /**
         * One AnimatorConfig per builder, created fresh and later given by reference to the
         * started fragment.
         */
        private AnimatorConfig animatorConfig;

        TransactionBuilderImpl(FragmentActivity activity, T from, TransactionDelegate transactionDelegate) {
            this.activity = activity;
            this.from = from;
            fromFragment = (Fragment) from;
            this.transactionDelegate = transactionDelegate;
            committed = false;
            animatorConfig = new AnimatorConfig();
        }

        @Override
        public final FragmentTransactionBuilder setCustomAnimation(@AnimRes int enter) {
            // Sets only the enter animation and zeroes exit, popEnter and popExit, so a second
            // call keeps just the last enter value; returns this for chaining.
            AnimatorConfig config = animatorConfig;
            config.enter = enter;
            config.exit = 0;
            config.popEnter = 0;
            config.popExit = 0;
            return this;
        }

        @Override
        public final void startFragment(ISupportFragment fragment) {
            Object[] args = new Object[1];
            // Boxed 0 used as the launch-mode argument for the second hook check.
            Integer launchMode = 0;
            args[0] = fragment;
            // A hook under either key replaces the whole start; the single-argument key is checked
            // first.
            if (MossProxy.iS(args, this, mossInstance, false, 7818, new Class[]{ISupportFragment.class}, void.class)) {
                MossProxy.aD(new Object[]{fragment}, this, mossInstance, false, 7818, new Class[]{ISupportFragment.class},
                        void.class);
                return;
            }
            // patch hook of the overload that also takes a launch mode
            if (MossProxy.iS(new Object[]{fragment, launchMode}, this, mossInstance, false, 7821,
                    new Class[]{ISupportFragment.class, int.class}, void.class)) {
                MossProxy.aD(new Object[]{fragment, launchMode}, this, mossInstance, false, 7821,
                        new Class[]{ISupportFragment.class, int.class}, void.class);
                return;
            }
            // The delegate gets this builder's AnimatorConfig object itself, assigned before
            // startTransaction runs, so it already holds the animation when the transaction
            // begins.
            fragment.getSupportDelegate().animatorConfig = animatorConfig;
            FragmentManager fragmentManager;
            // The FragmentManager choice is separately hookable; when that hook answers, its
            // manager is used instead.
            if (MossProxy.iS(new Object[0], this, mossInstance, false, 7827, new Class[0], FragmentManager.class)) {
                fragmentManager = (FragmentManager) MossProxy.aD(new Object[0], this, mossInstance, false, 7827,
                        new Class[0], FragmentManager.class);
            } else {
                // without a source fragment the activity's manager is used
                fragmentManager = fromFragment == null ? activity.getSupportFragmentManager()
                        : fromFragment.getFragmentManager();
            }
            transactionDelegate.startTransaction(fragmentManager, from, fragment);
        }
    }
}
