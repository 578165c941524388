/*
 * OkHttp interceptor that rewrites form-encoded POST bodies before they are sent. It collects the
 * non-empty fields, adds a signature and passes the rewritten request on. One host receives the
 * signed form encrypted into a single data field. Paths ending in "crash" get an MD5 over a fixed
 * prefix and four decoded fields. All other requests are signed with the app key. Requests that
 * are not form POSTs pass through unchanged.
 */
package com.valmelor.sdk.internal.http;

import android.text.TextUtils;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.util.EncryptUtils;
import com.valmelor.sdk.util.KYUtils;
import com.valmelor.sdk.util.RequestEncryptor;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class EncryptInterceptor implements Interceptor {

    private static final String TAG = "KYEncryptInterceptor";

    private static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");

    static EncryptInterceptor create() {
        return new EncryptInterceptor();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.url().host();
        String encodedPath = request.url().encodedPath();

        RequestBody requestBody = request.body();
        // A POST with a form content type is assumed to carry a FormBody; the cast below depends
        // on that.
        if (request.method().equalsIgnoreCase("POST")
                && FORM_MEDIA_TYPE.equals(requestBody.contentType())) {
            Map<String, String> params = new HashMap<>();
            FormBody body = (FormBody) requestBody;
            for (int i = 0; i < body.size(); i++) {
                String encodedName = body.encodedName(i);
                String encodedValue = body.encodedValue(i);
                // Empty names or values are dropped, so they are neither signed nor sent. Fields
                // are keyed by their encoded name, and a repeated name keeps only its last value.
                if (!TextUtils.isEmpty(encodedName) && !TextUtils.isEmpty(encodedValue))
                    params.put(encodedName, encodedValue);
            }

            RequestBody newRequestBody;
            if (host.equals("fx.vendor.example")) {
                // The signature is computed before sign and sign_type are added, so neither is
                // covered by it. This branch signs with releaseKey, not appKey.
                params.put("sign", KYUtils.sign(params, KYInnerApi.getInstance().releaseKey(), false));
                params.put("sign_type", "MD5");

                // this host receives the whole signed form encrypted into a single field
                String data = RequestEncryptor.encrypt(KYUtils.encodeMap(params, false));

                newRequestBody = new FormBody.Builder()
                        .add("data", data)
                        .build();
            } else if (encodedPath.endsWith("crash")) {
                // There is no separator between the prefix and appid. For appid=7, crash_log=x,
                // mobile_model=m and version=1, the signed string is "new.vendor.example7&x&m&1".
                // Its MD5 is lowercased and no sign_type is added.
                StringBuilder sb = new StringBuilder("new.vendor.example")
                        .append(decoded(params, "appid") + "&")
                        .append(decoded(params, "crash_log") + "&")
                        .append(decoded(params, "mobile_model") + "&")
                        .append(decoded(params, "version"));

                params.put("sign", EncryptUtils.encryptMD5ToString(sb.toString()).toLowerCase());

                FormBody.Builder builder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // addEncoded is used because the values are still in the encoded form read
                    // from the original body. Field order follows HashMap iteration, not the
                    // original order.
                    builder.addEncoded(entry.getKey(), entry.getValue());
                }
                newRequestBody = builder.build();
            } else {
                // Default branch: signs with appKey and keeps the fields readable instead of
                // wrapping them in one data field.
                params.put("sign", KYUtils.sign(params, KYInnerApi.getInstance().appKey(), false));
                params.put("sign_type", "MD5");

                FormBody.Builder builder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addEncoded(entry.getKey(), entry.getValue());
                }
                newRequestBody = builder.build();
            }

            // Only the body is replaced; the URL, headers and method carry over from the original
            // request.
            request = request.newBuilder()
                    .method(request.method(), newRequestBody)
                    .build();
        }

        return chain.proceed(request);
    }

    /** A field the loop above left out, being empty, signs as "". */
    private static String decoded(Map<String, String> params, String name) throws IOException {
        String value = params.get(name);
        return value == null ? "" : URLDecoder.decode(value, "utf-8");
    }

}
