/*
 * Retrofit declaration of the SDK's HTTP endpoints. Every call is a form-encoded POST that returns
 * a BaseResponse envelope, so EncryptInterceptor signs each body before it is sent. Methods with a
 * path in @POST resolve against the Retrofit base URL. Methods with a bare @POST take a full
 * address through their @Url parameter instead.
 */
package com.valmelor.sdk.internal.http;

import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.LoginResp;
import com.valmelor.sdk.bean.Order;
import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.internal.stats.StatsConfig;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {

    @FormUrlEncoded
    @POST("index/login")
    Call<BaseResponse<LoginResp>> login(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("index/pay")
    Call<BaseResponse<Order>> createOrder(@FieldMap Map<String, Object> options);

    /**
     * EncryptInterceptor picks its crash signing branch by the path ending in "crash", and signs
     * exactly the appid, crash_log, mobile_model and version fields declared here. Renaming these
     * fields changes the signature.
     */
    @FormUrlEncoded
    @POST
    Call<BaseResponse<Void>> reportCrash(@Field("crash_log") String crashLog,
                                         @Field("mobile_model") String phoneStyle,
                                         @Field("version") String sdkVersion,
                                         @Field("appid") int appId,
                                         @Url String url);

    @FormUrlEncoded
    @POST("index/updategame_v2")
    Call<BaseResponse<Version>> checkUpdate(@Field("isid") int channelId);

    @FormUrlEncoded
    @POST("ysdk/notify")
    Call<BaseResponse<Void>> notifyYsdk(@FieldMap Map<String, Object> options);

    /**
     * Retrofit sends the boolean first as its text form, "true" or "false". The interceptor drops
     * only empty fields, so zero durations are still sent and signed.
     */
    @FormUrlEncoded
    @POST
    Call<BaseResponse<Void>> reportPlayDuration(@Field("duration") int duration,
                                                @Field("userid") String userId,
                                                @Field("appid") int appId,
                                                @Field("sessionid") String sessionId,
                                                @Field("current") int currentDuration,
                                                @Field("first") boolean isFirstRequest,
                                                @Url String url);

    @FormUrlEncoded
    @POST("index/updateRole")
    Call<BaseResponse<Void>> updateRole(@FieldMap Map<String, Object> options);

    /**
     * channel_id is sent as text here, while checkUpdate sends its channel id as an int under
     * isid.
     */
    @FormUrlEncoded
    @POST
    Call<BaseResponse<StatsConfig>> fetchStatsConfig(@Url String url,
                                                     @Field("appid") int appId,
                                                     @Field("channel_id") String channelId);

}
