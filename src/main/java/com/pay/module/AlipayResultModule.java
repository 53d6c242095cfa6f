package com.pay.module;

/**
 * 支付宝支付结果
 * Parses the string PayTask.pay returns, "resultStatus={9000};memo={...};result={...}".
 * resultStatus "9000" means paid; result is the signed order text handed on to the server's
 * callback. A part that is missing stays null.
 */
public class AlipayResultModule {
    private String resultStatus;
    private String result;

    public AlipayResultModule(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            }
        }
    }

    /**
     * "key={value}" gives value.
     */
    private String getValue(String part, String key) {
        String prefix = key + "={";
        return part.substring(prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
