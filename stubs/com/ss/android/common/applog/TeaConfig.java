// Stand-in for the ad-tracking analytics config (not served by any registry): holds what the builder was given.
package com.ss.android.common.applog;

import android.content.Context;

public final class TeaConfig {
    private final Context context;
    private final String appName;
    private final int aid;
    private final String channel;

    TeaConfig(Context context, String appName, int aid, String channel) {
        this.context = context;
        this.appName = appName;
        this.aid = aid;
        this.channel = channel;
    }

    public Context getContext() {
        return context;
    }

    public String getAppName() {
        return appName;
    }

    public int getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }
}
