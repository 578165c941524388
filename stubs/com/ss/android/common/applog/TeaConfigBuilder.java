// Stand-in for the ad-tracking analytics config builder (not served by any registry): only the members the
// SDK calls.
package com.ss.android.common.applog;

import android.content.Context;

public final class TeaConfigBuilder {
    private final Context context;
    private String appName;
    private int aid;
    private String channel;

    private TeaConfigBuilder(Context context) {
        this.context = context;
    }

    public static TeaConfigBuilder create(Context context) {
        return new TeaConfigBuilder(context);
    }

    public TeaConfigBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public TeaConfigBuilder setAid(int aid) {
        this.aid = aid;
        return this;
    }

    public TeaConfigBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public TeaConfig createTeaConfig() {
        return new TeaConfig(context, appName, aid, channel);
    }
}
