package com.cylanor.mywordhw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.cylanor.myword.bean.HistoryWord;
import com.cylanor.mywordhw.R;
import com.cylanor.mywordhw.Scans;
import com.cylanor.mywordhw.base.App;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultScanActivityTest {
    @Test
    public void homeScanShowsThePicturesTextAndSavesIt() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Scans.click(main.findViewById(R.id.iv_ocr));
        File picture = Scans.picture("HELLO WORLD", "PRINTED TEXT");
        ResultScanActivity result = Scans.throughCamera(main, picture);
        EditText text = result.findViewById(R.id.et_result);
        Scans.waitUntil(() -> text.length() > 0);

        assertEquals("HELLO WORLD\nPRINTED TEXT", text.getText().toString());
        String time = ((TextView) result.findViewById(R.id.tv_time)).getText().toString();
        assertTrue(time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        List<HistoryWord> rows = App.getDataBase(result).findAll(Selector.from(HistoryWord.class));
        assertEquals(1, rows.size());
        assertEquals(text.getText().toString(), rows.get(0).getWord());
        assertEquals(time, rows.get(0).getTime());
        assertEquals(0, rows.get(0).getCollection());
        assertTrue(rows.get(0).getCropperImage().startsWith(App.getDownloadDir()));
    }

    @Test
    public void withoutTokenHomeAsksForARestartAndOpensNoCamera() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        MainTabActivity.hasGotToken = false;
        Scans.click(main.findViewById(R.id.iv_ocr));
        assertEquals("数据初始化错误,请重新启动软件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
