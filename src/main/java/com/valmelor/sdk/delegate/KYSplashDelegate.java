package com.valmelor.sdk.delegate;

/**
 * The start-up screen's logic, driven by the splash activity.
 */
public interface KYSplashDelegate extends BaseDelegate {
}
