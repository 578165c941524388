/*
 * Declares the one callback an application delegate receives at creation, given a context.
 */
package com.valmelor.sdk.delegate;

import android.content.Context;
import android.support.annotation.NonNull;

public interface KYApplicationDelegate {
    void onCreate(@NonNull Context context);
}
