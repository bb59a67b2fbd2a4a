package com.cylanor.mywordhw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.cylanor.mywordhw.MediaProvider;
import com.cylanor.mywordhw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectPictureActivityTest {
    @Test
    public void foldersFilterTheGridAndATapReturnsThePath() throws Exception {
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        for (String name : new String[]{"dirA/a1.jpg", "dirB/b1.jpg", "dirB/b2.jpg"}) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[2000]);
            media.paths.add(file.getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPictureActivity.class)
                .putExtra(SelectPictureActivity.EXTRA_NEED_CROP, false);
        SelectPictureActivity activity = Robolectric.buildActivity(SelectPictureActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gv_pictures);
        assertEquals(4, grid.getCount());
        assertTrue(grid.getChildAt(0).findViewById(R.id.tv_take_pic).isShown());
        assertTrue(grid.getChildAt(1).findViewById(R.id.iv_pic).isShown());
        assertFalse(grid.getChildAt(1).findViewById(R.id.tv_take_pic).isShown());
        assertTrue(grid.getChildAt(1).getHeight() > 0);
        assertEquals(grid.getChildAt(1).getHeight(), grid.getChildAt(0).getHeight());

        // The camera tile asks for the camera permission, then starts the camera.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("camera.app", "Camera"));
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("camera.app", "Camera"),
                new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(SelectPictureActivity.REQUEST_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        Button select = activity.findViewById(R.id.btn_select);
        View dirs = activity.findViewById(R.id.layout_choose_dir);
        select.performClick();
        idle();
        assertTrue(dirs.isShown());
        select.performClick();
        idle();
        assertFalse(dirs.isShown());
        select.performClick();
        idle();
        ListView list = activity.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.id_dir_item_name)).getText().toString());
        }
        assertEquals(Arrays.asList("/" + activity.getString(R.string.all_images), "/dirA", "/dirB"), names);

        list.performItemClick(list.getChildAt(2), 2, 0);
        idle();
        assertFalse(dirs.isShown());
        assertEquals("/dirB", select.getText().toString());
        assertEquals(3, grid.getCount());
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(media.paths.get(2), shadowOf(activity).getResultIntent()
                .getStringExtra(SelectPictureActivity.EXTRA_SELECTED_PICTURE_PATH));
        assertTrue(activity.isFinishing());
    }

    /** Lets the list's 200 ms slide and the layout run. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
