/*
 * Exercises LKUIDialog as built by DialogBuilder: which parts of the layout show for a given
 * title, message and set of buttons, how the bottom-sheet variant behaves, and what happens when
 * the host is finishing. It also covers LKUICheckBox toggling and LKUIGlobalDialogActivity, which
 * takes its dialog from a GlobalDialogHolder placed in a static weak reference before the activity
 * is built. Every button listener feeds the shared pressed list.
 */
package com.norriren.component.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.norriren.component.ui.R;
import com.norriren.component.ui.button.LKUICheckBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LKUIDialogTest {
    private final List<Integer> pressed = new ArrayList<>();
    /**
     * The which value received equals the clicked button's view id, as the assertions show, so
     * pressed lists ids in click order.
     */
    private final DialogInterface.OnClickListener record = (d, which) -> pressed.add(which);

    /**
     * Reads a TextView's text by id; it throws if the view is absent or is not a TextView.
     */
    private static String text(LKUIDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void defaultDialogShowsTitleMessageButtonsAndReportsThePressedOne() {
        Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
        LKUIDialog dialog = new DialogBuilder<>(activity).setTitle("Delete note")
                .setMessage("It goes to the trash.")
                .addButton(R.id.lkui_dialog_btn_left, "Cancel", record)
                .addButton(R.id.lkui_dialog_btn_right, "Delete", record)
                .show2();
        // show2 returns the dialog already showing.
        assertTrue(dialog.isShowing());
        assertEquals("Delete note", text(dialog, R.id.lkui_dialog_title_tv));
        assertEquals("It goes to the trash.", text(dialog, R.id.lkui_dialog_content_message_tv));
        assertEquals("Delete", text(dialog, R.id.lkui_dialog_btn_right));
        // Only the left and right buttons were added, so the center one is gone while the divider
        // between them stays visible.
        assertEquals(View.GONE, dialog.findViewById(R.id.lkui_dialog_btn_center).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lkui_dialog_btn_divider1).getVisibility());

        // A button click both calls its listener and dismisses the dialog.
        dialog.findViewById(R.id.lkui_dialog_btn_right).performClick();
        assertEquals(List.of(R.id.lkui_dialog_btn_right), pressed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void messageOnlyDialogHidesHeaderAndFooter() {
        Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
        LKUIDialog dialog = new DialogBuilder<>(activity).setMessage("Saved").show2();
        // With no title the header is gone, and with no buttons the footer has no children at all.
        assertEquals(View.GONE, dialog.findViewById(R.id.lkui_dialog_header_container).getVisibility());
        assertEquals(0, ((android.view.ViewGroup) dialog.findViewById(R.id.lkui_dialog_footer_container)).getChildCount());
    }

    @Test
    public void bottomSheetDialogShowsInASheetAndAnOutsideTapDismissesIt() {
        Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
        LKUIDialog dialog = new DialogBuilder<>(activity).setTitle("Share").setBottomSheet(true)
                .addButton(R.id.lkui_dialog_btn_center, "Copy link", record)
                .show2();
        View sheet = dialog.findViewById(R.id.lkui_dialog_bootom_sheet_peek);
        // BottomSheetBehavior.from reads the behavior off the sheet view's layout params, and the
        // sheet is expected to be hideable.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        assertTrue(behavior.isHideable());
        assertEquals("Share", text(dialog, R.id.lkui_dialog_title_tv));
        dialog.findViewById(R.id.lkui_dialog_btn_center).performClick();
        assertEquals(List.of(R.id.lkui_dialog_btn_center), pressed);

        // A second dialog with setBottomSheet(false) still has the outside holder, and tapping it
        // dismisses the dialog.
        LKUIDialog second = new DialogBuilder<>(activity).setTitle("Share").setBottomSheet(false).show2();
        second.findViewById(R.id.lkui_dialog_bootom_sheet_outside_holder).performClick();
        assertFalse(second.isShowing());
    }

    @Test
    public void noDialogOnAFinishingActivity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The activity finishes before show2; the builder still returns a dialog, but that dialog
        // is not showing.
        controller.get().finish();
        assertFalse(new DialogBuilder<>(controller.get()).setTitle("x").show2().isShowing());
    }

    @Test
    public void checkBoxToggles() {
        Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
        LKUICheckBox box = new LKUICheckBox(activity);
        // The box is attached and the looper idled before checking for a left compound drawable;
        // each click then flips the checked state.
        activity.setContentView(box);
        ShadowLooper.idleMainLooper();
        assertNotNull(box.getCompoundDrawables()[0]);
        box.performClick();
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());
    }

    @Test
    public void globalDialogActivityShowsTheHandedDialogAndClosesWithIt() {
        Activity caller = Robolectric.setupActivity(AppCompatActivity.class);
        GlobalDialogHolder holder = new GlobalDialogHolder();
        // The builder is created against the caller activity and then handed to the global
        // activity through the holder.
        holder.setBuilder(new DialogBuilder<>(caller).setTitle("Session expired")
                .addButton(R.id.lkui_dialog_btn_right, "OK", record));
        // The static keeps the holder only weakly, so the local holder variable keeps it reachable
        // for the rest of the test.
        LKUIGlobalDialogActivity.Companion.setHolder(new WeakReference<>(holder));
        ActivityController<LKUIGlobalDialogActivity> host = Robolectric.buildActivity(LKUIGlobalDialogActivity.class).setup();

        // The global activity shows the dialog itself, so the test fetches it as the latest
        // dialog.
        LKUIDialog dialog = (LKUIDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Session expired", text(dialog, R.id.lkui_dialog_title_tv));
        dialog.findViewById(R.id.lkui_dialog_btn_right).performClick();
        assertEquals(List.of(R.id.lkui_dialog_btn_right), pressed);
        // Closing the dialog with its button also finishes the host activity.
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void globalDialogActivityWithNothingHandedClosesAtOnce() {
        // With an empty weak reference there is no dialog to show, and the activity finishes
        // during setup.
        LKUIGlobalDialogActivity.Companion.setHolder(new WeakReference<>(null));
        assertTrue(Robolectric.buildActivity(LKUIGlobalDialogActivity.class).setup().get().isFinishing());
    }
}
