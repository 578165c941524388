/*
 * Sends a login request with app and device fields added, then turns the server reply into a call
 * on a LoginCallback. requestLogin fills the map and enqueues the request without waiting for it.
 * handleLoginResponse checks the HTTP status, then the body, then the body's code, and stops at
 * the first failure.
 */
package com.valmelor.sdk.internal.login;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.LoginResp;
import com.valmelor.sdk.internal.http.HttpApi;
import com.valmelor.sdk.util.DeviceUtils;
import com.valmelor.sdk.util.KYUtils;

import java.util.Map;

import retrofit2.Response;

public final class LoginRequests {

    private LoginRequests() {
        throw new IllegalStateException("Not instantiation");
    }

    public static void requestLogin(@NonNull Map<String, Object> loginParams,
                                    @NonNull LoginCallback callback) {

        Context context = KYInnerApi.getInstance().appContext();

        // The caller's map is changed in place, so these four keys replace any values the caller
        // already set under the same names.
        loginParams.put("isid", KYInnerApi.getInstance().releaseId());
        loginParams.put("device", DeviceUtils.getIMEI(context));
        loginParams.put("package", KYUtils.getApplicationId(context));
        loginParams.put("md5value", KYUtils.getApplicationSignature(context));

        HttpApi.getInstance()
                .login(loginParams)
                .enqueue(new LoginResponseCallback(callback));
    }

    static void handleLoginResponse(Response<BaseResponse<LoginResp>> response,
                                    @NonNull LoginCallback callback) {

        if (!response.isSuccessful()) {
            callback.onFailure();
            return;
        }

        BaseResponse<LoginResp> loginResp = response.body();
        if (loginResp == null) {
            callback.onFailure();
            return;
        }

        // Code 1037 shows a toast and posts IllegalChannelRunnable 500 ms later on a new Handler,
        // which needs a Looper on the calling thread. Neither callback method runs on this path.
        if (loginResp.getCode() == 1037) {
            // 非法渠道
            Toast.makeText(KYInnerApi.getInstance().appContext(), "非法渠道", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new IllegalChannelRunnable(), 500);
        } else if (loginResp.getCode() != 0) {
            callback.onFailure();
        } else {
            callback.onSuccess(loginResp.getData());
        }
    }
}
