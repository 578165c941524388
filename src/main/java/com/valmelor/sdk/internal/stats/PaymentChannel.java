/*
 * Channel tag passed with each onPayed event; @Keep keeps it through shrinking.
 */
package com.valmelor.sdk.internal.stats;

import android.support.annotation.Keep;

@Keep
public enum PaymentChannel {
    VALMELOR,
    TENCENT
}
