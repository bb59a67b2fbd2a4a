package com.cylanor.mywordhw.util;

import android.app.Activity;

public class StatusBarUtils {
    /** Paints the status bar with the colour resource colorRes. */
    public static void setWindowStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes, null));
    }
}
