// Stand-in for the Yuntongxun VoIP SDK's video size report (only a callback parameter type in the app).
package com.yuntongxun.ecsdk;

public class VideoRatio {
}
