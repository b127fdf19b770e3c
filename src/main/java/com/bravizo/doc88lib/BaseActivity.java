package com.bravizo.doc88lib;

import android.app.Activity;

/**
 * The activity type that the reader's popups are built on.
 */
public class BaseActivity extends Activity {
}
