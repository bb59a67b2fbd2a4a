/*
 * Builds the visible home activity and starts the stub server on the port taken from App.ip. It
 * then draws the decor view into a bitmap and writes it out as a PNG. Finally it prints the token
 * flag and, recursively, the texts of the shown views, then stops the server.
 */
package com.cylanor.mywordhw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylanor.mywordhw.base.App;
import com.cylanor.mywordhw.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The app's start (README): under Robolectric, with the stub server running, launches
 * MainTabActivity, saves the screen as target/start-screen.png and prints the texts on it.
 * Run by `mvn exec:exec@start`, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        // App.ip holds host and port joined by a colon, so split(":")[1] takes the port; for
        // example "x:8443" gives 8443.
        StubServer server = StubServer.start(Integer.parseInt(App.ip.split(":")[1]));
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, which comes from the layout done once
        // visible() attached the window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("stub server on https://" + App.ip + ", OCR token received: " + MainTabActivity.hasGotToken);
        System.out.println("screen saved to " + png.getAbsolutePath() + "; texts on it:");
        printTexts(screen);
        server.stop();
    }

    private static void printTexts(View view) {
        // A hidden parent makes isShown false for every descendant, so returning here skips its
        // whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
