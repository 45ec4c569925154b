/*
 * Drives the photo editor activity through its tool strip on a 200×100 gradient image and watches
 * the shared EditHistory. A listener records each new history length. The first test counts steps
 * through graffiti, mosaic, undo, a quarter-turn rotation, a text sticker and save, then decodes
 * the file written to the output path. The second drags the crop frame's corner and checks the
 * size and pixel values of the cropped bitmap. Gestures are fed as synthetic MotionEvent
 * sequences.
 */
package com.ss.android.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ss.android.lark.photoeditor.R;
import com.ss.android.photoeditor.base.EditHistory;
import com.ss.android.photoeditor.crop_rotate.PhotoClipView;
import com.ss.android.photoeditor.mosaic.MosaicBrushView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {

    /**
     * Sends DOWN, then five MOVEs at even fractions of the path, then UP 60 ms after DOWN. For
     * example, a drag from x 0 to 100 moves through 20, 40, 60, 80 and 100.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static View editView(Activity activity) {
        // The active tool's view is the first child of the container, so this returns whichever
        // tool was opened last.
        return ((ViewGroup) activity.findViewById(R.id.fl_container)).getChildAt(0);
    }

    /**
     * index is the position in the tool icon row: 1 is mosaic, 2 is crop and rotate, 3 is text.
     */
    private static void openTool(Activity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.ll_plugin_icon_container)).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void toolsChangeTheImageUndoStepsBackAndSaveWritesIt() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File input = new File(dir, "in.png");
        Bitmap gradient = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                // Red holds x, green holds 2y and blue holds 255 − x, and PNG keeps these exact,
                // so a pixel value tells where it came from.
                gradient.setPixel(x, y, Color.rgb(x, y * 2, 255 - x));
            }
        }
        try (FileOutputStream out = new FileOutputStream(input)) {
            gradient.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File output = new File(dir, "out.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)
                .putExtra(PhotoEditorActivity.EXTRA_IMAGE_PATH, input.getPath())
                .putExtra(PhotoEditorActivity.EXTRA_OUTPUT_PATH, output.getPath());
        Activity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        EditHistory history = EditHistory.getInstance();
        final int[] steps = new int[1];
        // The listener keeps the latest history length, so steps[0] can be checked after each
        // action.
        history.addListener(length -> steps[0] = length);
        Bitmap original = history.getCurrentBitmap();
        View back = editor.findViewById(R.id.tv_back);
        // Undo starts disabled because there are no steps yet.
        assertFalse(back.isEnabled());

        // graffiti: a stroke across the middle of the shown image is a step
        View graffiti = editView(editor);
        drag(graffiti, graffiti.getWidth() * 0.2f, graffiti.getHeight() / 2f, graffiti.getWidth() * 0.8f, graffiti.getHeight() / 2f);
        Bitmap drawn = history.getCurrentBitmap();
        assertEquals(1, steps[0]);
        // A stroke records a new bitmap object rather than drawing into the original.
        assertNotSame(original, drawn);
        assertTrue(back.isEnabled());
        // a tap is no stroke
        drag(graffiti, 50, 50, 51, 51);
        assertEquals(1, steps[0]);

        // mosaic: a stroke is the next step
        openTool(editor, 1);
        View mosaic = editView(editor);
        drag(mosaic, mosaic.getWidth() * 0.2f, mosaic.getHeight() * 0.4f, mosaic.getWidth() * 0.8f, mosaic.getHeight() * 0.4f);
        assertEquals(2, steps[0]);

        // undo takes the mosaic step back
        back.performClick();
        assertEquals(1, steps[0]);
        // After undo the width is still the original 200.
        assertEquals(200, history.getCurrentBitmap().getWidth());

        // crop and rotate: a quarter turn of the whole image
        openTool(editor, 2);
        editor.findViewById(R.id.tv_rotate).performClick();
        editor.findViewById(R.id.tv_finish).performClick();
        ShadowLooper.idleMainLooper();
        // Two, not three: undo removed the mosaic step, so the rotation becomes the second step,
        // and it swaps 200×100 to 100×200.
        assertEquals(2, steps[0]);
        assertEquals(100, history.getCurrentBitmap().getWidth());
        assertEquals(200, history.getCurrentBitmap().getHeight());
        // done goes back to the tool used before the crop
        assertTrue(editView(editor) instanceof MosaicBrushView);

        // text: a tap opens the input, done puts the sticker on, and saving writes it in
        openTool(editor, 3);
        View gestures = editor.findViewById(R.id.text_editor_gesture_view);
        long t = SystemClock.uptimeMillis();
        // A DOWN and UP at the same point is a tap, which opens the text input.
        gestures.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        gestures.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 100, 0));
        View textInput = editor.findViewById(R.id.text_input_view);
        assertEquals(View.VISIBLE, textInput.getVisibility());
        ((EditText) editor.findViewById(R.id.text_input_edit)).setText("Hi");
        editor.findViewById(R.id.text_input_done).performClick();
        assertEquals(View.GONE, textInput.getVisibility());
        // Confirming the text hides the input but adds no step yet; the sticker becomes step 3
        // only when save is pressed.
        assertEquals(2, steps[0]);

        editor.findViewById(R.id.tv_save).performClick();
        assertEquals(3, steps[0]);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The saved file keeps the rotated 100×200 size.
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        assertEquals(100, saved.getWidth());
        assertEquals(200, saved.getHeight());
    }

    @Test
    public void doneCropsTheRegionFramedByADrag() throws Exception {
        File input = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        Bitmap gradient = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                gradient.setPixel(x, y, Color.rgb(x, y * 2, 0));
            }
        }
        try (FileOutputStream out = new FileOutputStream(input)) {
            gradient.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // No output path is given here; the test reads the result from EditHistory instead of a
        // file.
        Activity editor = Robolectric.buildActivity(PhotoEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)
                        .putExtra(PhotoEditorActivity.EXTRA_IMAGE_PATH, input.getPath())).setup().get();
        ShadowLooper.idleMainLooper();
        openTool(editor, 2);
        PhotoClipView clip = editor.findViewById(R.id.photo_clip_view);
        // The starting frame around the whole shown image, used as the reference for the drag and
        // for the height check.
        RectF frame = clip.getClipRect();

        // the top left corner dragged in frames the right half's lower three quarters; the frame
        // then grows back to the view's height, and the photo with it
        drag(clip, frame.left, frame.top, frame.centerX(), frame.top + frame.height() / 4);
        // Advancing the looper by 300 ms lets the frame's resize animation finish.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(frame.height(), clip.getClipRect().height(), 1);
        editor.findViewById(R.id.tv_finish).performClick();

        Bitmap cropped = EditHistory.getInstance().getCurrentBitmap();
        assertEquals(100, cropped.getWidth(), 2);
        assertEquals(75, cropped.getHeight(), 2);
        // Column 0 of the crop is source column 100 and the last column is 199. Row 0 is source
        // row 25 (green 50), and the last row is source row 99 (green 198); each check allows a
        // small tolerance.
        assertEquals(100, Color.red(cropped.getPixel(0, 30)), 3);
        assertEquals(199, Color.red(cropped.getPixel(cropped.getWidth() - 1, 30)), 3);
        assertEquals(50, Color.green(cropped.getPixel(50, 0)), 4);
        assertEquals(198, Color.green(cropped.getPixel(50, cropped.getHeight() - 1)), 4);
    }
}
