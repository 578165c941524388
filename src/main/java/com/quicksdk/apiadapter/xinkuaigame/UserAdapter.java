/*
 * Connects QuickSDK account calls to KYGameSdk. login and logout only start SDK flows. Their
 * results come back through SdkAdapter's receiver into loginSuccessed, loginFailed and
 * logoutSuccessed. A successful login builds a QuickSDK UserInfo and hands it to Connect.login
 * together with the login notifier, which completes the login; switchAccountSuccessed does the
 * same with the switch-account notifier. setGameRoleInfo converts the game's role data into an SDK
 * RoleInfo and reports it, using the stored user's UID and the loggedIn flag.
 */
package com.quicksdk.apiadapter.xinkuaigame;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.bean.RoleInfo;

public class UserAdapter implements IUserAdapter {

    /**
     * Null until a login or account switch succeeds, and reset to null by logoutSuccessed;
     * getUserInfo returns null during those times.
     */
    private UserInfo userInfo = null;//用户的信息
    /**
     * Set by loginSuccessed and cleared by the first offline setGameRoleInfo after it;
     * switchAccountSuccessed leaves it unchanged.
     */
    private boolean loggedIn;

    private static class AdapterHolder {
        static final UserAdapter INSTANCE = new UserAdapter();
    }

    public static UserAdapter getInstance() {
        return AdapterHolder.INSTANCE;
    }

    private String logTag = ActivityAdapter.logTag;

    @Override
    public UserInfo getUserInfo(Activity context) {

        return userInfo;
    }

    @Override
    public void login(final Activity context) {
        Log.d(logTag, "login");
        try {
            // The result comes back through SdkAdapter's receiver, not from this call.
            KYGameSdk.login();
        } catch (Exception err) {
            ExCollector.reportError(err, ExNode.LOGIN);
            loginFailed(err);
        }
    }

    public void loginCanceled() {
        Log.d(logTag, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    public void loginFailed(String content) {
        Log.e(logTag, "login failed content：" + content);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    public void loginFailed(Throwable e) {
        Log.e(logTag, "login failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), "");
        }
    }

    /**
     * The login notifier is not called here; it goes to Connect.login, which finishes the login.
     */
    public void loginSuccessed(Activity activity, String uid, String uname, String token) {
        loggedIn = true;
        Log.d(logTag, "login successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(uname);
        userInfo.setToken(token);
        // The notifier goes along with the user, so the outcome reported to the game comes from
        // Connect.login.
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
    }

    @Override
    public void logout(Activity context) {
        Log.d(logTag, "logout");
        try {
            KYGameSdk.logout();
        } catch (Exception err) {
            ExCollector.reportError(err, ExNode.LOGOUT);
            logoutFailed(err);
        }

    }

    public void logoutFailed(String content) {
        Log.e(logTag, "logout failed content：" + content);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    public void logoutFailed(Throwable e) {
        Log.e(logTag, "logout failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(e.getMessage(), "");
        }
    }

    public void logoutSuccessed() {
        Log.d(logTag, "logout successed");
        // Only the user is cleared; loggedIn keeps whatever value it had.
        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }


    @Override
    public void setGameRoleInfo(final Activity context, final GameRoleInfo info, boolean online) {
        Log.d(logTag, "setGameRoleInfo");
        CheckGameRoleInfo.setGameRoleInfo(info);
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setBehavior(4);
        // Online reports give 4. Offline reports give 1 for the first report after a login success
        // and 2 after that. For example, a login followed by two offline calls sends 1 and then 2.
        if (online) {
            roleInfo.setBehavior(4);
        } else {
            if (loggedIn) {
                loggedIn = false;
                roleInfo.setBehavior(1);
            } else {
                roleInfo.setBehavior(2);
            }

        }
        // Needs a stored user: userInfo is null before a login success and after logout, so this
        // line throws then, and nothing here catches it.
        roleInfo.setGamerUid(userInfo.getUID());
        roleInfo.setRoleId(info.getGameRoleID());
        roleInfo.setRoleName(info.getGameRoleName());
        Log.d(logTag, "info.getBehavior()========" + roleInfo.getBehavior());
        Log.d(logTag, "roleInfo.getGameRoleLevel()========" + info.getGameRoleLevel());
        try {
            // "15" becomes 15; an empty, null or non-numeric level becomes 0.
            roleInfo.setRoleLevel(Integer.parseInt(info.getGameRoleLevel()));
        } catch (Exception e) {
            roleInfo.setRoleLevel(0);
        }
        roleInfo.setServerId(info.getServerID());
        roleInfo.setServerName(info.getServerName());
        roleInfo.setUnion(info.getPartyName());
        Log.d(logTag, "roleInfo.getVipLevel()========" + info.getVipLevel());
        try {
            // The same fallback applies: a VIP level that is not a number is sent as 0.
            roleInfo.setVip(Integer.parseInt(info.getVipLevel()));
        } catch (Exception e) {
            roleInfo.setVip(0);
        }
        Log.d(logTag, "roleInfo.getGameBalance()========" + info.getGameBalance());
        try {
            // A balance beyond the int range, such as "3000000000", fails to parse and is sent as
            // 0.
            roleInfo.setCoinNum(Integer.parseInt(info.getGameBalance()));
        } catch (Exception e) {
            roleInfo.setCoinNum(0);
        }
        KYGameSdk.reportRoleInfo(roleInfo);
    }


    public void switchAccountCanceled() {
        Log.d(logTag, "switchAccount canceled");
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    public void switchAccountFailed(String content) {
        Log.e(logTag, "switchAccount failed content：" + content);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(content == null ? "" : content, "");
        }
    }


    public void switchAccountSuccessed(Activity activity, String uid, String uname, String token) {
        Log.d(logTag, "switchAccount successed");
        // Unlike loginSuccessed, this leaves loggedIn untouched, so the next offline role report
        // sends 2 unless a login is still pending.
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(uname);
        userInfo.setToken(token);
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
    }

}
