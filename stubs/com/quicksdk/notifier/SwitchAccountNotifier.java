// Stand-in for the aggregation host framework's account-switch result notifier (not served by any registry): the
// same callbacks as the login notifier, which the adapters call.
package com.quicksdk.notifier;

public interface SwitchAccountNotifier extends LoginNotifier {
}
