/*
 * Serves two Alipay signing calls from one task: a public-key check of Alipay's returned
 * parameters and a request for a private signature. Each public method sets urlType before posting
 * so that doGetUrl picks the matching URL. doHandleResponse stores the reply's "data" string in
 * the holder, and the method returns it as text.
 */
package com.pay.protocol;

import com.pay.base.PayUrlManager;
import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskAlipaySign extends BaseTask {

    /**
     * 公钥验证阿里返回参数
     */
    public  String doPublicSignVerify(String watingSignStr,String alipaySign){
        // The value 1 selects the verify endpoint in doGetUrl, and it must be set before
        // doHttpPostRequery reads the URL.
        urlType=1;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sginString", watingSignStr);
        params.put("alipaySign",alipaySign);

        BaseHttpResponse data = new BaseHttpResponse();
        doHttpPostRequery(data, params);

        return data.getObject().toString();
    }


    /**
     * 获取阿里签名参数
     */
    public  String getAlipayPrivateSign(String watingSignStr){
        // The value 0 selects the private-sign endpoint.
        urlType=0;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("signParamJson", watingSignStr);

        BaseHttpResponse data = new BaseHttpResponse();
        doHttpPostRequery(data, params);

        return data.getObject().toString();
    }

    /**
     * Switches between the two endpoints: 1 means verify and any other value means private sign.
     * It keeps whichever value was set last.
     */
    int urlType=0;

    @Override
    protected String doGetUrl() {

        return urlType==1? PayUrlManager.PAY_ALIPAY_DO_PUBLIC_SIGN_VERIFY :PayUrlManager.PAY_ALIPAY_GET_PRIVATE_SIGN;
    }

    @Override
    protected void doHandleResponse(HttpResponse responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {
        if(responseObj.isOk()) {
            BaseHttpResponse<String> data = (BaseHttpResponse<String>) responseObj;
            try {
                data.setObject(jsonObject.getString("data"));
            }catch (Exception e){

            }
        }
    }
}
