/*
 * Builds one Retrofit service lazily from the application context held by KYInnerApi, passes every
 * request through EncryptInterceptor and posts every callback to the main thread. Most methods
 * only hand their parameters to ApiService; the two that take a full URL first move it onto the
 * configured root.
 */
package com.valmelor.sdk.internal.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.LoginResp;
import com.valmelor.sdk.bean.Order;
import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.internal.stats.StatsConfig;
import com.valmelor.sdk.util.MetaUtils;

import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The SDK server's requests. The server's root is the app meta-data KY_SERVER_URL; the requests
 * that name the default host go to that root too. Callbacks run on the main thread.
 */
public final class HttpApi {

    private static final String DEFAULT_SERVER_URL = "https://api.gamesdk.example/";
    private static HttpApi sInstance;

    private final String serverUrl;
    private final ApiService service;

    private HttpApi(Context context) {
        String url = MetaUtils.getString(context, "KY_SERVER_URL");
        // Missing or empty meta-data falls back to the default root; Retrofit requires the root to
        // end with a slash, or baseUrl throws.
        serverUrl = TextUtils.isEmpty(url) ? DEFAULT_SERVER_URL : url;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(EncryptInterceptor.create())
                .build();
        service = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactoryWrapper.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // A new Handler for each callback, each bound to the main looper, so
                        // Retrofit callbacks run on the UI thread.
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build()
                .create(ApiService.class);
    }

    /**
     * Synchronized so that two threads making the first call cannot build two instances; the
     * context is read only on that first call.
     */
    public static synchronized HttpApi getInstance() {
        if (sInstance == null) {
            sInstance = new HttpApi(KYInnerApi.getInstance().appContext());
        }
        return sInstance;
    }

    /**
     * Swaps the default root for serverUrl: the default root followed by stats/config becomes
     * serverUrl followed by stats/config, and a URL on any other host passes unchanged.
     */
    private String onServer(String url) {
        return url.startsWith(DEFAULT_SERVER_URL) ? serverUrl + url.substring(DEFAULT_SERVER_URL.length()) : url;
    }

    public Call<BaseResponse<LoginResp>> login(Map<String, Object> params) {
        return service.login(params);
    }

    public Call<BaseResponse<Order>> createOrder(Map<String, Object> params) {
        return service.createOrder(params);
    }

    public Call<BaseResponse<Void>> reportRoleInfo(Map<String, Object> params) {
        return service.updateRole(params);
    }

    public Call<BaseResponse<Version>> checkUpdate(int releaseId) {
        return service.checkUpdate(releaseId);
    }

    public Call<BaseResponse<Void>> reportGameDuration(int duration, String userId, int appId, String sessionId,
                                                       int current, boolean first, String url) {
        return service.reportPlayDuration(duration, userId, appId, sessionId, current, first, onServer(url));
    }

    public Call<BaseResponse<StatsConfig>> getStatsConfig(String url, int appId, String channel) {
        return service.fetchStatsConfig(onServer(url), appId, channel);
    }
}
