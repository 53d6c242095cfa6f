/*
 * Runs a task's HTTP calls in two ways. The AjaxCallback paths configure the shared cb, block in
 * aq.sync and read its status and result; doGetResult and doPostResultNormal mark success when
 * statuscode is one or more zeros. The MyHttpClient paths wrap params in the inner request
 * classes, whose URL comes from doGetUrl, plus a MyResponse that forwards accepted replies to
 * doHandleResponse. getHandlerParams supplies the common keys that those request packages merge
 * into bodies and query strings.
 */
package com.sybeno.PDKangfu.base;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.utils.AppUtil;
import com.sybeno.framework.http.HttpResponse;
import com.sybeno.framework.http.MyHttpClient;
import com.sybeno.framework.http.ResponsePackage;
import com.sybeno.framework.utils.LogUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Subclasses supply doGetUrl and doHandleResponse. The single cb is reused by every
 * AjaxCallback-based call, so the url, type and params set by one call carry over to the next
 * unless that call resets them.
 */
public abstract class BaseTask<T> {

    // android-query
    protected BaseAQuery aq = new BaseAQuery(ShanShanApplication.getInstance().getApplicationContext());

    public AjaxCallback cb = new AjaxCallback();

    /**
     * Builds a new map and reads the current token on every call; version is stored as a string
     * and ptype as the integer 1. A null token stays a null value, which org.json drops on put and
     * MyGetRequest skips in the query string.
     */
    public static Map<String, Object> getHandlerParams() {
        Map<String, Object> handler = new HashMap<String, Object>();
        handler.put("ptype", 1);
        handler.put("version", AppUtil.getVersionCode(ShanShanApplication.getInstance().getApplicationContext()) + "");
        String token = UserManager.getToken();
        handler.put("access_token", token);
        handler.put("app_group", GlobalEnum.app_group_public.getName());
        return handler;
    }

    /**
     * Serializes every entry into a UTF-8 JSON body; returns null if a key is not a String or JSON
     * building fails.
     */
    protected HttpEntity getHttpentity(Map<String, ?> params) {
        StringEntity entity = null;
        try {
            JSONObject jsonObject = new JSONObject();
            Iterator<?> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                jsonObject.put(key, params.get(key));
            }
            entity = new StringEntity(jsonObject.toString(), "UTF-8");
        } catch (Exception e) {
            return entity;
        }
        return entity;
    }

    protected BaseHttpEntity doGetResult(String url, Map<String, Object> params) {
        BaseHttpEntity result = new BaseHttpEntity();
        try {
            // The leading "1=1" lets every parameter start with "&", e.g. url "a" with {id=5}
            // gives "a?1=1&id=5"; values are URL-encoded from their string form.
            StringBuffer sb = new StringBuffer(url).append("?1=1");
            for (String key : params.keySet()) {
                sb.append("&").append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }
            cb.url(sb.toString());
            cb.type(JSONObject.class);
            cb.method(AQuery.METHOD_GET);
            // Clears params left on the shared cb by an earlier POST, including any POST entity,
            // so this call carries its parameters only in the URL.
            cb.params(null);

            // This JSON is built only for the log line.
            JSONObject jsonObj = new JSONObject();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                jsonObj.put(key, params.get(key));
            }
            String jsonStr = jsonObj.toString();
            LogUtil.d("request", url + " " + jsonStr);
            aq.sync(cb);
            Object jsonObject = cb.getResult();
            result.setObjectData(jsonObject);
            if (jsonObject != null && jsonObject instanceof JSONObject) {
                try {
                    JSONObject jsObj = (JSONObject) jsonObject;
                    result.setStatuscode(jsObj.getString("statuscode"));
                    result.setStatusmsg(jsObj.getString("statusmsg"));
                    // "0+" accepts "0" or "0000" but not an empty code. A missing statuscode or
                    // statusmsg throws in getString and is logged, and isOk is never set true.
                    if (result.getStatuscode().matches("0+")) {
                        result.setIsOk(true);
                    }
                } catch (Exception e) {
                    com.yuntongxun.ecdemo.common.utils.LogUtil.d(e.toString());
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    protected AjaxCallback doPostResult(String url, Map<String, Object> params) {
        AjaxCallback cb = this.cb;
        try {
            cb.url(url);
            cb.type(JSONObject.class);
            HttpEntity entity = getHttpentity(params);
            // The entity is built before it is stored in params, so it is not serialized into
            // itself; the caller's map keeps the POST_ENTITY entry after the call.
            params.put(AQuery.POST_ENTITY, entity);
            cb.params(params);

            JSONObject jsonObj = new JSONObject();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                jsonObj.put(key, params.get(key));
            }
            String jsonStr = jsonObj.toString();
            LogUtil.d("request", url + " " + jsonStr);
            aq.sync(cb);
        } catch (Exception e) {
        }
        // Returns the shared cb, whose result and status stay readable until the next call on this
        // task reuses it.
        return cb;
    }

    protected HttpResponse doPostResultNormal(String url, Map<String, Object> params) {
        HttpResponse result = new HttpResponse();
        try {
            cb.url(url);
            cb.type(JSONObject.class);
            cb.params(params);

            JSONObject jsonObj = new JSONObject();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                jsonObj.put(key, params.get(key));
            }
            String jsonStr = jsonObj.toString();
            LogUtil.d("request", url + " " + jsonStr);
            cb.method(AQuery.METHOD_POST);
            aq.sync(cb);
            // Only an HTTP 200 is parsed; any other status, or an exception while reading, returns
            // a result with isOk never set true and no message.
            if (cb.getStatus().getCode() == 200) {
                String resultStr = cb.getResult().toString();
                JSONObject resultObj = new JSONObject(resultStr);
                if (resultObj.getString("statuscode").matches("0+")) {
                    result.setIsOk(true);
                }
                result.setResultMsg(resultObj.getString("statusmsg"));
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 不适用基于AjaxCallback 的使用
     *
     * @param object
     * @param params
     */
    protected void doHttpPostRequery(HttpResponse object, HashMap<String, Object> params) {
        MyRequest request = new MyRequest();
        ResponsePackage response = new MyResponse();
        // Null params leave MyRequest without a body. The same response package goes to
        // MyHttpClient.request and then parses its data into object, so object is filled only
        // through MyResponse and doHandleResponse.
        request.setRequestList(params);
        MyHttpClient.request(request, response);

        response.getResponseData(object);

    }

    protected void doHttpGetRequery(HttpResponse object, HashMap<String, Object> params) {
        MyGetRequest request = new MyGetRequest();
        ResponsePackage response = new MyResponse();
        // With null params the request keeps its empty default list, so the common keys are still
        // sent.
        if (params != null) {
            request.setRequestList(params);
        }
        MyHttpClient.request(request, response);

        response.getResponseData(object);

    }

    /**
     * Non-static inner class, so getUrl reaches the enclosing task's doGetUrl.
     */
    protected class MyRequest extends BaseRequestPackage {
        @Override
        public String getUrl() {
            return doGetUrl();
        }
    }

    protected class MyGetRequest extends BaseRequestGetPackage {
        @Override
        public String getUrl() {
            // Builds url?1=1 followed by the caller and common keys, skipping null values. For
            // example, {id=5} with a null token gives the URL-encoded id, ptype, version and
            // app_group pairs in HashMap order and no access_token. A null list throws inside the
            // try and leaves just url?1=1.
            String url = doGetUrl();
            StringBuffer sb = new StringBuffer();
            sb.append(url);
            sb.append("?1=1");
            try {
                HashMap<String, Object> mRequestList = addCommonParams(this.mRequestList);
                Set<String> keys = mRequestList.keySet();
                for (String key : keys) {
                    if(this.mRequestList.get(key) != null) {
                        sb.append("&");
                        sb.append(key);
                        sb.append("=");
                        sb.append(URLEncoder.encode(String.valueOf(this.mRequestList.get(key)), "UTF-8"));
                    }
                }
            } catch (Exception e) {
            }
            return sb.toString();
        }
    }

    protected class MyResponse extends BaseResponsePackage<HttpResponse> {
        @Override
        protected void handleResponse(HttpResponse responseObj,
                                      JSONObject jsonObject, String code, String msg) {
            // Runs only for replies BaseResponsePackage accepts (statuscode "0000" or
            // canConnunit), so isOk marks an accepted reply; the object is non-null here because
            // it was just parsed.
            if (jsonObject != null) {
                responseObj.setIsOk(true);
            }
            doHandleResponse(responseObj, jsonObject, code, msg);
        }

    }

    protected abstract String doGetUrl();

    protected abstract void doHandleResponse(HttpResponse responseObj,
                                             JSONObject jsonObject, String code, String msg);
}
