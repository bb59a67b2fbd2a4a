package com.cylanor.mywordhw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToComputerActivityTest {
    private static String remark(Context context) throws Exception {
        return App.getDataBase(context).<HistoryWord>findFirst(Selector.from(HistoryWord.class)).getRemark();
    }

    private static String fetch(String link) throws Exception {
        try (InputStream in = new URL(link).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void sendsTheResultKeepsTheLinkAndDeletesIt() throws Exception {
        StubServer server = Scans.server();
        try {
            ResultScanActivity result = Scans.scanFromHome(Scans.picture("SEND ME"));
            Scans.click(result.findViewById(R.id.tv_sendtocomputer));
            Intent intent = shadowOf(result).getNextStartedActivity();
            ToComputerActivity send = Robolectric.buildActivity(ToComputerActivity.class, intent).setup().get();
            Scans.waitUntil(() -> ((TextView) send.findViewById(R.id.btn_submit)).getText().toString().equals("已发送"));
            String link = remark(send);
            assertTrue(link, link.matches("https://" + App.ip + "/smwget\\?id=\\d{12}-" + App.getSMWUUID(send)));
            assertTrue(((TextView) send.findViewById(R.id.tv_url)).getText().toString().contains(link));
            assertTrue(fetch(link).contains("SEND ME"));

            ToComputerActivity again = Robolectric.buildActivity(ToComputerActivity.class, intent).setup().get();
            assertFalse(again.findViewById(R.id.btn_submit).isEnabled());
            assertTrue(((TextView) again.findViewById(R.id.tv_url)).getText().toString().contains(link));
            Scans.click(again.findViewById(R.id.tv_copy));
            ClipboardManager clipboard = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            Scans.click(again.findViewById(R.id.btn_del));
            Scans.waitUntil(() -> ((TextView) again.findViewById(R.id.tv_url)).getText().toString().equals("已从电脑端删除"));
            assertEquals("", remark(again));
            try {
                fetch(link);
                throw new AssertionError("the text is still served");
            } catch (FileNotFoundException expected) {
                // 404: removed from the server
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void serverDownFailsAndTheCodeMustBeOneToEightCharacters() throws Exception {
        HistoryWord row = new HistoryWord();
        row.setWord("OFFLINE");
        row.setTime("2026-12-18 09:00");
        App.getDataBase(RuntimeEnvironment.getApplication()).saveOrUpdate(row);
        Intent intent = new Intent().putExtra("historyword", row);
        ToComputerActivity send = Robolectric.buildActivity(ToComputerActivity.class, intent).setup().get();
        Scans.waitUntil(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发送失败，请点击稍后重新发送", ((TextView) send.findViewById(R.id.tv_url)).getText().toString());

        EditText code = send.findViewById(R.id.et_mima);
        String saved = App.getSMWUUID(send);
        assertEquals(saved, code.getText().toString());
        code.setText("");
        Scans.click(send.findViewById(R.id.btn_ok));
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        code.setText("123456789");
        Scans.click(send.findViewById(R.id.btn_ok));
        assertEquals(saved, App.getSMWUUID(send));
        code.setText("abc123");
        Scans.click(send.findViewById(R.id.btn_ok));
        assertEquals("abc123", App.getSMWUUID(send));
    }
}
