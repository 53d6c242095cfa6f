// Stand-in for the Yuntongxun IM SDK's error result (com.yuntongxun.ecsdk.ECError): a code (200 = ok) and a text.
package com.yuntongxun.ecsdk;

public class ECError {

    public int errorCode;
    public String errorMsg;

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
