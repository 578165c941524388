package com.valmelor.example;

import android.app.Activity;

/**
 * The example game's main activity: the host config's main_activity, started by the SDK's splash.
 */
public class ExampleGameActivity extends Activity {
}
