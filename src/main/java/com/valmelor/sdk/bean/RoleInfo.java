/*
 * Gson-mapped role report filled by setters; toMap sends its fields to the server under the
 * SerializedName keys, and toString gives the same keys as JSON.
 */
package com.valmelor.sdk.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The game role the game reports; behavior 1 is the first report after a login, 2 a later one
 * and 4 a report while online.
 */
public class RoleInfo {

    /**
     * Left at 0 when setBehavior is never called.
     */
    @SerializedName("behavior")
    private int behavior;
    @SerializedName("gamer_uid")
    private String gamerUid;
    @SerializedName("role_id")
    private String roleId;
    @SerializedName("role_name")
    private String roleName;
    @SerializedName("role_level")
    private int roleLevel;
    @SerializedName("server_id")
    private String serverId;
    @SerializedName("server_name")
    private String serverName;
    @SerializedName("union")
    private String union;
    @SerializedName("vip")
    private int vip;
    @SerializedName("coin_num")
    private int coinNum;

    /**
     * The only getter, so behavior is the one field a caller can read back before sending.
     */
    public int getBehavior() {
        return behavior;
    }

    public void setBehavior(int behavior) {
        this.behavior = behavior;
    }

    public void setGamerUid(String gamerUid) {
        this.gamerUid = gamerUid;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    /**
     * The ints behavior, role_level, vip and coin_num are always sent, as "0" when unset; null
     * strings such as union are left out.
     */
    public Map<String, Object> toMap() {
        return FormFields.of(this);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
