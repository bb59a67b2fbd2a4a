/*
 * Opens the page given by the extra "url" in a full-screen WebView. The action bar title comes
 * from the extra "title", or the app name when that extra is absent. The up arrow closes the
 * screen.
 */
package com.cylanor.mywordhw.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylanor.mywordhw.R;
import com.cylanor.mywordhw.base.App;

/**
 * Shows the page of the extra "url", titled by the extra "title" when one is given.
 */
public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links that are followed from the page inside this WebView
        // instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String title = getIntent().getStringExtra("title");
        // A null title extra falls back to R.string.app_name.
        App.initActionBar(this, title != null ? title : getString(R.string.app_name));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
