// Stand-in for the aggregation host framework's user adapter interface (not served by any registry): only the members the adapters call.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public interface IUserAdapter {
    UserInfo getUserInfo(Activity context);

    void login(Activity context);

    void logout(Activity context);

    void setGameRoleInfo(Activity context, GameRoleInfo info, boolean online);
}
