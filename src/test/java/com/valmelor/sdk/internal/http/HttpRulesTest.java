/*
 * Fixes the HTTP layer's rules. It covers how ResultCallback turns Retrofit outcomes into
 * onSuccess, onError and onFinish, and how EncryptInterceptor signs or wraps outgoing forms
 * depending on host and path. It also covers how the converter from
 * GsonConverterFactoryWrapper.create(true) reads an encrypted body. The send helper runs a real
 * OkHttp client whose last interceptor captures the request and answers with an empty 200, so
 * nothing reaches the network. md5 rebuilds the expected signatures without using the code under
 * test.
 */
package com.valmelor.sdk.internal.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmelor.sdk.TestSupport;
import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.util.RequestEncryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class HttpRulesTest {

    /**
     * Generic type for Gson and the converter. The anonymous TypeToken subclass keeps the Version
     * type argument that erasure would otherwise drop.
     */
    private static final Type VERSION_RESPONSE = new TypeToken<BaseResponse<Version>>() { }.getType();

    /**
     * Lowercase hex MD5 of the UTF-8 text. BigInteger(1, ...) reads the digest as positive, and
     * %032x pads leading zeros, so a digest that starts with byte 0x0a still prints as 32
     * characters.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** Posts the form through EncryptInterceptor and returns the form that left it. */
    private static Map<String, String> send(String url, FormBody form) throws IOException {
        // One-element array so the lambda can hand the captured request back. It is filled only if
        // the chain reaches the capturing interceptor.
        final Request[] sent = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(EncryptInterceptor.create())
                .addInterceptor(chain -> {
                    // This interceptor is added after EncryptInterceptor, so it sees the request
                    // as EncryptInterceptor rewrote it. Answering here ends the call before any
                    // network use.
                    sent[0] = chain.request();
                    return new Response.Builder().request(sent[0]).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                })
                .build();
        client.newCall(new Request.Builder().url(url).post(form).build()).execute().close();
        // Throws ClassCastException if the rewritten body is no longer a form.
        FormBody body = (FormBody) sent[0].body();
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i < body.size(); i++) {
            fields.put(body.name(i), body.value(i));
        }
        return fields;
    }

    @Test
    public void resultCallbackRules() throws Exception {
        // Starts the local stub server that answers checkUpdate, because the first check needs a
        // real round trip.
        TestSupport.server();
        final Object[] got = new Object[2];
        ResultCallback<Version> callback = new ResultCallback<Version>() {
            @Override
            protected void onSuccess(Version data) {
                got[0] = data;
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                got[0] = errorCode;
            }

            @Override
            protected void onFinish() {
                got[1] = true;
            }
        };
        HttpApi.getInstance().checkUpdate(2001).enqueue(callback);
        // enqueue completes on another thread, so the test waits for onFinish before reading the
        // onSuccess result of version 1.0.
        TestSupport.waitFor(() -> got[1] != null);
        assertEquals("1.0", ((Version) got[0]).getVersionName());

        Call<BaseResponse<Version>> call = HttpApi.getInstance().checkUpdate(2001);
        // From here the callback is driven by hand. A SocketTimeoutException must map to TIMEOUT,
        // any other IOException to REQUEST_FAILED, and an HTTP 500 to SERVER_ERROR.
        callback.onFailure(call, new SocketTimeoutException());
        assertSame(ErrorCode.TIMEOUT, got[0]);
        callback.onFailure(call, new IOException());
        assertSame(ErrorCode.REQUEST_FAILED, got[0]);
        callback.onResponse(call, retrofit2.Response.error(500, ResponseBody.create(null, "")));
        assertSame(ErrorCode.SERVER_ERROR, got[0]);
        // A successful HTTP response whose body carries code 3 still ends in onError, and the
        // resulting ErrorCode keeps the server's msg text.
        BaseResponse<Version> refused = new Gson().fromJson("{\"code\":3,\"msg\":\"no way\"}", VERSION_RESPONSE);
        callback.onResponse(call, retrofit2.Response.success(refused));
        assertEquals("no way", ((ErrorCode) got[0]).getMessage());

        // After the call is cancelled, neither a failure nor a response may reach any callback
        // method. got is cleared first so that any callback would show up.
        call.cancel();
        got[0] = got[1] = null;
        callback.onFailure(call, new IOException());
        callback.onResponse(call, retrofit2.Response.success(refused));
        assertNull(got[0]);
        assertNull(got[1]);
    }

    @Test
    public void encryptInterceptorSigns() throws Exception {
        // Empty values leave the form. The rest are signed as key=value pairs joined by & in key
        // order (a before zz), with the app key appended: a=1&zz=2sample-app-key.
        Map<String, String> form = send("http://127.0.0.1:18765/index/updateRole",
                new FormBody.Builder().add("zz", "2").add("a", "1").add("empty", "").build());
        assertFalse(form.containsKey("empty"));
        assertEquals("MD5", form.get("sign_type"));
        assertEquals(md5("a=1&zz=2sample-app-key"), form.get("sign"));

        // report/crash is signed another way. The string new.vendor.example is followed directly
        // by appid, then crash_log, mobile_model and version are joined by &. The fields
        // themselves stay in the form.
        form = send("http://127.0.0.1:18765/report/crash", new FormBody.Builder().add("crash_log", "NPE at x")
                .add("mobile_model", "Pixel 8").add("version", "6.3.4").add("appid", "1001").build());
        assertEquals(md5("new.vendor.example1001&NPE at x&Pixel 8&6.3.4"), form.get("sign"));
        assertEquals("NPE at x", form.get("crash_log"));
        // an empty field is left out of the form and signs as ""
        form = send("http://127.0.0.1:18765/report/crash", new FormBody.Builder().add("crash_log", "NPE at x")
                .add("mobile_model", "Pixel 8").add("version", "").add("appid", "1001").build());
        assertEquals(md5("new.vendor.example1001&NPE at x&Pixel 8&"), form.get("sign"));

        // fx.vendor.example takes the form signed with the release key, wrapped into one field
        form = send("http://fx.vendor.example/pay", new FormBody.Builder().add("a", "1").build());
        // Only the data field remains. The check looks for the sign pair inside the decrypted
        // text, so it does not depend on field order there.
        assertEquals(1, form.size());
        String data = RequestEncryptor.decrypt(form.get("data"));
        assertTrue(data.contains("sign=" + md5("a=1sample-release-key")));
    }

    @Test
    public void decryptingConverterReadsWrappedBody() throws Exception {
        String json = "{\"code\":0,\"msg\":\"\",\"data\":{\"version_code\":7,\"force_update\":true}}";
        // Feeds the converter JSON encrypted by RequestEncryptor. Reading version_code 7 shows the
        // body was decrypted before Gson parsed it. Passing null for the Retrofit instance works
        // for this converter.
        BaseResponse<Version> response = (BaseResponse<Version>) GsonConverterFactoryWrapper.create(true)
                .responseBodyConverter(VERSION_RESPONSE, new Annotation[0], null)
                .convert(ResponseBody.create(null, RequestEncryptor.encrypt(json)));
        assertEquals(7, response.getData().getVersionCode());
    }
}
