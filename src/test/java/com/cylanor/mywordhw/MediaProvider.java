package com.cylanor.mywordhw;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The host's media store stand-in for tests (authority "media"): picture paths in the DATA column. */
public class MediaProvider extends ContentProvider {
    /** The pictures the store lists, in this order; item n is paths.get(n - 1). */
    public final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Every picture for EXTERNAL_CONTENT_URI, the one picture for an item Uri. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
        } else {
            cursor.addRow(new Object[]{paths.get((int) ContentUris.parseId(uri) - 1)});
        }
        return cursor;
    }

    /** Makes a new empty file (a camera writes into it) and returns its item Uri. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(getContext().getExternalFilesDir("DCIM"), "IMG_" + (paths.size() + 1) + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        paths.add(file.getAbsolutePath());
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
