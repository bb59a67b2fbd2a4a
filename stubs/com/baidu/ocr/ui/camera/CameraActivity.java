/*
 * Stand-in for the OCR SDK's camera screen (the SDK is not served, and no camera is at hand): it
 * "takes" the photo by copying the picture named by the system property camera.picture to the
 * output path, then opens the result screen on it.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cylanor.mywordhw.ui.ResultScanActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_GENERAL = "general";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String picture = System.getProperty("camera.picture");
        File output = new File(getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH));
        try {
            Files.copy(new File(String.valueOf(picture)).toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Intent intent = new Intent(this, ResultScanActivity.class);
            intent.putExtra("imagePath", output.getAbsolutePath());
            intent.putExtra("is_bd", true);
            startActivity(intent);
        } catch (IOException e) {
            Toast.makeText(this, "没有拍到照片", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
