/*
 * Collects device identifiers (Android ID, IMEI, MAC address, user agent) plus brand and model
 * strings. Each identifier getter first returns any value already stored in the private
 * preferences file PREF_NAME, so later calls and later launches skip the system APIs. Otherwise it
 * queries the system and stores the result: getUA always stores it, and the other getters store it
 * only when non-empty. The fallback values returned on failure are not stored, so a failed lookup
 * is retried on the next call. MAC lookup tries four sources in order and accepts the first that
 * is neither missing nor the placeholder address.
 */
package com.valmelor.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * DeviceUtils is a helper class for device.
 * <ul>Feature
 *      <li>get Android Id</li>
 *      <li>get IMEI</li>
 *      <li>get MacAddress</li>
 *      <li>get UA</li>
 * </ul>
 */
public class DeviceUtils {

    private static final String PREF_NAME = "device";
    private static final String KEY_ANDROID_ID = "ANDROID_ID";
    private static final String KEY_IMEI = "IMEI";
    private static final String KEY_MAC = "MAC";
    private static final String KEY_UA = "UA";

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String result = preferences.getString(KEY_ANDROID_ID, null);
        // A stored empty string would also be returned here, but this method only ever writes
        // non-empty values.
        if (result != null) {
            return result;
        }
        result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(result)) {
            preferences.edit().putString(KEY_ANDROID_ID, result).apply();
        } else {
            // An empty id is returned as "" and not stored, so the next call queries the system
            // again.
            result = "";
        }
        return result;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(KEY_IMEI, null);
        // Unlike getAndroidId, this treats an empty stored value as absent.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        try {
            TelephonyManager telMgr =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telMgr != null) {
                // API 26 and up use the public getImei(slot), API 21 to 25 call the same method by
                // reflection, and older versions use getDeviceId. Any exception, such as a
                // SecurityException when the phone permission is missing, is printed and leaves
                // deviceId null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = telMgr.getImei(0);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    deviceId = getSimImei(telMgr, 0);
                } else {
                    deviceId = telMgr.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(deviceId)) {
            preferences.edit().putString(KEY_IMEI, deviceId).apply();
        }
        // The constant fallback is returned but never stored.
        return TextUtils.isEmpty(deviceId) ? "fffffffffffffff" : deviceId;
    }

    /**
     * Returns the first non-loopback address without a colon (which excludes IPv6 literals) on the
     * first interface that is up. Returns null when there is none or on a socket error.
     */
    private static InetAddress getInetAddress() {
        try {
            final Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                final NetworkInterface intf = en.nextElement();
                if (!intf.isUp()) {
                    continue;
                }
                for (final Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                    final InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress.getHostAddress().indexOf(':') < 0) {
                        return inetAddress;
                    }
                }
            }
        } catch (final SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get MacAddress.
     *
     * @param context The context.
     * @return the MAC address
     */
    public static String getMacAddress(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String mac = preferences.getString(KEY_MAC, null);
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }
        // Passing null excepts means only a missing address and "02:00:00:00:00:00" are rejected.
        mac = getMacAddress(context, (String[]) null);
        if (!TextUtils.isEmpty(mac)) {
            preferences.edit().putString(KEY_MAC, mac).apply();
        }
        // May return "" when every source fails; that value is not stored.
        return mac;
    }

    /**
     * The sources are tried in order: WifiInfo, then the wlan0 interface, then the interface
     * holding the device's IP address, then a shell read of sysfs. Each helper returns the
     * placeholder on failure, which the default filter rejects, so the next source is tried.
     */
    private static String getMacAddress(Context context, String... excepts) {
        String macAddress;
        macAddress = getMacAddressByWifiInfo(context);
        if (isAddressNotInExcepts(macAddress, excepts)) {
            return macAddress;
        }
        macAddress = getMacAddressByNetworkInterface();
        if (isAddressNotInExcepts(macAddress, excepts)) {
            return macAddress;
        }
        macAddress = getMacAddressByInetAddress();
        if (isAddressNotInExcepts(macAddress, excepts)) {
            return macAddress;
        }
        macAddress = getMacAddressByFile();
        if (isAddressNotInExcepts(macAddress, excepts)) {
            return macAddress;
        }
        return "";
    }

    private static String getMacAddressByFile() {
        // The first command's output is used as the interface name in the sysfs path. A non-zero
        // result code or missing output yields the placeholder.
        ShellUtils.CommandResult result = ShellUtils.execCommand("getprop wifi.interface", false);
        if (result.result == 0) {
            String name = result.output;
            if (name != null) {
                result = ShellUtils.execCommand("cat /sys/class/net/" + name + "/address", false);
                if (result.result == 0) {
                    String address = result.output;
                    if (address != null && address.length() > 0) {
                        return address;
                    }
                }
            }
        }
        return "02:00:00:00:00:00";
    }

    private static String getMacAddressByInetAddress() {
        try {
            final InetAddress inetAddress = getInetAddress();
            if (inetAddress != null) {
                final NetworkInterface ni = NetworkInterface.getByInetAddress(inetAddress);
                if (ni != null) {
                    byte[] macBytes = ni.getHardwareAddress();
                    if (macBytes != null && macBytes.length > 0) {
                        StringBuilder builder = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte is printed as two lowercase hex digits plus a colon, so
                            // {0x0a, (byte) 0xAB} becomes "0a:ab:", and the substring drops the
                            // last colon to give "0a:ab".
                            builder.append(String.format("%02x:", b));
                        }
                        return builder.substring(0, builder.length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    private static String getMacAddressByNetworkInterface() {
        try {
            final Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                // Only an interface named wlan0, in any letter case, is considered.
                if (ni == null || !ni.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = ni.getHardwareAddress();
                if (macBytes != null && macBytes.length > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : macBytes) {
                        builder.append(String.format("%02x:", b));
                    }
                    return builder.substring(0, builder.length() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private static String getMacAddressByWifiInfo(Context context) {
        try {
            final WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                final WifiInfo info = wifi.getConnectionInfo();
                // A null result here is rejected by the caller's filter.
                if (info != null) return info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Get model.
     *
     * @return model
     */
    public static String getModel() {
        // For example, a MODEL of "M1" and a release of "9" give "M1(9)".
        return Build.MODEL + "(" + Build.VERSION.RELEASE + ")";
    }

    private static String getSimImei(TelephonyManager tm, int slot) {
        String imei = null;
        try {
            // Looks up getImei(int) on the runtime class of the manager. Returns null if the
            // method is absent, throws, or returns null.
            Class<?> c = Class.forName(tm.getClass().getName());
            Method method = c.getMethod("getImei", int.class);
            Object result = method.invoke(tm, slot);
            if (result != null) {
                imei = (String) result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * Get User Agent string.<br/>
     * Must run on UI thread.
     */
    @MainThread
    public static String getUA(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String ua = preferences.getString(KEY_UA, null);
        if (ua != null) {
            return ua;
        }
        // A throwaway WebView supplies the default user agent and is destroyed after reading. The
        // value is stored without an emptiness check, so any non-null stored value is returned
        // from then on.
        WebView wv = new WebView(context);
        ua = wv.getSettings().getUserAgentString();
        preferences.edit().putString(KEY_UA, ua).apply();
        wv.destroy();
        return ua;
    }

    private static boolean isAddressNotInExcepts(final String address, final String... excepts) {
        if (excepts == null || excepts.length == 0) {
            // Without excepts, only a missing address and the placeholder are rejected. With excepts,
            // only the listed values are rejected, so the placeholder passes unless it is listed.
            return address != null && !"02:00:00:00:00:00".equals(address);
        }
        for (String filter : excepts) {
            // Matching is exact and case-sensitive.
            if (address.equals(filter)) {
                return false;
            }
        }
        return true;
    }
}
