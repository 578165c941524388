// Stand-in for the aggregation host framework's SDK adapter interface (not served by any registry): only the members the adapters call.
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
    void checkUpdate(Activity context);

    void exit(Activity context);

    String getChannelSdkVersion();

    String getSdkSubVersion();

    void init(Activity context);

    boolean isShowExitDialog();
}
