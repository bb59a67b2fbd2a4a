package com.cylanor.mywordhw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.cylanor.mywordhw.base.App;
import com.cylanor.mywordhw.ui.MainTabActivity;
import com.cylanor.mywordhw.ui.ResultScanActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helper: pictures of printed text, and a scan followed through the camera stand-in. */
public class Scans {
    /** A PNG of the given lines, black on white (needs the native graphics mode). */
    public static File picture(String... lines) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(1000, 80 + 110 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(72);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 40, 110 + 110 * i, paint);
        }
        File file = File.createTempFile("scan", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Follows the camera intent that `from` started: the camera takes `picture`, the result screen opens. */
    public static ResultScanActivity throughCamera(Activity from, File picture) {
        System.setProperty("camera.picture", picture.getPath());
        Intent camera = shadowOf(from).getNextStartedActivity();
        Activity cameraActivity = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        Intent result = shadowOf(cameraActivity).getNextStartedActivity();
        return Robolectric.buildActivity(ResultScanActivity.class, result).setup().get();
    }

    /**
     * Clicks a view and runs the main looper, so that ButterKnife's click debouncer (one static
     * flag for the whole process) is enabled again for the next click.
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stub server, on the port of the setting that App.ip comes from. */
    public static StubServer server() throws Exception {
        return StubServer.start(Integer.parseInt(App.ip.split(":")[1]));
    }

    /** Scans the picture from home's OCR button; returns the result screen once its text is in. */
    public static ResultScanActivity scanFromHome(File picture) throws InterruptedException {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        click(main.findViewById(R.id.iv_ocr));
        ResultScanActivity result = throughCamera(main, picture);
        EditText text = result.findViewById(R.id.et_result);
        waitUntil(() -> text.length() > 0);
        return result;
    }

    /** Runs the main looper until the condition holds (60 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
