// Stand-in for the Yuntongxun IM SDK's profile record sent with ECDevice.setPersonInfo.
package com.yuntongxun.ecsdk;

public class PersonInfo {

    private String userId;
    private String nickName;

    public void setUserId(String userId) { this.userId = userId; }
    public void setNickName(String nickName) { this.nickName = nickName; }
}
