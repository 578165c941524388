package com.valmelor.sdk;

import android.app.Activity;

/**
 * The game's main activity, named by main_activity in the tests' quicksdk.properties.
 */
public class TestGameActivity extends Activity {
}
