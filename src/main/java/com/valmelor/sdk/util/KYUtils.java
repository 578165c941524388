/*
 * Static helpers for the SDK: reading the host app's package name, label, signing-certificate hash
 * and granted permissions, building a file URI that other apps can open, and signing request
 * parameters. sign and encodeMap work as a pair. sign copies the map into a TreeMap, encodeMap
 * joins it, then sign appends the key and hashes the text through EncryptUtils. The class keeps no
 * state and cannot be instantiated.
 */
package com.valmelor.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.valmelor.sdk.KYInnerApi;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public final class KYUtils {

    private KYUtils() {
    }

    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }

    /**
     * MD5 hex of the first signing certificate, "" when the app has none.
     */
    @SuppressWarnings("deprecation")
    public static String getApplicationSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // An app that reports no signatures gets the empty string instead of an index error on
            // signatures[0].
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            return EncryptUtils.encryptMD5ToString(info.signatures[0].toByteArray()).toLowerCase();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The label of the app the SDK runs in.
     */
    public static String getAppName() {
        Context context = KYInnerApi.getInstance().appContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * With no permissions passed, the loop never runs and the answer is true. Otherwise it stops
     * at the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (context.checkCallingOrSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A content URI through the SDK's FileProvider from Android 7, a file URI below.
     */
    public static Uri getFileUriCompat(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile needs a provider with exactly this authority in the merged manifest.
            // For package com.valmelor.sdk, that authority is
            // com.valmelor.sdk.KYGameSdk.FileProvider.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".KYGameSdk.FileProvider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Lower-case MD5 hex of the params sorted by name as name=value joined by '&', followed by the
     * key.
     */
    public static String sign(Map<String, String> params, String key, boolean encode) {
        // Example: {b=2, a=1} with key k hashes the text a=1&b=2k. An empty map hashes the key
        // alone.
        return EncryptUtils.encryptMD5ToString(encodeMap(new TreeMap<>(params), encode) + key).toLowerCase();
    }

    /**
     * name=value joined by '&' in the map's order; values are URL-encoded only when asked.
     */
    public static String encodeMap(Map<String, String> params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every pair except the first, so no trailing '&' is left.
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue();
            try {
                sb.append(entry.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
