/*
 * Passes stored passwords through RequestEncryptor: encode before saving, decode after reading.
 */
package com.valmelor.sdk.internal;

import android.text.TextUtils;

import com.valmelor.sdk.util.RequestEncryptor;

/**
 * Keeps saved passwords out of plain sight in the account store; decode gives the password back.
 */
public final class PasswordEncrypt {

    private PasswordEncrypt() {
    }

    public static String encode(String pwd) {
        // Null and empty input come back unchanged, so an account saved without a password
        // round-trips as it was.
        return TextUtils.isEmpty(pwd) ? pwd : RequestEncryptor.encrypt(pwd);
    }

    public static String decode(String pwd) {
        return TextUtils.isEmpty(pwd) ? pwd : RequestEncryptor.decrypt(pwd);
    }
}
