package com.cylanor.mywordhw.frg;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.cylanor.mywordhw.R;
import com.cylanor.mywordhw.base.App;
import com.cylanor.mywordhw.ui.SelectPictureActivity;
import com.cylanor.mywordhw.util.Utility;

import java.io.File;

public abstract class FrgBasePicture extends Activity implements DialogInterface.OnClickListener {
    public static final int CAMERA_RESULT = 1001;
    public static final int PIC_RESULT = 1002;
    public static final int REQUEST_SELECT_PICTURE = 1003;
    /**
     * The MediaStore entry the camera writes into. It is set in takeCamera and read again when
     * CAMERA_RESULT returns.
     */
    private Uri imageFileUri = null;

    /**
     * Receives the file path of the chosen or captured image. The camera and gallery routes check
     * that the file exists first; the crop route does not.
     */
    public abstract void handleTakePicture(String path);

    // The capture's Uri is kept across recreation, as the camera app may outlive this screen.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageFileUri", imageFileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageFileUri = savedInstanceState.getParcelable("imageFileUri");
    }

    //弹出选择操作
    protected void showPopupMenu() {
        // Despite its name, this opens SelectPictureActivity with cropping requested instead of
        // showing a menu.
        Intent intent = new Intent(this, SelectPictureActivity.class);
        intent.putExtra("need_crop", true);
        startActivityForResult(intent, REQUEST_SELECT_PICTURE);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results fall through and are ignored.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case CAMERA_RESULT:
                    // The path comes from the Uri saved before capture, because the camera's
                    // result intent is not read here.
                    String path = Utility.getPicPathFromUri(imageFileUri, this);
                    File file = new File(path);
                    if (file.exists()) {
                        handleTakePicture(path);
                    } else {
                        App.ToastShow(this, R.string.cant_found_select_image);
                    }
                    break;
                case PIC_RESULT: {
                    // The gallery result carries the chosen content Uri in getData, which is
                    // turned into a file path and checked for existence.
                    Uri uri = data.getData();
                    String path2 = Utility.getPicPathFromUri(uri, this);
                    File pic = new File(path2);
                    if (pic.exists()) {
                        handleTakePicture(path2);
                    } else {
                        App.ToastShow(this, R.string.cant_found_select_image);
                    }
                }
                break;
                case REQUEST_SELECT_PICTURE: {
                    // A null result intent returns early; otherwise the path is read from the
                    // "selected_picture_path" extra.
                    if (data == null) {
                        return;
                    }
                    String croppedImagePath = data.getStringExtra("selected_picture_path");
                    handleTakePicture(croppedImagePath);
                }
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
//        选择基本项目

        switch (which) {
            case 0:
                takeCamera();
                break;
            case 1:
                selectPic();
                break;
            default:
                break;
        }
    }

    //拍摄
    protected void takeCamera() {
        try {
            // Inserting an empty row reserves a Uri for the camera to write into; any exception
            // counts as failure and leads to the album toast.
            imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } catch (Exception e) {
            imageFileUri = null;
        }
        if (imageFileUri != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);

            // The capture starts only when Utility.isIntentSafe accepts the intent; otherwise a
            // toast says there is no camera app.
            if (Utility.isIntentSafe(this, intent)) {
                startActivityForResult(intent, CAMERA_RESULT);
            } else {
                App.ToastShow(this, R.string.dont_have_camera_app);
            }
        } else {
            App.ToastShow(this, R.string.cant_insert_album);
        }
    }

    private void selectPic() {
        //选择图库中的照片
        try {
            Intent intentAlbum = new Intent(Intent.ACTION_GET_CONTENT);
            intentAlbum.setType("image/*");
            startActivityForResult(intentAlbum, PIC_RESULT);
        } catch (Exception e) {
            e.printStackTrace();
            App.ToastShow(this, R.string.cant_select_album);
        }
    }

}
