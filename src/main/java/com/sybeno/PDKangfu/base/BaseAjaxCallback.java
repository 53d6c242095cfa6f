/*
 * Turns each raw AQuery response into a BaseHttpEntity and passes it to the subclass's
 * two-argument callback. The raw object is always stored; when it is a JSONObject, statuscode and
 * statusmsg are read from it and a non-empty prompt is shown through the application. A parse
 * failure is only logged, and the subclass callback still runs.
 */
package com.sybeno.PDKangfu.base;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.yuntongxun.ecdemo.common.utils.LogUtil;

import org.json.JSONObject;

public abstract class BaseAjaxCallback extends AjaxCallback {

    /**
     * Optional object given at construction and kept for subclasses.
     */
    protected Object mObject;

    public abstract void callback(BaseHttpEntity entity, AjaxStatus status);

    public BaseAjaxCallback() {
    }

    public BaseAjaxCallback(Object object) {
        mObject = object;
    }

    @Override
    public void callback(String url, Object object, AjaxStatus status) {
        status.invalidate();
        BaseHttpEntity mBaseHttpEntity = new BaseHttpEntity();
        mBaseHttpEntity.setObjectData(object);
        if(object != null && object instanceof JSONObject) {
            try {
                JSONObject jsonResult = (JSONObject) object;
                // getString throws on a missing key, which also skips statusmsg and the prompt.
                mBaseHttpEntity.setStatuscode(jsonResult.getString("statuscode"));
                mBaseHttpEntity.setStatusmsg(jsonResult.getString("statusmsg"));
                String prompt = jsonResult.optString("prompt");
                if (prompt!=null&&!prompt.isEmpty())
                ShanShanApplication.getInstance().showPrompt(prompt);
            } catch (Exception e) {
                LogUtil.d(e.toString());
            }
        }

        callback(mBaseHttpEntity, status);
    }

}
