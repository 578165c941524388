// Stand-in for the aggregation host framework's extended-function adapter interface (not served by any registry): only the members the adapters call.
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface IExtendAdapter {
    String callFunction(Activity context, int function);

    boolean isFunctionSupported(int function);
}
