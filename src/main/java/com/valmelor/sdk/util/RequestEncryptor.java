/*
 * encrypt and decrypt are exact inverses. encrypt turns the text's UTF-8 bytes into Base64 without
 * line breaks, and decrypt reverses both steps, so decrypt(encrypt(s)) returns s.
 */
package com.valmelor.sdk.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Wraps a whole form into one field for hosts that take it so, and unwraps their answers.
 */
public final class RequestEncryptor {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private RequestEncryptor() {
    }

    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), UTF_8);
    }
}
