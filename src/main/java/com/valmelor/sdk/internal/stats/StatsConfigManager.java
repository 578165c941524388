/*
 * Supplies the statistics config, preferring the copy cached in SharedPreferences and fetching
 * from the server only when no cache exists. loadConfig checks the cache first; on a miss it
 * enqueues the request. StatsConfigLoadCallback then delivers the result and calls writeToLocal,
 * so later loadConfig calls are answered from disk without a request. Nothing here clears the
 * cache, so once written it is used from then on.
 */
package com.valmelor.sdk.internal.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.internal.http.HttpApi;
import com.valmelor.sdk.util.ChannelUtil;

@Keep
public class StatsConfigManager {

    private static final String URL = "https://api.gamesdk.example/game/report_config";
    private static final String PREFS_NAME = "PREFS_STATS_CONFIG";

    /**
     * Each key stores one int from StatsConfig. A new config field needs a key here plus matching
     * lines in readStatsConfig and writeToLocal.
     */
    private static final String KEY_GDT_ENABLED = "GDT_ENABLED";
    private static final String KEY_GDT_PAYMENT_LIMIT = "GDT_PAYMENT_LIMIT";
    private static final String KEY_GDT_PAYMENT_MONEY = "GDT_PAYMENT_MONEY";
    private static final String KEY_GDT_REGISTRATION = "GDT_REGISTRATION";
    private static final String KEY_GDT_SECOND_STAY = "GDT_SECOND_STAY";

    private static final String KEY_TEA_ENABLED = "TEA_ENABLED";
    private static final String KEY_TEA_PAYMENT_LIMIT = "TEA_PAYMENT_LIMIT";
    private static final String KEY_TEA_REGISTRATION = "TEA_REGISTRATION";

    public static void loadConfig(@NonNull Context context, @NonNull LoadCallback callback) {
        StatsConfig localStatsConfig = loadFromLocal(context);

        // A cache hit calls onSucceed synchronously on the calling thread. A miss calls back later
        // from the network callback.
        if (localStatsConfig != null) {
            callback.onSucceed(localStatsConfig);
            return;
        }

        // A result equal to "1", the same value passed as the default, is replaced by the number
        // from getFXChannel. Any other value is sent as is.
        String channel = ChannelUtil.getChannel(context, "1");
        if ("1".equals(channel)) {
            channel = String.valueOf(ChannelUtil.getFXChannel(context));
        }

        HttpApi.getInstance()
                .getStatsConfig(URL, KYInnerApi.getInstance().appId(), channel)
                .enqueue(new StatsConfigLoadCallback(callback, context));
    }

    private static StatsConfig loadFromLocal(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The GDT enabled key alone marks a cache hit. writeToLocal writes all eight keys in one
        // apply, so they normally appear together.
        if (preferences.contains(KEY_GDT_ENABLED)) {
            return readStatsConfig(preferences);
        }

        return null;
    }

    private static StatsConfig readStatsConfig(SharedPreferences preferences) {
        StatsConfig statsConfig = new StatsConfig();

        StatsConfig.GDTConfig gdtConfig = new StatsConfig.GDTConfig();
        // A missing key falls back to the second argument; for example, enabled reads as 1 and
        // paymentLimit as -1 when absent.
        gdtConfig.setEnabled(preferences.getInt(KEY_GDT_ENABLED, 1));
        gdtConfig.setPaymentLimit(preferences.getInt(KEY_GDT_PAYMENT_LIMIT, -1));
        gdtConfig.setPaymentMoney(preferences.getInt(KEY_GDT_PAYMENT_MONEY, 1));
        gdtConfig.setRegistration(preferences.getInt(KEY_GDT_REGISTRATION, 0));
        gdtConfig.setSecondStay(preferences.getInt(KEY_GDT_SECOND_STAY, 1));
        statsConfig.setGdtConfig(gdtConfig);

        StatsConfig.TeaConfig teaConfig = new StatsConfig.TeaConfig();
        teaConfig.setEnabled(preferences.getInt(KEY_TEA_ENABLED, 1));
        teaConfig.setPaymentLimit(preferences.getInt(KEY_TEA_PAYMENT_LIMIT, -1));
        teaConfig.setRegistration(preferences.getInt(KEY_TEA_REGISTRATION, 0));
        statsConfig.setTeaConfig(teaConfig);

        return statsConfig;
    }

    static void writeToLocal(Context context, StatsConfig statsConfig) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a loadConfig right after this sees the new values.
        preferences.edit()
                .putInt(KEY_GDT_ENABLED, statsConfig.getGdtConfig().getEnabled())
                .putInt(KEY_GDT_PAYMENT_LIMIT, statsConfig.getGdtConfig().getPaymentLimit())
                .putInt(KEY_GDT_PAYMENT_MONEY, statsConfig.getGdtConfig().getPaymentMoney())
                .putInt(KEY_GDT_REGISTRATION, statsConfig.getGdtConfig().getRegistration())
                .putInt(KEY_GDT_SECOND_STAY, statsConfig.getGdtConfig().getSecondStay())

                .putInt(KEY_TEA_ENABLED, statsConfig.getTeaConfig().getEnabled())
                .putInt(KEY_TEA_PAYMENT_LIMIT, statsConfig.getTeaConfig().getPaymentLimit())
                .putInt(KEY_TEA_REGISTRATION, statsConfig.getTeaConfig().getRegistration())
                .apply();
    }

    @Keep
    public interface LoadCallback {
        /**
         * 加载失败回调。
         */
        void onFailed();

        /**
         * 加载成功回调。
         *
         * @param statsConfig 统计控制接口返回的配置对象。
         */
        void onSucceed(StatsConfig statsConfig);
    }
}
