/*
 * Runs LoginRequests.requestLogin against the local stub server. It checks both the user passed to
 * the callback and the form the server received. The login helper stores the outcome in the shared
 * result map under success or failure, so each test waits until the map is non-empty. The second
 * test checks that an empty username fails. It also checks that a changed release id shows the
 * illegal-channel toast without calling either callback.
 */
package com.valmelor.sdk.internal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import com.valmelor.sdk.TestSupport;
import com.valmelor.sdk.bean.LoginResp;
import com.valmelor.sdk.util.KYUtils;
import com.valmelor.stub.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginRequestsTest {

    /**
     * Last login outcome: a LoginResp under success, or true under failure. It is cleared between
     * logins in the same test.
     */
    private final Map<String, Object> result = new HashMap<>();

    private void login(String username) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", "pw1");
        LoginRequests.requestLogin(params, new LoginCallback() {
            @Override
            public void onSuccess(LoginResp loginResp) {
                result.put("success", loginResp);
            }

            @Override
            public void onFailure() {
                result.put("failure", true);
            }
        });
    }

    @Test
    public void requestLoginPostsSignedFormAndReturnsUser() throws Exception {
        SdkServer server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // Gives the app a known signing certificate so that md5value can be compared with a fixed
        // digest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b")};
        login("alice");
        TestSupport.waitFor(() -> !result.isEmpty());

        LoginResp user = (LoginResp) result.get("success");
        assertEquals("alice", user.getUsername());
        assertFalse(user.getAccessToken().isEmpty());

        // Copied because sign and sign_type are removed below.
        Map<String, String> form = new HashMap<>(server.lastForm("index/login"));
        assertEquals("alice", form.get("username"));
        assertEquals("pw1", form.get("password"));
        assertEquals("2001", form.get("isid"));
        assertEquals("fffffffffffffff", form.get("device"));
        assertEquals(app.getPackageName(), form.get("package"));
        // MD5 of the certificate bytes 0a 0b
        assertEquals("5b1ad04637eedf255ed4f452cd26b3ed", form.get("md5value"));
        // Removing both sign fields leaves exactly the signed fields. KYUtils.sign with the app
        // key must then reproduce the sign that was sent.
        assertEquals("MD5", form.remove("sign_type"));
        String sign = form.remove("sign");
        assertEquals(KYUtils.sign(form, "sample-app-key", false), sign);
    }

    @Test
    public void refusedLoginsReportFailureOrIllegalChannel() throws Exception {
        SdkServer server = TestSupport.server();
        // An empty username must end in onFailure.
        login("");
        TestSupport.waitFor(() -> !result.isEmpty());
        assertEquals(true, result.get("failure"));

        result.clear();
        // With the stub server's release id set to 9999, the same login ends in the
        // illegal-channel toast and neither callback fires.
        server.setReleaseId(9999);
        login("alice");
        // The clock is not advanced, so IllegalChannelRunnable (500 ms later) never runs System.exit.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("非法渠道", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isEmpty());
    }
}
