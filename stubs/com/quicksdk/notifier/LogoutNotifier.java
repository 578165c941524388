// Stand-in for the aggregation host framework's logout result notifier (not served by any registry): the callbacks the adapters call.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
