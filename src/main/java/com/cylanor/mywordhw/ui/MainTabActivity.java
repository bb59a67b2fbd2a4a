/*
 * The launcher activity. It puts the home and records fragments into one container and switches
 * tabs by showing one and hiding the other. It also starts the OCR SDK's token request. On success
 * the token is stored in static fields that the rest of the app reads; on failure a toast shows
 * the error.
 */
package com.cylanor.mywordhw.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.cylanor.mywordhw.R;
import com.cylanor.mywordhw.frg.HomeFrag;
import com.cylanor.mywordhw.frg.JiluFrag;

/**
 * The launcher: the home tab and the records tab. At start it asks the OCR SDK for its token.
 */
public class MainTabActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Stays null until the token request succeeds.
     */
    public static String token;
    /** Set only when a token came back; both OCR buttons need it. */
    public static boolean hasGotToken = false;

    private HomeFrag homeFrag;
    private JiluFrag jiluFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_tab);
        homeFrag = new HomeFrag();
        jiluFrag = new JiluFrag();
        // Both fragments are added once and the records one is hidden, so switching tabs only
        // changes visibility and each fragment keeps its state. JiluFrag reloads its list whenever
        // it is shown again.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, homeFrag)
                .add(R.id.fl_content, jiluFrag)
                .hide(jiluFrag)
                .commit();
        findViewById(R.id.tv_tab_home).setOnClickListener(this);
        findViewById(R.id.tv_tab_jilu).setOnClickListener(this);
        initAccessToken();
    }

    private void initAccessToken() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                token = result.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(final OCRError error) {
                // The toast is posted to the UI thread because the callback's thread is not
                // assumed to be the main one.
                runOnUiThread(() -> Toast.makeText(MainTabActivity.this,
                        "获取token失败: " + error.getMessage(), Toast.LENGTH_LONG).show());
            }
        }, getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the home tab shows the records tab.
        boolean home = v.getId() == R.id.tv_tab_home;
        getSupportFragmentManager().beginTransaction()
                .show(home ? homeFrag : jiluFrag)
                .hide(home ? jiluFrag : homeFrag)
                .commit();
    }
}
