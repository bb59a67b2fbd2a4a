/*
 * Tests ResultScanActivity end to end: home scans through the camera screen, handwriting through
 * the stub server, leaving mid-request, a missing token, the edit and collect menu, the action
 * buttons, bad input and the ad banner. Text is read from the result field, and stored rows from
 * the app database. printedMode resets the static handwriting flag after each test, because the
 * handwriting path sets it.
 */
package com.cylanor.mywordhw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.cylanor.myword.bean.HistoryWord;
import com.cylanor.mywordhw.R;
import com.cylanor.mywordhw.Scans;
import com.cylanor.mywordhw.base.App;
import com.cylanor.mywordhw.frg.FrgBasePicture;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultScanActivityTest {
    @After
    public void printedMode() {
        App.isShouXie = false;
    }

    private static List<HistoryWord> rows(Context context) throws Exception {
        return App.getDataBase(context).findAll(Selector.from(HistoryWord.class));
    }

    private static String text(ResultScanActivity result, int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    private static String dialogMessage(AlertDialog dialog) {
        // Gives null while no alert dialog has been shown, so waitUntil can poll before one
        // appears.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void homeScanShowsThePicturesTextAndSavesIt() throws Exception {
        // Two printed lines come back joined by a newline, and the scan is stored at once as a
        // non-collected row.
        ResultScanActivity result = Scans.scanFromHome(Scans.picture("HELLO WORLD", "PRINTED TEXT"));

        assertEquals("HELLO WORLD\nPRINTED TEXT", text(result, R.id.et_result));
        String time = text(result, R.id.tv_time);
        // The shown time has minute precision: a four-digit year, then month, day, hour and
        // minute.
        assertTrue(time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        List<HistoryWord> rows = rows(result);
        assertEquals(1, rows.size());
        assertEquals("HELLO WORLD\nPRINTED TEXT", rows.get(0).getWord());
        assertEquals(time, rows.get(0).getTime());
        assertEquals(0, rows.get(0).getCollection());
        assertTrue(rows.get(0).getCropperImage().startsWith(App.getDownloadDir()));
    }

    @Test
    public void withoutTokenHomeAsksForARestartAndOpensNoCamera() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The flag is cleared after setup, so it is false only when the OCR button is tapped.
        MainTabActivity.hasGotToken = false;
        Scans.click(main.findViewById(R.id.iv_ocr));
        assertEquals("数据初始化错误,请重新启动软件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void handwritingScanGoesToTheOcrServiceWithTheTokenAndFailsWhenItIsDown() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        File picture = Scans.picture("HANDWRITTEN NOTE");
        // The server listens only inside the try; the second scan below runs with it stopped and
        // must end in the failure dialog.
        StubServer server = Scans.server();
        try {
            Scans.click(main.findViewById(R.id.iv_sxocr));
            ResultScanActivity result = Scans.throughCamera(main, picture);
            Scans.waitUntil(() -> ((EditText) result.findViewById(R.id.et_result)).length() > 0);
            assertTrue(App.isShouXie);
            // The handwriting button sets handwriting mode, and the text comes back from the
            // server and is stored.
            assertEquals("HANDWRITTEN NOTE", text(result, R.id.et_result));
            assertEquals("HANDWRITTEN NOTE", rows(result).get(0).getWord());
        } finally {
            server.stop();
        }

        Scans.click(main.findViewById(R.id.iv_sxocr));
        Scans.throughCamera(main, picture);
        Scans.waitUntil(() -> "图片识别失败".equals(dialogMessage(ShadowAlertDialog.getLatestAlertDialog())));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The failure stores nothing, so the table still holds only the first scan's row.
        assertEquals(1, rows(main).size());

        // Leaving while the request runs: the spinner and speech go, and its failure shows no dialog.
        try (ServerSocket slow = new ServerSocket(Integer.parseInt(App.ip.split(":")[1]))) {
            // A bare socket on the server port accepts the connection but never answers, so the
            // request is still running when the screen is destroyed.
            ActivityController<ResultScanActivity> left = Robolectric.buildActivity(ResultScanActivity.class,
                    new Intent().putExtra("imagePath", picture.getPath())).setup();
            left.pause().stop().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(shadowOf(left.get().tts).isShutdown());
            // Counts the dialogs shown so far; closing the socket makes the request fail, and once
            // that failure reaches mHandler the looper runs it, which must add no dialog.
            int shown = ShadowDialog.getShownDialogs().size();
            slow.accept().close();
            // Waits up to a minute of real time for the failure to reach the handler's queue.
            for (int i = 0; i < 600 && !left.get().mHandler.hasMessagesOrCallbacks(); i++) {
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        }

        // Without a token, a picture from the intent or from elsewhere leaves no spinner.
        MainTabActivity.hasGotToken = false;
        ResultScanActivity noToken = Robolectric.buildActivity(ResultScanActivity.class,
                new Intent().putExtra("imagePath", picture.getPath())).setup().get();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The selection path goes through onActivityResult with the request code that
        // FrgBasePicture defines.
        noToken.onActivityResult(FrgBasePicture.REQUEST_SELECT_PICTURE, Activity.RESULT_OK,
                new Intent().putExtra("selected_picture_path", picture.getPath()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("初始化错误，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuEditsSavesAndCollectsTheRecord() throws Exception {
        ResultScanActivity result = Scans.scanFromHome(Scans.picture("MENU TEST"));
        Menu menu = shadowOf(result).getOptionsMenu();
        MenuItem edit = menu.findItem(R.id.edit);
        // The first selection switches the title to save; the second stores the three fields in
        // the existing row and locks the result field.
        result.onOptionsItemSelected(edit);
        assertEquals("保存", edit.getTitle().toString());
        ((EditText) result.findViewById(R.id.et_title)).setText("Title");
        ((EditText) result.findViewById(R.id.et_result)).setText("edited text");
        ((EditText) result.findViewById(R.id.et_remark)).setText("remark");
        result.onOptionsItemSelected(edit);
        assertEquals("编辑", edit.getTitle().toString());
        assertFalse(result.findViewById(R.id.et_result).isEnabled());
        HistoryWord row = rows(result).get(0);
        assertEquals("Title", row.getName());
        assertEquals("edited text", row.getWord());
        assertEquals("remark", row.getRemark());

        MenuItem collect = menu.findItem(R.id.collection);
        // Collect toggles the row's collection value between 1 and 0 and swaps the icon resource
        // to match.
        result.onOptionsItemSelected(collect);
        assertEquals(1, rows(result).get(0).getCollection());
        assertEquals(R.drawable.menu_collectioned, shadowOf(collect.getIcon()).getCreatedFromResId());
        result.onOptionsItemSelected(collect);
        assertEquals(0, rows(result).get(0).getCollection());
        assertEquals(R.drawable.menu_no_collection, shadowOf(collect.getIcon()).getCreatedFromResId());

        // Without a picture, collecting only shows a toast asking for a photo first.
        Intent noPicture = new Intent().putExtra("is_bd", true);
        ResultScanActivity empty = Robolectric.buildActivity(ResultScanActivity.class, noPicture).setup().get();
        empty.onOptionsItemSelected(shadowOf(empty).getOptionsMenu().findItem(R.id.collection));
        assertEquals("请先选择照片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsCopyShareSpeakSearchTranslateRetakeAndSend() throws Exception {
        ResultScanActivity result = Scans.scanFromHome(Scans.picture("SEARCH ME"));
        Scans.click(result.findViewById(R.id.tv_copy));
        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SEARCH ME", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());

        Scans.click(result.findViewById(R.id.tv_share));
        Intent chooser = shadowOf(result).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("SEARCH ME", send.getStringExtra(Intent.EXTRA_TEXT));

        Scans.click(result.findViewById(R.id.iv_speak));
        // Speak hands the text to the activity's text-to-speech engine.
        assertEquals("SEARCH ME", shadowOf(result.tts).getLastSpokenText());

        // Search opens the web screen, whose WebView loads the search page with the text
        // form-encoded, the space becoming a plus.
        Scans.click(result.findViewById(R.id.tv_bd));
        Intent search = shadowOf(result).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, search).setup().get();
        assertEquals("百度一下", web.getActionBar().getTitle().toString());
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://m.baidu.com/s?word=SEARCH+ME", shadowOf(page).getLastLoadedUrl());
        Scans.click(result.findViewById(R.id.tv_fanyi));
        assertEquals("https://fanyi.baidu.com/#zh/en/SEARCH+ME",
                shadowOf(result).getNextStartedActivity().getStringExtra("url"));

        // Both the add button and the image start the camera screen, writing into the download
        // directory.
        for (int id : new int[]{R.id.tv_add, R.id.iv_iamge}) {
            Scans.click(result.findViewById(id));
            Intent camera = shadowOf(result).getNextStartedActivity();
            assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
            assertTrue(camera.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH).startsWith(App.getDownloadDir()));
        }

        // Send-to-computer passes the saved row, matched by its id.
        Scans.click(result.findViewById(R.id.tv_sendtocomputer));
        Intent toComputer = shadowOf(result).getNextStartedActivity();
        assertEquals(ToComputerActivity.class.getName(), toComputer.getComponent().getClassName());
        assertEquals(rows(result).get(0).getId(), ((HistoryWord) toComputer.getSerializableExtra("historyword")).getId());

        ((EditText) result.findViewById(R.id.et_result)).setText("");
        // With the result field emptied, copy refuses with a toast instead of copying.
        Scans.click(result.findViewById(R.id.tv_copy));
        assertEquals("未获取到扫描结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badInputIsRefused() throws Exception {
        // A file named .jpg that holds text cannot be decoded, which brings up the no-picture
        // alert; an empty path gives a toast instead.
        File notAPicture = File.createTempFile("note", ".jpg");
        Files.writeString(notAPicture.toPath(), "no picture here");
        Robolectric.buildActivity(ResultScanActivity.class,
                new Intent().putExtra("imagePath", notAPicture.getPath())).setup();
        assertEquals("没有选择图片文件", dialogMessage(ShadowAlertDialog.getLatestAlertDialog()));

        Robolectric.buildActivity(ResultScanActivity.class, new Intent().putExtra("imagePath", "")).setup();
        assertEquals("图片路径错误", ShadowToast.getTextOfLatestToast());

        // A picture with no lines yields no text: the field shows an error message and nothing is
        // stored.
        ResultScanActivity blank = Scans.scanFromHome(Scans.picture());
        assertEquals("识别出错了，请重试。。", text(blank, R.id.et_result));
        assertEquals(0, rows(blank).size());
    }

    @Test
    public void adStandInHasNoAdSoTheBannerStaysEmpty() {
        // Turning ads on still leaves the banner container without children in this test
        // environment.
        App.isShowAd = true;
        ResultScanActivity result = Robolectric.buildActivity(ResultScanActivity.class,
                new Intent().putExtra("imagePath", "")).setup().get();
        assertEquals(0, ((ViewGroup) result.findViewById(R.id.rl_ad)).getChildCount());
    }
}
