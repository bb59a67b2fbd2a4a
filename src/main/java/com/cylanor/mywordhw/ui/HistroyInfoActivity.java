/*
 * Shows one saved history record that the caller passes as the serialised HistoryWord extra
 * "historyword". It displays the cropped picture through Glide, then the name, text, time and
 * remark. The up arrow closes the screen.
 */
package com.cylanor.mywordhw.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cylanor.myword.bean.HistoryWord;
import com.cylanor.mywordhw.R;
import com.cylanor.mywordhw.base.App;

/**
 * One record of the history: its picture, name, recognised text, time and remark.
 */
public class HistroyInfoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_histroy_info);
        App.initActionBar(this, "记录详情");
        HistoryWord word = (HistoryWord) getIntent().getSerializableExtra("historyword");
        // Glide loads the image from the saved cropped-image path and shows icon_no_image while
        // loading.
        Glide.with(this).load(word.getCropperImage())
                .apply(new RequestOptions().placeholder(R.drawable.icon_no_image))
                .into((ImageView) findViewById(R.id.iv_image));
        ((TextView) findViewById(R.id.tv_name)).setText(word.getName());
        ((TextView) findViewById(R.id.tv_word)).setText(word.getWord());
        ((TextView) findViewById(R.id.tv_time)).setText(word.getTime());
        ((TextView) findViewById(R.id.tv_remark)).setText(word.getRemark());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in App.initActionBar finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
