/*
 * Reports no extended functions: isFunctionSupported always returns false, and callFunction only
 * logs the function number and returns an empty string.
 */
package com.quicksdk.apiadapter.xinkuaigame;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.IExtendAdapter;

public class ExtendAdapter implements IExtendAdapter {

    private static class AdapterHolder {
        static final ExtendAdapter INSTANCE = new ExtendAdapter();
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.INSTANCE;
    }

    /**
     * Copied once when the instance is built, so it stays empty if
     * ActivityAdapter.onApplicationInit had not run by then.
     */
    private String logTag = ActivityAdapter.logTag;

    @Override
    public String callFunction(Activity context, int function) {
        Log.d(logTag, "callFunction:" + function);
        return "";
    }

    @Override
    public boolean isFunctionSupported(int function) {
        return false;
    }


}
