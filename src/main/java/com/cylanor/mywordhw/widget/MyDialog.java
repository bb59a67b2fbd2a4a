package com.cylanor.mywordhw.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog showing the given view in the given theme.
 */
public class MyDialog extends Dialog {
    public MyDialog(Context context, int theme, View view) {
        super(context, theme);
        setContentView(view);
    }
}
