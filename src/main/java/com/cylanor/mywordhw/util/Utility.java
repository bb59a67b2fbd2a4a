/*
 * Resolves a picture Uri to a filesystem path and checks whether any activity resolves an intent.
 * File Uris give their path directly; other Uris are looked up through the content resolver by the
 * media DATA column.
 */
package com.cylanor.mywordhw.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class Utility {
    /**
     * The file path behind a file or content Uri; "" when there is none.
     */
    public static String getPicPathFromUri(Uri uri, Activity activity) {
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Try-with-resources closes the cursor; a runtime exception from the query is logged, and
        // the method then returns the empty result.
        try (Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // A null cursor, a cursor with no row, or a null DATA value also ends in the empty
            // result.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** True when some activity answers the intent. */
    public static boolean isIntentSafe(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
