/*
 * Finishes a remote stats config load. Errors go to onFailed. A parsed config goes to onSucceed
 * and is then cached through StatsConfigManager.writeToLocal.
 */
package com.valmelor.sdk.internal.stats;

import android.content.Context;

import com.valmelor.sdk.internal.http.ErrorCode;
import com.valmelor.sdk.internal.http.ResultCallback;

final class StatsConfigLoadCallback extends ResultCallback<StatsConfig> {

    final StatsConfigManager.LoadCallback callback;
    final Context context;

    StatsConfigLoadCallback(StatsConfigManager.LoadCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected void onError(ErrorCode errorCode) {
        callback.onFailed();
    }

    @Override
    protected void onSuccess(StatsConfig data) {
        // The caller gets the config before it is written to disk.
        callback.onSucceed(data);
        StatsConfigManager.writeToLocal(context, data);
    }

}
