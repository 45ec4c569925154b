/*
 * Checks that TurboPngWriteHelper assembles horizontal bitmap bands into one PNG, and how the
 * helper and TurboPngWriter react to failures. Written files are read back with ImageIO and
 * compared pixel by pixel against the source array. The band test waits on a latch because
 * completion is reported only through the callback.
 */
package com.evtedor.turbopng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TurboPngWriteHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Copies rows firstRow to firstRow+rows-1 of the full image into a new ARGB_8888 bitmap; for
     * example, with width 300, row 100 starts at offset 30000.
     */
    private static Bitmap band(int[] pixels, int width, int firstRow, int rows) {
        Bitmap bitmap = Bitmap.createBitmap(width, rows, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, firstRow * width, width, 0, 0, width, rows);
        return bitmap;
    }

    /**
     * getRGB returns packed ARGB, the same layout as the int pixels given to setPixels, so
     * expected and read values compare directly.
     */
    private static void assertPng(File file, int[] pixels, int width, int height) throws Exception {
        BufferedImage image = ImageIO.read(file);
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                assertEquals("pixel " + x + "," + y, pixels[y * width + x], image.getRGB(x, y));
            }
        }
    }

    @Test
    public void bandsWrittenTopToBottomMakeOnePng() throws Exception {
        int width = 300;
        int height = 250;
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Gives neighbouring pixels different colours so that a misplaced row or column is
            // caught. >>> binds tighter than |, so the shift clears the top byte first and 0xFF is
            // then OR'ed in as opaque alpha.
            pixels[i] = 0xFF000000 | (i * 0x9E3779B1) >>> 8;
        }
        File file = new File(folder.getRoot(), "long.png");
        // Released by whichever callback fires first; result then holds the path on success or the
        // exception on error, so the equality check below also fails on an error.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object> result = new AtomicReference<>();
        TurboPngWriteHelper helper = new TurboPngWriteHelper(file.getPath(), width, height,
                new TurboPngWriteHelper.WriteCallback() {
                    @Override
                    public void onComplete(String filePath, long totalWriteTime) {
                        result.set(filePath);
                        done.countDown();
                    }

                    @Override
                    public void onError(int code, Exception e) {
                        result.set(e);
                        done.countDown();
                    }
                });
        // Bands of 100, 100 and 50 rows add up to the height of 250; no finish call is made, so
        // onComplete is expected once all rows are in.
        helper.enqueueBitmap(band(pixels, width, 0, 100));
        helper.enqueueBitmap(band(pixels, width, 100, 100));
        helper.enqueueBitmap(band(pixels, width, 200, 50));
        // A false result here means neither callback fired within twenty seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(file.getPath(), result.get());
        assertPng(file, pixels, width, height);
    }

    @Test
    public void aFileThatCannotBeOpenedIsAnInitError() {
        AtomicReference<Integer> code = new AtomicReference<>();
        new TurboPngWriteHelper(new File(folder.getRoot(), "missing/x.png").getPath(), 2, 2,
                new TurboPngWriteHelper.WriteCallback() {
                    @Override
                    public void onComplete(String filePath, long totalWriteTime) {
                    }

                    @Override
                    public void onError(int errorCode, Exception e) {
                        code.set(errorCode);
                    }
                });
        assertEquals(Integer.valueOf(TurboPngWriteHelper.ErrorCode.INIT_ERROR), code.get());
    }

    @Test
    public void otherConfigsAreRefusedBeforeTheNativeWrite() throws Exception {
        File file = new File(folder.getRoot(), "small.png");
        TurboPngWriter writer = new TurboPngWriter();
        // The writer is used directly here, without the helper's queue.
        writer.init(file.getPath(), 2, 2);
        try {
            // An RGB_565 bitmap must be refused with a TurboPngException.
            writer.writeBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565));
            fail();
        } catch (TurboPngException expected) {
            assertEquals("Only support RGBA_8888 format bitmap!", expected.getMessage());
        }
        // No row of the refused bitmap reached the file: the next one still fills the whole image.
        int[] pixels = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF};
        // After the refusal, a valid 2x2 ARGB_8888 bitmap fills both rows; the file is read back
        // only after destroy, because this path has no completion callback to wait on.
        writer.writeBitmap(band(pixels, 2, 0, 2));
        writer.destroy();
        assertPng(file, pixels, 2, 2);
    }
}
