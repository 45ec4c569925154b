/*
 * Runs the MVP base classes in an activity, a plain fragment and a dialog fragment; each creates
 * its own ScreenPresenter, attaches itself as the view and detaches when torn down.
 * ScreenPresenter looks up a service through its view on attach and registers a disposable, so the
 * tests can see both that services are reachable and that detaching disposes the presenter's work.
 * Every test first installs only TestServices' defaults, which covers the InfoProvideService
 * lookup. The fragment test also checks that a back press is offered to the fragment before the
 * activity finishes.
 */
package com.evtedor.app.facade.mvp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.facade.dialogfragment.BaseDialogFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MvpScreenTest {

    /**
     * Fields are package-visible so the tests can read what attach set up.
     */
    public static class ScreenPresenter extends BasePresenter<MvpView> {
        InfoProvideService info;
        final Disposable work = Disposables.empty();

        @Override
        public void attachView(MvpView view) {
            super.attachView(view);
            // Follows super.attachView so getView() already returns the view being attached.
            info = getView().findService(InfoProvideService.class);
            // Handed to the presenter so detaching disposes it, which the activity test checks.
            addDisposable(work);
        }
    }

    public static class ScreenActivity extends BaseMvpActivity<MvpView, ScreenPresenter> {
        @Override
        protected ScreenPresenter createPresenter() {
            return new ScreenPresenter();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // A distinct id for the root, so the fragment test can add its fragment into this
            // container.
            root.setId(android.R.id.content + 1);
            setContentView(root);
        }
    }

    public static class PageFragment extends BaseMvpFragment<MvpView, ScreenPresenter> {
        /**
         * Set by the test to decide whether the fragment takes a back press.
         */
        boolean consumeBack;

        @Override
        protected ScreenPresenter createPresenter() {
            return new ScreenPresenter();
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public boolean consumeBackPress() {
            // Falls back to the base behaviour when not consuming, so the press goes on to the
            // activity.
            return consumeBack || super.consumeBackPress();
        }
    }

    public static class SheetFragment extends BaseDialogFragment<MvpView, ScreenPresenter> {
        @Override
        protected ScreenPresenter createPresenter() {
            return new ScreenPresenter();
        }

        @Override
        public android.app.Dialog createDialog(Bundle savedInstanceState) {
            // A plain Dialog on the fragment's context is enough for showNow to display it.
            return new android.app.Dialog(requireContext());
        }
    }

    @Before
    public void services() {
        // No extra services: the defaults include InfoProvideService, which every presenter looks
        // up.
        TestServices.install();
    }

    @Test
    public void activityAttachesItsPresenterWhichReachesServicesAndDetachesOnDestroy() {
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).setup();
        ScreenActivity activity = controller.get();
        ScreenPresenter presenter = activity.getPresenter();
        assertSame(activity, presenter.getView());
        assertNotNull(presenter.info);
        assertFalse(activity.isFinishing());

        // Walking through the rest of the lifecycle reaches destroy, where the presenter must be
        // detached and its disposable disposed.
        controller.pause().stop().destroy();
        assertNull(presenter.getView());
        assertTrue(presenter.work.isDisposed());
    }

    @Test
    public void fragmentPresenterFollowsTheViewAndBackGoesToTheFragmentFirst() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        PageFragment fragment = new PageFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content + 1, fragment).commitNow();
        assertSame(fragment, fragment.getPresenter().getView());

        fragment.consumeBack = true;
        // With consumeBack set the fragment takes the press and the activity stays open; once
        // cleared, the press finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        fragment.consumeBack = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Taken before removal so the same presenter can be checked after the fragment is gone.
        ScreenPresenter presenter = fragment.getPresenter();
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertNull(presenter.getView());
    }

    @Test
    public void dialogFragmentPresenterLivesWhileItIsShown() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        SheetFragment sheet = new SheetFragment();
        // showNow commits at once, so the dialog is up when the presenter is read.
        sheet.showNow(activity.getSupportFragmentManager(), "sheet");
        ScreenPresenter presenter = sheet.getPresenter();
        assertSame(sheet, presenter.getView());
        assertNotNull(presenter.info);
        assertTrue(sheet.getDialog().isShowing());
        sheet.dismiss();
        // dismiss commits its removal asynchronously; running pending transactions lets the detach
        // happen before the check.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(presenter.getView());
    }
}
