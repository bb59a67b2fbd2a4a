package com.cylanor.mywordhw.base;

import android.app.Activity;

/**
 * Base of the picture selection screen: a plain activity with the theme's action bar.
 */
public class BaseActivity1 extends Activity {
}
