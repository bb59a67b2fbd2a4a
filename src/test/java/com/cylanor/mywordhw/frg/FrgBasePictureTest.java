/*
 * Drives ResultScanActivity's picture sources in one test, in order: a gallery answer carrying a
 * file Uri, and a camera answer through the test media provider after the screen is recreated.
 * Then come the selection screen's path extra and a gallery Uri whose file is absent. The answer
 * helper empties the result field, feeds an OK result to the last started request and waits for
 * new text, so each assertion sees only its own picture's text.
 */
package com.cylanor.mywordhw.frg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.cylanor.mywordhw.MediaProvider;
import com.cylanor.mywordhw.R;
import com.cylanor.mywordhw.Scans;
import com.cylanor.mywordhw.ui.ResultScanActivity;
import com.cylanor.mywordhw.ui.SelectPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrgBasePictureTest {
    /** Answers the request that the screen started last with RESULT_OK and waits for the new text. */
    private static String answer(ResultScanActivity result, Intent data) throws InterruptedException {
        EditText text = result.findViewById(R.id.et_result);
        text.setText("");
        // getNextStartedActivityForResult also removes the request from the queue, so each answer
        // needs a fresh request started by the screen beforehand.
        shadowOf(result).receiveResult(shadowOf(result).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        Scans.waitUntil(() -> text.length() > 0);
        return text.getText().toString();
    }

    @Test
    public void galleryCameraAndSelectionPicturesAreRecognised() throws Exception {
        ActivityController<ResultScanActivity> controller = Robolectric.buildActivity(ResultScanActivity.class,
                new Intent().putExtra("imagePath", ""));
        ResultScanActivity result = controller.setup().get();

        // Option 1 of the source chooser starts the gallery request; option 0 further down starts
        // the camera.
        result.onClick(null, 1);
        assertEquals("GALLERY", answer(result, new Intent().setData(Uri.fromFile(Scans.picture("GALLERY")))));

        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The camera option needs some activity answering ACTION_IMAGE_CAPTURE, so an invented
        // component with that filter is registered first.
        shadowOf(result.getPackageManager()).addActivityIfNotPresent(new ComponentName("camera.app", "Camera"));
        shadowOf(result.getPackageManager()).addIntentFilterForActivity(new ComponentName("camera.app", "Camera"),
                new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        result.onClick(null, 0);
        // The screen is recreated while the camera app runs.
        result = controller.recreate().get();
        // The camera request made the provider insert an empty file as item 1, and the picture is
        // copied into it as a camera would. The answer carries no data, so the recreated screen
        // must still know the Uri it asked the camera to write.
        File photo = new File(media.paths.get(0));
        Files.copy(Scans.picture("CAMERA").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertEquals("CAMERA", answer(result, null));

        result.showPopupMenu();
        assertEquals(SelectPictureActivity.class.getName(),
                shadowOf(result).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        Intent selected = new Intent().putExtra("selected_picture_path", Scans.picture("SELECTED").getPath());
        assertEquals("SELECTED", answer(result, selected));

        result.onClick(null, 1);
        // A file Uri to a file that was never written is refused with the cannot-find toast
        // instead of being recognised.
        Uri missing = Uri.fromFile(new File(photo.getParent(), "gone.jpg"));
        shadowOf(result).receiveResult(shadowOf(result).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(missing));
        assertEquals(result.getString(R.string.cant_found_select_image), ShadowToast.getTextOfLatestToast());
    }
}
