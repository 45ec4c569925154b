/*
 * Checks AlertDialog2 both when shown at once and when queued through PopupManager. Each button
 * listener records "title:side", so a test can tell which dialog's button fired. Queued dialogs
 * come up one at a time: a dismissed one leaves the next waiting until the main looper has
 * advanced. Destroying an activity while its queued dialog is showing must not hold back the next
 * activity's dialog.
 */
package com.evtedor.app.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import com.evtedor.app.popup.GlobalPopupConfig;
import com.evtedor.app.popup.PopupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertDialog2Test {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time and only
     * holds presses from that test.
     */
    private final List<String> pressed = new ArrayList<>();

    /**
     * The queued flag goes to setUseCustomDialog; true sends the dialog through the PopupManager
     * queue instead of showing it straight away.
     */
    private AlertDialog2 build(AppCompatActivity activity, String title, boolean queued) {
        return new AlertDialog2.Builder(activity)
                .setTitle(title)
                .setMessage("Delete this document?")
                .setLeftText("Cancel")
                .setRightText("Delete")
                .setLeftListener(() -> pressed.add(title + ":left"))
                .setRightListener(() -> pressed.add(title + ":right"))
                .setUseCustomDialog(queued)
                .create();
    }

    @Test
    public void showsTitleMessageAndButtonsAndReportsThePressedOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Without queueing, show puts the dialog up at once, so it is the latest dialog when the
        // next line reads it.
        build(activity, "Delete", false).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Delete this document?", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // With both left and right texts set, the divider between the two buttons is expected to
        // be visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.vertical_divider).getVisibility());
        dialog.findViewById(R.id.button_right).performClick();
        assertEquals(List.of("Delete:right"), pressed);
        // A button press both fires its listener and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void queuedDialogsShowOneAtATimeAfterTheInterval() {
        // PopupManager has to be installed with the application before any queued dialog is shown,
        // so every queued test does this first.
        PopupManager.INSTANCE.install(RuntimeEnvironment.getApplication(), new GlobalPopupConfig());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        build(activity, "First", true).show();
        Dialog first = ShadowDialog.getLatestDialog();
        build(activity, "Second", true).show();
        // The second dialog has not been shown yet, so the latest dialog is still the first one.
        assertSame(first, ShadowDialog.getLatestDialog());

        first.findViewById(R.id.button_left).performClick();
        assertFalse(first.isShowing());
        // Dismissing the first dialog does not bring up the second straight away; the latest
        // dialog stays the first until the looper runs.
        assertSame(first, ShadowDialog.getLatestDialog());
        // Advancing 1000 ms of main-looper time runs the queue's delayed step, which shows the
        // next dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        assertEquals("Second", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(List.of("First:left"), pressed);
    }

    @Test
    public void aScreenClosedWithItsDialogUpDoesNotBlockTheNextScreensDialog() {
        PopupManager.INSTANCE.install(RuntimeEnvironment.getApplication(), new GlobalPopupConfig());
        ActivityController<AppCompatActivity> closed = Robolectric.buildActivity(AppCompatActivity.class).setup();
        build(closed.get(), "First", true).show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The activity is torn down while its dialog is still up, so the queue never sees a button
        // press for that dialog.
        closed.pause().stop().destroy();

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        build(activity, "Second", true).show();
        // Here too the looper must advance before the queued dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("Second", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(second.isShowing());
        second.dismiss();
    }
}
