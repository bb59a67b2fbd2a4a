/*
 * Exercises the records tab of MainTabActivity against the app database. save writes rows
 * directly, open builds a fresh activity on the all-history or favourites page, and rows reads the
 * time column the adapter renders. Tests cover ordering, the camera button's token check, tap,
 * long-press and edit-mode deletion (shared by both pages through deletePaths), pull-to-refresh
 * and the info screen. check compares the list with the expected times, and the table with those
 * plus the rows the page filters out.
 */
package com.cylanor.mywordhw.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.cylanor.myword.bean.HistoryWord;
import com.cylanor.mywordhw.R;
import com.cylanor.mywordhw.Scans;
import com.cylanor.mywordhw.base.App;
import com.cylanor.mywordhw.ui.HistroyInfoActivity;
import com.cylanor.mywordhw.ui.MainTabActivity;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * These are set by open and read by the other helpers, so open must run before rows, refresh
     * or the deletePaths steps.
     */
    private ActivityController<MainTabActivity> controller;
    private MainTabActivity activity;
    private View page;

    @Test
    public void recordsTabShowsANewScanAtTheTopOfAll() throws Exception {
        // This row is saved as collected, yet the all-records list must show it too.
        save("old", 1, "2026-12-18 10:05");
        open(0);
        assertTrue(activity.findViewById(R.id.vp_jilu).isShown());
        assertEquals("全部记录", text(activity.getWindow().getDecorView(), R.id.tv_all));
        assertEquals("我的收藏", text(activity.getWindow().getDecorView(), R.id.tv_collection));
        // Leaving the tab and coming back must reload, since the new row is written after the page
        // first loaded.
        Scans.click(activity.findViewById(R.id.tv_tab_home));
        save("new", 0, "2026-12-18 11:30");
        Scans.click(activity.findViewById(R.id.tv_tab_jilu));
        assertEquals(List.of("2026-12-18 11:30", "2026-12-18 10:05"), rows());
    }

    @Test
    public void allHistoryListsNewestFirstByNameOrElseWord() throws Exception {
        // The empty name is stored with a null image path, and its row shows the word instead,
        // which is "word " with a trailing space.
        save("a", 0, "2026-12-18 10:05");
        save("", 1, "2026-12-18 11:00");
        save("c", 0, "2026-12-17 09:00");
        open(0);
        assertEquals(List.of("2026-12-18 11:00", "2026-12-18 10:05", "2026-12-17 09:00"), rows());
        ListView list = page.findViewById(R.id.mListview);
        // Row 0 is the newest record, the one with the empty name, so its name cell falls back to
        // the word.
        assertEquals("word ", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("a", text(list.getChildAt(1), R.id.tv_name));
    }

    @Test
    public void cameraButtonStartsAScanOnlyWithTheToken() throws Exception {
        open(0);
        Scans.click(page.findViewById(R.id.iv_selectImg));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("outputFilePath").endsWith(".jpg"));
        assertEquals("general", started.getStringExtra("contentType"));
        // Clearing the static flag after setup makes the next tap refuse with the restart toast
        // and start nothing.
        MainTabActivity.hasGotToken = false;
        Scans.click(page.findViewById(R.id.iv_selectImg));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("数据初始化错误,请重新启动软件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allHistoryDeletesOnLongPressAndInEditMode() throws Exception {
        // On tab 0 every saved row is listed, so nothing is hidden.
        deletePaths(0);
    }

    @Test
    public void favouritesShowOnlyCollectedRowsOpenAndDeleteThem() throws Exception {
        save("x", 0, "2026-12-18 12:00");
        // The non-collected row is added first; the favourites page must hide it while the table
        // keeps it, hence its time in notShown.
        deletePaths(1, "2026-12-18 12:00");
        ArrayList<View> camera = new ArrayList<>();
        // No view on the favourites page carries the camera label text.
        page.findViewsWithText(camera, "拍照", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(camera.isEmpty());
    }

    @Test
    public void pullToRefreshReloadsAllHistory() throws Exception {
        save("a", 0, "2026-12-18 10:05");
        open(0);
        save("b", 0, "2026-12-18 11:00");
        refresh();
        // The reload waits about two seconds: after one second the list still holds the first row
        // only, and after two it holds both.
        idleFor(1000);
        assertEquals(1, rows().size());
        idleFor(1000);
        assertEquals(List.of("2026-12-18 11:00", "2026-12-18 10:05"), rows());

        // Leaving either tab within the delay drops the reload.
        for (int tab = 0; tab < 2; tab++) {
            open(tab);
            refresh();
            controller.pause().stop().destroy();
            // The loop passes as long as idling past the delay raises nothing after the activity
            // is destroyed.
            idleFor(2000);
        }
    }

    /** The gesture ends in a view animation that Robolectric never finishes: call what it calls. */
    private void refresh() {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
                page.findViewById(R.id.switchrefresh), "mListener")).onRefresh();
    }

    @Test
    public void infoScreenShowsTheRecord() {
        // The record reaches the info screen as the serialisable historyword extra; its image file
        // is never created and the screen still shows the fields.
        HistoryWord w = new HistoryWord();
        w.setName("n");
        w.setWord("w");
        w.setTime("2026-12-18 10:05");
        w.setRemark("r");
        w.setCropperImage(App.getDownloadDir() + "/n.jpg");
        View info = Robolectric.buildActivity(HistroyInfoActivity.class,
                new Intent().putExtra("historyword", w)).setup().get().getWindow().getDecorView();
        assertEquals("n", text(info, R.id.tv_name));
        assertEquals("w", text(info, R.id.tv_word));
        assertEquals("2026-12-18 10:05", text(info, R.id.tv_time));
        assertEquals("r", text(info, R.id.tv_remark));
    }

    /** Five rows, favourites on tab 1: tap, long press, then the menu's edit mode. */
    private void deletePaths(int tab, String... notShown) throws Exception {
        // Times run from 10:01 to 10:05 and the list is newest first, so position 1 is r4 at
        // 10:04.
        for (int i = 1; i <= 5; i++) {
            save("r" + i, tab, "2026-12-18 10:0" + i);
        }
        open(tab);
        ListView list = page.findViewById(R.id.mListview);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistroyInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("r4", ((HistoryWord) started.getSerializableExtra("historyword")).getName());

        // Long press opens a confirm dialog: cancelling keeps all five rows, while confirming
        // deletes the pressed 10:04 row.
        list.getChildAt(1).performLongClick();
        Scans.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        check(List.of("10:05", "10:04", "10:03", "10:02", "10:01"), notShown);
        list.getChildAt(1).performLongClick();
        Scans.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        check(List.of("10:05", "10:03", "10:02", "10:01"), notShown);

        // The edit item toggles between the edit and cancel titles, shows the delete bar and
        // per-row checkboxes, and the delete button must sit clear of the camera button.
        Menu menu = shadowOf(activity).getOptionsMenu();
        MenuItem edit = menu.findItem(R.id.edit);
        assertEquals("编辑", edit.getTitle().toString());
        menu.performIdentifierAction(R.id.edit, 0);
        idle();
        assertEquals("取消", edit.getTitle().toString());
        assertTrue(page.findViewById(R.id.ll_delete).isShown());
        assertTrue(list.getChildAt(0).findViewById(R.id.cb_delete).isShown());
        assertFalse(overlap(page.findViewById(R.id.btn_delete), page.findViewById(R.id.iv_selectImg)));
        // Checking row 0 makes the delete button count one; leaving edit mode then hides the bar
        // and the boxes.
        Scans.click(list.getChildAt(0).findViewById(R.id.ll_checkbox));
        assertEquals("删除(1)", text(page, R.id.btn_delete));
        menu.performIdentifierAction(R.id.edit, 0);
        idle();
        assertEquals("编辑", edit.getTitle().toString());
        assertFalse(page.findViewById(R.id.ll_delete).isShown());
        assertFalse(list.getChildAt(0).findViewById(R.id.cb_delete).isShown());

        // Re-entering edit mode starts with nothing checked, so delete only toasts and opens no
        // dialog.
        menu.performIdentifierAction(R.id.edit, 0);
        idle();
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_delete)).isChecked());
        Scans.click(page.findViewById(R.id.btn_delete));
        assertEquals("未选中任何数据", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Select-all toggles between the four remaining rows and zero, flipping its own label.
        Scans.click(page.findViewById(R.id.btn_all));
        assertEquals("全不选", text(page, R.id.btn_all));
        assertEquals("删除(4)", text(page, R.id.btn_delete));
        Scans.click(page.findViewById(R.id.btn_all));
        assertEquals("全选", text(page, R.id.btn_all));
        assertEquals("删除(0)", text(page, R.id.btn_delete));
        // Of 10:05, 10:03, 10:02 and 10:01, checking positions 0 and 2 deletes 10:05 and 10:02,
        // leaving 10:03 and 10:01; edit mode then ends without a menu tap.
        Scans.click(list.getChildAt(0).findViewById(R.id.ll_checkbox));
        Scans.click(list.getChildAt(2).findViewById(R.id.ll_checkbox));
        assertEquals("删除(2)", text(page, R.id.btn_delete));
        Scans.click(page.findViewById(R.id.btn_delete));
        Scans.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        check(List.of("10:03", "10:01"), notShown);
        assertFalse(page.findViewById(R.id.ll_delete).isShown());
        assertFalse(list.getChildAt(0).findViewById(R.id.cb_delete).isShown());
        assertEquals("编辑", edit.getTitle().toString());
    }

    /** The list shows exactly these times of 2026-12-18; the table holds them and notShown. */
    private void check(List<String> shown, String... notShown) throws Exception {
        List<String> all = new ArrayList<>();
        for (String t : shown) {
            all.add("2026-12-18 " + t);
        }
        assertEquals(all, rows());
        all.addAll(List.of(notShown));
        List<String> stored = dbTimes();
        // containsAll together with an equal size shows the table holds exactly these distinct
        // times, in any order.
        assertTrue(stored.containsAll(all));
        assertEquals(all.size(), stored.size());
    }

    /**
     * Writes a HistoryWord straight into the database through the application context, so it works
     * before any activity exists; an empty name gets no image path.
     */
    private static void save(String name, int collection, String time) throws Exception {
        HistoryWord w = new HistoryWord();
        w.setName(name);
        w.setWord("word " + name);
        w.setTime(time);
        w.setCollection(collection);
        w.setCropperImage(name.isEmpty() ? null : App.getDownloadDir() + "/" + name + ".jpg");
        App.getDataBase(RuntimeEnvironment.getApplication()).saveOrUpdate(w);
    }

    /**
     * Reads every stored row's time, in no particular order.
     */
    private List<String> dbTimes() throws Exception {
        List<String> times = new ArrayList<>();
        for (Object w : App.getDataBase(activity).findAll(Selector.from(HistoryWord.class))) {
            times.add(((HistoryWord) w).getTime());
        }
        return times;
    }

    /**
     * Builds a fresh visible activity on each call, switches to the records tab and then the
     * sub-tab, and takes the view of the fragment whose class matches; if none matches, page keeps
     * its old value.
     */
    private void open(int tab) {
        controller = Robolectric.buildActivity(MainTabActivity.class).setup().visible();
        activity = controller.get();
        Scans.click(activity.findViewById(R.id.tv_tab_jilu));
        Scans.click(activity.findViewById(tab == 0 ? R.id.tv_all : R.id.tv_collection));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == (tab == 0 ? FrgAllHistory.class : FrgCollection.class)) {
                page = f.getView();
            }
        }
    }

    /**
     * Asks the adapter for a view at every position instead of reading the ListView's children, so
     * rows beyond the screen count too; a hidden list yields an empty result.
     */
    private List<String> rows() {
        ListView list = page.findViewById(R.id.mListview);
        List<String> times = new ArrayList<>();
        for (int i = 0; list.isShown() && i < list.getCount(); i++) {
            times.add(text(list.getAdapter().getView(i, null, list), R.id.tv_time));
        }
        return times;
    }

    /** Whether the two views' boxes on the screen intersect. */
    private static boolean overlap(View a, View b) {
        int[] p = new int[2];
        int[] q = new int[2];
        a.getLocationOnScreen(p);
        b.getLocationOnScreen(q);
        // Boxes intersect when each starts before the other ends on both axes; for example, a at x
        // 0 with width 100 and b at x 100 are apart, since 100 < 100 fails.
        return p[0] < q[0] + b.getWidth() && q[0] < p[0] + a.getWidth()
                && p[1] < q[1] + b.getHeight() && q[1] < p[1] + a.getHeight();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * idle runs only tasks already due, while idleFor also advances the looper clock, which the
     * delayed reload needs.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
