// Stand-in for the aggregation host framework's lifecycle adapter interface (not served by any registry): only the members the adapters call.
package com.quicksdk.apiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IActivityAdapter {
    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    void onApplicationInit(Context context);

    void onCreate(Activity context);

    void onDestroy(Activity context);

    void onNewIntent(Intent intent);

    void onPause(Activity context);

    void onRestart(Activity context);

    void onResume(Activity context);

    void onStart(Activity context);

    void onStop(Activity context);
}
