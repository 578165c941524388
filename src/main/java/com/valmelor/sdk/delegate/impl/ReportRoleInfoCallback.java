package com.valmelor.sdk.delegate.impl;

import com.valmelor.sdk.internal.http.ResultCallback;
import com.valmelor.sdk.util.Logger;

/**
 * Callback for role reporting. Success is only logged, and the held delegate is never used.
 */
class ReportRoleInfoCallback extends ResultCallback<Void> {

    final KYGameDelegateImpl delegate;

    ReportRoleInfoCallback(KYGameDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onSuccess(Void data) {
        Logger.d("KYGameDelegateImpl", "reportRoleInfo: 上报游戏角色数据成功");
    }
}
