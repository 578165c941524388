package com.quicksdk.apiadapter.xinkuaigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.TestGameActivity;
import com.valmelor.sdk.internal.SdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appStarts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChannelApplication);
        assertEquals(TestGameActivity.class, SdkCore.getInstance().getGameActivityClass());
        assertEquals(2001, KYInnerApi.getInstance().releaseId());
        assertEquals("sample-app-key", KYInnerApi.getInstance().appKey());
    }
}
