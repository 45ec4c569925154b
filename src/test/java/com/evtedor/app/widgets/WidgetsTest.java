/*
 * Drives a set of the app's widgets on an AppCompatActivity that is created fresh before each
 * test. Each test acts as a user would, through typed text, clicks and hand-built touch events,
 * and records the callbacks it gets in a shared list. The tests then assert what was fired, in
 * what order, and whether the dialog closed. Views that no window has laid out get explicit
 * bounds, so that touch x positions land on known cells.
 */
package com.evtedor.app.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtedor.app.basewidgets.CommonTitleBar;
import com.evtedor.app.widgets.feedback.ScoreWidget;
import com.evtedor.app.widgets.progressdialog.ProgressDialogController;
import com.evtedor.app.widgets.progressdialog.ProgressDialogFragment;
import com.evtedor.app.widgets.skin.PressButton;
import com.evtedor.app.widgets.upgrade.UpgradeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private AppCompatActivity activity;
    /**
     * Holds callback tags in the order the widgets fire them; each test gets a new instance, so
     * the list starts empty.
     */
    private final List<String> choices = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void enterNameDialogRefusesAnEmptyNameAndConfirmsTheTrimmedText() {
        EnterNameDialog dialog = new EnterNameDialog.Builder(activity)
                .setTitle("New folder")
                .setSureButton("OK", name -> choices.add("ok:" + name))
                .setCancelButton("Cancel", name -> choices.add("cancel:" + name))
                .show();
        EditText input = dialog.findViewById(R.id.et_folder_name);
        Button sure = dialog.findViewById(R.id.btn_sure);
        assertEquals("New folder", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        // Text that is only spaces keeps the sure button disabled, so an empty name can never be
        // confirmed.
        input.setText("   ");
        assertFalse(sure.isEnabled());
        input.setText("  Plans ");
        assertTrue(sure.isEnabled());
        // The listener gets "Plans" rather than "  Plans ", so the name is trimmed before it is
        // passed on; the cancel listener never runs.
        sure.performClick();

        assertEquals(List.of("ok:Plans"), choices);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogOffersRetryAfterAnError() {
        ProgressDialogController progress = new ProgressDialogFragment.ProgressDialogBuilder()
                .setTitle("Downloading")
                .setCallback(new ProgressDialogFragment.ButtonCallback() {
                    @Override
                    public void onCancel() {
                        choices.add("cancel");
                    }

                    @Override
                    public void onRetry() {
                        choices.add("retry");
                    }
                })
                .build();
        // showDialog commits a fragment transaction, and idling the main looper runs it before
        // isShowing is checked.
        progress.showDialog(activity.getSupportFragmentManager(), "progress");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progress.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();

        progress.setProgress(40);
        // showError turns the right button into Retry and shows the message in tv_error_tip, after
        // progress had reached 40.
        progress.showError("Network failed");
        assertEquals("Network failed", ((TextView) dialog.findViewById(R.id.tv_error_tip)).getText().toString());
        Button right = dialog.findViewById(R.id.btn_right);
        assertEquals(activity.getString(R.string.MubuNative_Common_Retry), right.getText().toString());
        right.performClick();
        // The left button then reports cancel, which is why the expected order is retry first and
        // cancel second.
        dialog.findViewById(R.id.btn_left).performClick();

        assertEquals(List.of("retry", "cancel"), choices);
    }

    @Test
    public void upgradeDialogReportsTheUpgradeChoice() {
        UpgradeDialog dialog = new UpgradeDialog(activity, "Version 2 is out", () -> choices.add("upgrade"));
        dialog.show();
        assertEquals("Version 2 is out", ((TextView) dialog.findViewById(R.id.mTvTip)).getText().toString());

        // One click fires the upgrade callback and also dismisses the dialog.
        dialog.findViewById(R.id.mBtnUpgrade).performClick();

        assertEquals(List.of("upgrade"), choices);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void centerAlertDialogShowsItsMessageAndReportsTheButton() {
        CenterAlertDialog dialog = new CenterAlertDialog.Builder(activity)
                .setMessage("Saved offline")
                .setButton("Got it", v -> choices.add("got it"))
                .build();
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Saved offline", ((TextView) shown.findViewById(R.id.mTvCenterMsg)).getText().toString());

        // The centre button fires its listener and also closes the dialog.
        shown.findViewById(R.id.mTvCenterBtn).performClick();

        assertEquals(List.of("got it"), choices);
        assertFalse(shown.isShowing());
    }

    @Test
    public void scoreWidgetReportsTheTouchedScore() {
        ScoreWidget score = new ScoreWidget(activity);
        List<Integer> picked = new ArrayList<>();
        score.setOnScoreSelectListener(value -> {
            picked.add(value);
            // The listener is a Kotlin function type, so a Java lambda has to return
            // Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
        activity.setContentView(score);
        // The widget's bounds are set by hand because nothing measures it here; the score row is
        // given the same 1100 px width.
        score.layout(0, 0, 1100, 100);
        View cells = score.findViewById(R.id.score_text_layout);
        cells.layout(0, 40, 1100, 100);

        // The touch goes straight to the row, so x is in the row's own coordinates. With 1100 px
        // the expected score is x divided by 100, rounded down: 750 gives 7.
        cells.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 750f, 10f, 0));

        assertEquals(List.of(7), picked);
        // The touched score is also kept by the widget, so getScore returns the same 7 that the
        // listener got.
        assertEquals(7, score.getScore());
    }

    @Test
    public void skinAwareWidgetsFollowPressAndSkin() {
        PressButton button = new PressButton(activity, null);
        button.setPressed(true);
        // Pressing dims the button to alpha 0.6; releasing it brings the alpha back to 1.
        assertEquals(0.6f, button.getAlpha(), 0.001f);
        button.setPressed(false);
        assertEquals(1f, button.getAlpha(), 0.001f);

        SkinTintCompatImageView image = new SkinTintCompatImageView(activity);
        // There is no tint until a tint resource is set and applySkin resolves it.
        assertNull(image.getImageTintList());
        image.setTintResId(R.color.base_color_r650);
        // applySkin turns the stored resource id into the tint list whose default colour is
        // checked below.
        image.applySkin();
        assertEquals(activity.getColor(R.color.base_color_r650), image.getImageTintList().getDefaultColor());
    }

    @Test
    public void emptyViewAndBannerShowTheirText() {
        EmptyView empty = new EmptyView(activity);
        empty.setTipText("Nothing here yet");
        activity.setContentView(empty);
        assertEquals("Nothing here yet", ((TextView) empty.findViewById(R.id.mTvTipText)).getText().toString());

        // An empty attribute set is enough; the banner's first child carries the no-network
        // string.
        NoNetworkBanner banner = new NoNetworkBanner(activity, Robolectric.buildAttributeSet().build());
        assertEquals(activity.getString(R.string.widgets_no_network),
                ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void titleBarReportsBackAndItsActions() {
        CommonTitleBar bar = new CommonTitleBar(activity);
        activity.setContentView(bar);
        bar.setTitle("Trash");
        bar.setLeftClickListener(v -> choices.add("back"));
        // The group, typed as TitleBarAction, holds TextAction entries; clicking the "Empty" text
        // reaches the overridden onEmptyTrashClick.
        CommonTitleBar.TitleBarActionGroup.TitleBarAction group = new CommonTitleBar.TitleBarActionGroup.TitleBarAction();
        group.add(new CommonTitleBar.TitleBarActionGroup.TextAction("Empty", R.color.base_color_b650) {
            @Override
            public void onEmptyTrashClick(View view) {
                choices.add("empty");
            }
        });
        bar.addAction(group);

        assertEquals("Trash", bar.getTitle().toString());
        bar.findViewById(R.id.widgets_title_bar_left).performClick();
        // The action has no id to look up, so it is found by its visible text.
        TextView action = findText(bar, "Empty");
        action.performClick();

        assertEquals(List.of("back", "empty"), choices);
    }

    @Test
    public void bottomMenuReportsThePickedItem() {
        ListDialog dialog = new ListDialog.Builder(activity)
                .setTitle("Avatar")
                .addMenuItem(new ListDialog.MenuItem("From gallery", () -> choices.add("gallery")))
                .addMenuItem(new ListDialog.MenuItem("Take photo", () -> choices.add("camera")))
                .withCancelItem()
                .build();
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView list = shown.findViewById(R.id.recycler_view);
        // The list inside the dialog is not laid out on its own here, so measuring and laying it
        // out at 800 by 1000 px creates the view holders. Position 1 is "Take photo".
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, 1000);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(List.of("camera"), choices);
        // Picking a menu item also dismisses the bottom menu.
        assertFalse(shown.isShowing());
    }

    @Test
    public void feedbackWidgetReportsTheChosenScore() {
        com.evtedor.app.widgets.feedback.FeedbackWidget feedback = new com.evtedor.app.widgets.feedback.FeedbackWidget(activity);
        List<Integer> scores = new ArrayList<>();
        // Both arguments are Kotlin function types. The first gets the score; the second takes
        // nothing and returns Unit.
        feedback.showScoreDialog(score -> {
            scores.add(score);
            return kotlin.Unit.INSTANCE;
        }, () -> kotlin.Unit.INSTANCE);
        Dialog shown = ShadowDialog.getLatestDialog();
        View submit = shown.findViewById(R.id.mCenterBtnLayout);
        // no score yet: the button is off
        assertFalse(submit.isEnabled());

        View cells = shown.findViewById(R.id.score_text_layout);
        cells.layout(0, 0, 1100, 60);
        // With a 1100 px row, x 950 gives score 9 (950 divided by 100, rounded down), which also
        // enables the submit button.
        cells.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 950f, 10f, 0));
        submit.performClick();

        assertEquals(List.of(9), scores);
    }

    @Test
    public void marketScoreViewSendsTheUserToTheStorePage() {
        new com.evtedor.app.widgets.feedback.MarketScoreView(activity).showDialog();
        Dialog shown = ShadowDialog.getLatestDialog();

        shown.findViewById(R.id.mTvCenterBtn).performClick();

        // The button starts an activity instead of showing anything itself. Its intent is pinned
        // to the store app's package and its URI ends with "id=" plus this app's package name.
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", intent.getPackage());
        assertTrue(intent.getData().toString().endsWith("id=" + activity.getPackageName()));
        assertFalse(shown.isShowing());
    }

    @Test
    public void customToastShowsTheMessageWithItsKindOfIcon() {
        CustomToast.showErrorMessage(activity, "Could not save");
        // The toast is shown through the main looper, so it exists only after idle.
        shadowOf(Looper.getMainLooper()).idle();

        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        View view = toast.getView();
        assertEquals("Could not save", ((TextView) view.findViewById(R.id.tv_msg)).getText().toString());
        // The error variant shows its icon next to the message.
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_icon).getVisibility());
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches views whose text contains the search text, ignoring case. The
     * first match is returned, and an empty result throws IndexOutOfBoundsException.
     */
    private static TextView findText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }
}
