// Stand-in for the aggregation host framework's login result notifier (not served by any registry): the callbacks the adapters call.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
