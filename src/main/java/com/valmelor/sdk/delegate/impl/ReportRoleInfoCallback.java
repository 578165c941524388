package com.valmelor.sdk.delegate.impl;

import com.valmelor.sdk.internal.http.ResultCallback;
import com.valmelor.sdk.util.Logger;

/**
 * Callback for role reporting. Success is only logged.
 */
class ReportRoleInfoCallback extends ResultCallback<Void> {

    @Override
    protected void onSuccess(Void data) {
        Logger.d("KYGameDelegateImpl", "reportRoleInfo: 上报游戏角色数据成功");
    }
}
