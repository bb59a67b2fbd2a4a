/*
 * Checks the signature screen opened from home. A drag across the pad is saved as a PNG with a
 * dark stroke, and after clearing, a second save holds no dark pixel at all. save clicks the save
 * button, takes the file path from the toast, decodes it and checks that the image has the pad's
 * size.
 */
package com.cylanor.mywordhw.hhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.cylanor.mywordhw.R;
import com.cylanor.mywordhw.Scans;
import com.cylanor.mywordhw.base.App;
import com.cylanor.mywordhw.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HhbActivityTest {
    @Test
    public void signsFromHomeThenSavesAndClears() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Scans.click(main.findViewById(R.id.iv_dzqz));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(HhbActivity.class.getName(), started.getComponent().getClassName());
        HhbActivity hhb = Robolectric.buildActivity(HhbActivity.class, started).setup().get();
        View pad = hhb.findViewById(R.id.fl_pad);
        // The down, move and up events draw a diagonal from (20,20) to (120,120) in pad
        // coordinates.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 120, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 120, 0));

        Bitmap signed = save(hhb, pad);
        // (70,70) lies on that diagonal, while (100,20) is well off it.
        assertTrue(dark(signed.getPixel(70, 70)));
        assertFalse(dark(signed.getPixel(100, 20)));

        hhb.findViewById(R.id.btn_clear).performClick();
        Bitmap cleared = save(hhb, pad);
        // Every pixel of the cleared save is scanned, so any leftover stroke anywhere fails the
        // test.
        int[] pixels = new int[cleared.getWidth() * cleared.getHeight()];
        cleared.getPixels(pixels, 0, cleared.getWidth(), 0, 0, cleared.getWidth(), cleared.getHeight());
        for (int pixel : pixels) {
            assertFalse(dark(pixel));
        }
    }

    /** Clicks save and decodes the PNG the toast names. */
    private static Bitmap save(HhbActivity hhb, View pad) {
        hhb.findViewById(R.id.btn_save).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        String prefix = "签名已保存到" + App.getDownloadDir();
        assertTrue(toast, toast.startsWith(prefix) && toast.endsWith(".png"));
        // The toast's prefix before the path is six characters long, so substring(6) leaves just
        // the path.
        Bitmap png = BitmapFactory.decodeFile(toast.substring(6));
        assertEquals(pad.getWidth(), png.getWidth());
        assertEquals(pad.getHeight(), png.getHeight());
        return png;
    }

    private static boolean dark(int pixel) {
        // Dark means a red channel below half with more than half opacity, so transparent pixels
        // never count even when their colour is black.
        return Color.red(pixel) < 128 && Color.alpha(pixel) > 128;
    }
}
