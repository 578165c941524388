// Stand-in for the aggregation host framework's account check (not served by any registry): only the member
// the adapters call. A user with a non-empty uid and token passes; anything else fails.
package com.quicksdk.net;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

public final class Connect {
    private static final String TAG = "Connect";
    private static final Connect INSTANCE = new Connect();

    private Connect() {
    }

    public static Connect getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
        if (notifier == null) {
            return;
        }
        String problem = check(userInfo);
        if (problem == null) {
            notifier.onSuccess(userInfo);
        } else {
            notifier.onFailed(problem, "");
        }
    }

    /** Null when the user passes, else the reason it does not. */
    private static String check(UserInfo userInfo) {
        String problem = null;
        if (userInfo == null) {
            problem = "login check failed: no user";
        } else if (isEmpty(userInfo.getUID())) {
            problem = "login check failed: empty uid";
        } else if (isEmpty(userInfo.getToken())) {
            problem = "login check failed: empty token";
        }
        Log.d(TAG, problem == null ? "login check passed: " + userInfo : problem);
        return problem;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
