package com.valmelor.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.valmelor.sdk.cache.MemoryCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Reads the channel afresh from an APK with this tail. */
    private String channelOf(String tail) throws Exception {
        File apk = new File(app.getCacheDir(), "game.apk");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write("PK body".getBytes(StandardCharsets.UTF_8));
        bytes.write(tail.getBytes(StandardCharsets.ISO_8859_1));
        Files.write(apk.toPath(), bytes.toByteArray());
        app.getApplicationInfo().publicSourceDir = apk.getPath();
        Field cached = ChannelUtil.class.getDeclaredField("sCacheChannel");
        cached.setAccessible(true);
        cached.set(null, null);
        return ChannelUtil.getChannel(app, "1");
    }

    @Test
    public void channelIsReadFromApkCommentElseDefault() throws Exception {
        Field cached = ChannelUtil.class.getDeclaredField("sCacheChannel");
        cached.setAccessible(true);
        Object before = cached.get(null);
        try {
            // [comment][2-byte little-endian length][!ZXK!]
            assertEquals("chan_88", channelOf("chan_88\u0007\u0000!ZXK!"));
            assertEquals("1", channelOf("chan_88\u0007\u0000!ZXK?"));
        } finally {
            cached.set(null, before);
        }
    }

    @Test
    public void androidIdIsCachedOnceFound() {
        ContentResolver resolver = app.getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "");
        assertEquals("", DeviceUtils.getAndroidId(app));
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "id-1");
        assertEquals("id-1", DeviceUtils.getAndroidId(app));
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "id-2");
        assertEquals("id-1", DeviceUtils.getAndroidId(app));
    }

    @Test
    public void macAddressFallsBackWhenWifiReportsNone() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(null);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertNotNull(DeviceUtils.getMacAddress(app));
    }

    @Test
    public void memoryCachePutRefreshInvalidate() {
        MemoryCache<String, Integer> cache = new MemoryCache<>();
        cache.put("a", 1);
        cache.put("b", 2);
        cache.refresh("a", 3);
        assertEquals(Integer.valueOf(3), cache.get("a"));
        cache.invalidate("a");
        assertFalse(cache.exist("a"));
        assertTrue(cache.exist("b"));
        cache.invalidateAll();
        assertFalse(cache.exist("b"));
    }
}
