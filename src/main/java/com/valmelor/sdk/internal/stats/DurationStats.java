/*
 * Measures play time between markResumeTime and reportDuration, and uploads it once it reaches 5
 * seconds. Shorter spans are carried over in totalDurationMs and added to the next report.
 * markResumeTime must run before each reportDuration, because the span is measured from the stored
 * resume time.
 */
package com.valmelor.sdk.internal.stats;

import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.http.HttpApi;
import com.valmelor.sdk.util.Logger;

public final class DurationStats {

    private static final String TAG = "DurationStats";

    private DurationStats() {
    }

    private static final int TIMEOUT_MS = 5000;
    static long totalDurationMs;
    private static long resumeTimeMillis;

    public static void markResumeTime() {
        Logger.d(TAG, "onGameResume: 记录当前时间");
        resumeTimeMillis = System.currentTimeMillis();
    }

    /**
     * 上传游戏时长。
     *
     * <p>当应用退至后台，计算当前游戏时长，并上传到游戏时长相关接口。
     * 当SDK未登录时，暂不记录游戏时长。</p>
     * <p>当游戏时长小于 5 秒，累加时间，并在下次提交时一并提交。</p>
     */
    public static void reportDuration() {
        // When not logged in nothing changes, so time played while logged out is neither reported
        // nor carried over.
        if (KYGameSdk.isLogged()) {
            int appId = KYInnerApi.getInstance().appId();
            UserInfo user = KYGameSdk.loggedUser();
            long now = System.currentTimeMillis();
            // Example: 3000 ms since resume with nothing carried gives 3000, which is kept. A
            // later 4000 ms span then gives 7000, which is sent as 7 seconds and resets the carry
            // to 0.
            long elapsed = now - resumeTimeMillis + totalDurationMs;
            Logger.d(TAG, "onGamePause: 本次游戏时长 = " + elapsed + "ms");
            if (elapsed < TIMEOUT_MS) {
                // 累加时间，暂不提交（elapsed 已包含此前累计的时长）
                totalDurationMs = elapsed;
                Logger.d(TAG, "onGamePause: 游戏间隔小于5秒，忽略");
            } else {
                // 大于 5 秒，提交上报；累计时长已计入本次，清零
                totalDurationMs = 0;
                HttpApi.getInstance()
                        .reportGameDuration((int) elapsed / 1000,
                                user.getUserId(),
                                appId,
                                user.getAccessToken(),
                                (int) (now / 1000),
                                false,
                                URL)
                        .enqueue(new DurationReportCallback());
            }
        }
    }

    private static final String URL = "https://api.gamesdk.example/userinfoingame/gameDuration";
}
