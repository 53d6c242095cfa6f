// Stand-in for the Yuntongxun VoIP SDK's call manager; the app only names its call types.
package com.yuntongxun.ecsdk;

public class ECVoIPCallManager {

    public enum CallType { VOICE, VIDEO }
}
