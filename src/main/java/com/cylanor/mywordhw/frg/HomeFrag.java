/*
 * Home screen with three entries. Text recognition and handwriting recognition both open
 * CameraActivity with an output path for the picture, and the third entry opens HhbActivity. The
 * two recognition paths differ only in the static App.isShouXie flag they set. Both need
 * MainTabActivity.hasGotToken to be true, otherwise a toast asks for a restart.
 */
package com.cylanor.mywordhw.frg;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.cylanor.mywordhw.R;
import com.cylanor.mywordhw.base.App;
import com.cylanor.mywordhw.base.BaseFragment;
import com.cylanor.mywordhw.hhb.HhbActivity;
import com.cylanor.mywordhw.ui.MainTabActivity;

import java.io.File;

/**
 * 首页Fg
 */
public class HomeFrag extends BaseFragment {

    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * Rebuilt on each recognition tap as the download directory plus the current milliseconds,
     * e.g. <download dir>/<millis>.jpg, so each capture gets its own file name.
     */
    String picPath;

    @Override
    protected int getLayoutRes() {
        return R.layout.frg_home;
    }

    /**
     * 默认初始化数据
     *
     * @param view
     */
    @Override
    protected void initData(View view) {
        tv_title.setText("首页");
    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.iv_ocr, R.id.iv_dzqz, R.id.iv_sxocr})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_ocr:       // OCR识别
                // The flag is set before the token check, so it changes even when the camera does
                // not open.
                App.isShouXie = false;
                picPath = App.getDownloadDir() + File.separator + System.currentTimeMillis() + ".jpg";
                if (MainTabActivity.hasGotToken) {
                    intent = new Intent(getActivity(), CameraActivity.class);
                    // CameraActivity receives the target file path and the content type "general"
                    // for both recognition modes.
                    intent.putExtra("outputFilePath", picPath);
                    intent.putExtra("contentType", "general");
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "数据初始化错误,请重新启动软件", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_sxocr:     // 识别手写体
                App.isShouXie = true;
                picPath = App.getDownloadDir() + File.separator + System.currentTimeMillis() + ".jpg";
                if (MainTabActivity.hasGotToken) {
                    intent = new Intent(getActivity(), CameraActivity.class);
                    intent.putExtra("outputFilePath", picPath);
                    intent.putExtra("contentType", "general");
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "数据初始化错误,请重新启动软件", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_dzqz:
                startActivity(new Intent(getActivity(), HhbActivity.class));
                break;
        }
    }
}
