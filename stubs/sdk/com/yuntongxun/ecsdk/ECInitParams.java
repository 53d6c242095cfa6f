// Stand-in for the Yuntongxun IM SDK's login parameters (com.yuntongxun.ecsdk.ECInitParams).
package com.yuntongxun.ecsdk;

public class ECInitParams {

    public enum LoginMode { AUTO, FORCE_LOGIN }

    /**
     * Only the user id and the mode are kept; the SDK's parameters also take an app key and a
     * token.
     */
    private String userid;
    private LoginMode mode = LoginMode.AUTO;

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public LoginMode getMode() { return mode; }
    public void setMode(LoginMode mode) { this.mode = mode; }
}
