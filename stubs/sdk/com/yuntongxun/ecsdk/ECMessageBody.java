// Stand-in for the Yuntongxun IM SDK's message body base type (what ECMessage.setBody/getBody carry).
package com.yuntongxun.ecsdk;

public abstract class ECMessageBody {
}
