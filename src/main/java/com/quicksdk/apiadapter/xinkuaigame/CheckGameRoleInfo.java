/*
 * Holds one role in a static field shared by all callers; each setGameRoleInfo call replaces the
 * previous value, null included.
 */
package com.quicksdk.apiadapter.xinkuaigame;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the last role the game gave, by role report or by pay.
 */
public final class CheckGameRoleInfo {

    private static GameRoleInfo gameRoleInfo;

    private CheckGameRoleInfo() {
    }

    public static void setGameRoleInfo(GameRoleInfo info) {
        gameRoleInfo = info;
    }
}
