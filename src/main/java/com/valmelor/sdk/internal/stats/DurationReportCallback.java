/*
 * Lets ResultCallback split the outcome of the play-time report into success and error, and writes
 * each to the log under the DurationStats tag with nothing reported further.
 */
package com.valmelor.sdk.internal.stats;

import com.valmelor.sdk.internal.http.ErrorCode;
import com.valmelor.sdk.internal.http.ResultCallback;
import com.valmelor.sdk.util.Logger;

/**
 * Callback for the play-time report; the outcome is only logged.
 */
final class DurationReportCallback extends ResultCallback<Void> {

    @Override
    protected void onSuccess(Void data) {
        Logger.d("DurationStats", "reportDuration: 上报游戏时长成功");
    }

    @Override
    protected void onError(ErrorCode errorCode) {
        Logger.e("DurationStats", "reportDuration: 上报游戏时长失败 " + errorCode);
    }
}
