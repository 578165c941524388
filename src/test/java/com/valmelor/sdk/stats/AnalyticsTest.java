/*
 * Tests the analytics back ends. TeaStatsImpl reports purchases under a limit taken from the
 * server's Tea config and later from its cached copy. ReyunStatsImpl sends events only when the
 * manifest has RY_APP_KEY. The EventUtils, TeaAgent and Tracking classes record calls in EVENTS
 * lists, which the tests clear or count before acting.
 */
package com.valmelor.sdk.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.valmelor.sdk.TestSupport;
import com.valmelor.sdk.internal.stats.KYSDKStatsDispatcher;
import com.valmelor.sdk.internal.stats.PaymentChannel;
import com.valmelor.sdk.stats.reyun.ReyunStatsImpl;
import com.valmelor.sdk.stats.tea.TeaStatsImpl;
import com.valmelor.stub.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void teaReportsPaymentsByServerConfigThenByCachedConfig() throws Exception {
        SdkServer server = TestSupport.server();
        server.setTeaConfig(1, 2, 1);
        // prefs of its own, so the config asked for at app start cannot land in this cache
        final Context ctx = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                return super.getSharedPreferences("t_" + name, mode);
            }
        };
        // Cleared so that the list holds only this test's purchases.
        EventUtils.EVENTS.clear();
        TeaStatsImpl tea = new TeaStatsImpl();
        tea.init(ctx);
        // the answer is cached right after tea is set up; TeaAgent.config is no sign, since the
        // app-start init may set it again in the same idle
        TestSupport.waitFor(() -> ctx.getSharedPreferences("PREFS_STATS_CONFIG", 0).contains("GDT_ENABLED"));
        // Seconds since the epoch, the unit onPayed takes. Subtracting 2 * 86400 puts the first
        // payment two days back.
        int today = (int) (System.currentTimeMillis() / 1000);
        // Of four payments only two are reported. The one two days back is left out, 200 and 300
        // are sent whatever the channel, and 400 is cut off by the limit of 2.
        tea.onPayed(100, today - 2 * 86400, PaymentChannel.VALMELOR);
        tea.onPayed(200, today, PaymentChannel.VALMELOR);
        tea.onPayed(300, today, PaymentChannel.TENCENT);
        tea.onPayed(400, today, PaymentChannel.VALMELOR);
        assertEquals(Arrays.asList("purchase:200", "purchase:300"), EventUtils.EVENTS);

        server.reset(); // now no limit: only the cached config keeps the limit of 2
        // Counts TeaAgent calls so the next init can be shown to add exactly one at once.
        int inits = TeaAgent.EVENTS.size();
        TeaStatsImpl again = new TeaStatsImpl();
        again.init(ctx);
        // ready at once, without idling for an answer: no request, the cache gave the config
        assertEquals(inits + 1, TeaAgent.EVENTS.size());
        again.onPayed(500, today, PaymentChannel.VALMELOR);
        // Still two events, so 500 is not reported. The limit already reached still holds for the
        // new instance.
        assertEquals(2, EventUtils.EVENTS.size());
    }

    @Test
    public void reyunReportsOnlyWithAppKey() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears Tracking's recorded events before the dispatcher's call.
        Tracking.reset();
        // KYGameSdk.init started the dispatcher's Reyun with the manifest's RY_APP_KEY
        KYSDKStatsDispatcher.get().onPayed(600, 0, PaymentChannel.VALMELOR);
        // 600 in the VALMELOR channel is recorded as a payment with alipay and CNY.
        assertEquals(Collections.singletonList("payment:600:alipay:CNY"), Tracking.EVENTS);

        // Removing the key from the app's metadata makes the fresh ReyunStatsImpl below start
        // without one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("RY_APP_KEY");
        Tracking.reset();
        ReyunStatsImpl noKey = new ReyunStatsImpl();
        noKey.init(app);
        noKey.onRegister();
        noKey.onPayed(600, 0, PaymentChannel.VALMELOR);
        noKey.onPay(600, true);
        // Without the key, none of register, payed or pay is recorded.
        assertTrue(Tracking.EVENTS.isEmpty());
    }
}
