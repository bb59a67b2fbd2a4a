/*
 * Holds app-wide state: server and OCR addresses read from string resources at start, one lazily
 * opened database, the picture folder, and small helpers for toasts, the action bar and one saved
 * preference. The database and folder helpers are static but rely on onCreate having run first,
 * since they use the stored application instance.
 */
package com.cylanor.mywordhw.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.cylanor.mywordhw.R;
import com.lidroid.xutils.DbUtils;

import java.io.File;

public class App extends Application {
    /** Column names of HistoryWord. */
    public static final String TIME = "time";
    /**
     * Flag column of HistoryWord, which holds 1 or 0 as its field comment says.
     */
    public static final String COLLECTION = "collection";
    /**
     * Name of the private preferences file; both getSMWUUID and setSMWUUID must use the same one.
     */
    private static final String PREFS = "myword";
    private static final String SMW_UUID = "smw_uuid";

    /** True while the scan in progress is a handwriting scan. */
    public static boolean isShouXie = false;
    public static boolean isShowAd = true;
    /** host[:port] of the send-to-computer server, from the setting R.string.smw_host. */
    public static String ip;
    /** The handwriting OCR service, from the setting R.string.handwriting_url. */
    public static String handwritingUrl;

    private static App instance;
    private static DbUtils db;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept so that static helpers such as getDownloadDir can reach a Context without being
        // passed one.
        instance = this;
        db = null;
        ip = getString(R.string.smw_host);
        handwritingUrl = getString(R.string.handwriting_url);
    }

    /**
     * Opens "myword.db" on the first call and returns that same handle afterwards. It uses the
     * application context so that the cached handle does not keep an activity alive.
     */
    public static DbUtils getDataBase(Context context) {
        if (db == null) {
            db = DbUtils.create(context.getApplicationContext(), "myword.db");
        }
        return db;
    }

    /** The folder that photos and signatures go to; made when missing. */
    public static String getDownloadDir() {
        File dir = instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Has no effect when the folder already exists; the return value is ignored.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static void ToastShow(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void ToastShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void initActionBar(Activity activity, String title) {
        ActionBar actionBar = activity.getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setLogo(R.drawable.point);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setTitle(title);
    }

    /** The saved send-to-computer code, "" until one is set. */
    public static String getSMWUUID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(SMW_UUID, "");
    }

    public static void setSMWUUID(Context context, String uuid) {
        // apply() writes the value to disk in the background, but a read straight after it already
        // sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(SMW_UUID, uuid).apply();
    }
}
