// Stand-in for the aggregation host framework's error-node constants (not served by any registry): only the
// members the adapters use.
package com.quicksdk.ex;

public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT
}
