/*
 * Builds bulletin-board write requests (favoriting or unfavoriting a record, upvoting, posting a
 * topic and posting a reply) and sends each as an HTTP POST through the inherited
 * doHttpPostRequery. Each public method first stores a code in type, fills a parameter map and
 * returns the response object it passed in. doGetUrl turns the stored type into the endpoint, and
 * the reply body is not parsed here. Because type is an instance field, the URL follows the last
 * request method called on this instance.
 */
package com.sybeno.bbs.protocol;

import com.sybeno.PDKangfu.base.BaseTask;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskFrvoriteInsert extends BaseTask {

    /**
     * Request code: 0 favorite insert, 1 upvote, 2 topic insert, 3 reply insert, 4 favorite
     * delete; any other value maps to the favorite-insert URL.
     */
    int type = 0;

    public BaseHttpResponse getFavoriteInsert(String boardid,String favoritetype){
        type = 0;
        BaseHttpResponse data = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("refrecordid", boardid);
        params.put("favoritetype", favoritetype);
        doHttpPostRequery(data, params);
        return data;
    }
    public BaseHttpResponse getGoodInsert(String boardid,String reftable){
        type = 1;
        BaseHttpResponse data = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("refrecordid", boardid);
        params.put("reftable", reftable);
        doHttpPostRequery(data, params);
        return data;
    }
    public BaseHttpResponse getTopicInsert(String boardid,String title,String content,String topicdata){
        type = 2;
        BaseHttpResponse data = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("boardid", boardid);
        params.put("title", title);
        params.put("content", content);
        params.put("data", topicdata);
        doHttpPostRequery(data, params);
        return data;
    }
    public BaseHttpResponse getReplyInsert(String topicid,String followreplyid,String content){
        type = 3;
        BaseHttpResponse data = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("topicid", topicid);
        params.put("followreplyid", followreplyid);
        params.put("content", content);
        doHttpPostRequery(data, params);
        return data;
    }

    /**
     * Sends the same refrecordid and favoritetype keys as getFavoriteInsert; only type 4 makes it
     * reach the delete endpoint.
     */
    public BaseHttpResponse getFavoriteDelete(String boardid,String favoritetype){
        type = 4;
        BaseHttpResponse data = new BaseHttpResponse();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("refrecordid", boardid);
        params.put("favoritetype", favoritetype);
        doHttpPostRequery(data, params);
        return data;
    }
    /**
     * Leaves the response object untouched; no fields are read from the reply body.
     */
    @Override
    protected void doHandleResponse(HttpResponse responseObj, JSONObject jsonObject, String statusCode, String statusMsg) {

    }

    @Override
    protected String doGetUrl() {
        if(type==1){
            return UrlManager.API_BBS_COMPLEX_UPVOTE;
        }else if(type==2){
            return UrlManager.API_BBS_TOPIC_INSERT;
        }else if(type==3){
            return UrlManager.API_BBS_REPLY_INSERT;
        }else if(type==4){
            return UrlManager.API_BBS_FAVORITE_DELETE;
        }else{
            return UrlManager.API_BBS_FAVORITE_INSERT;
        }
    }
}
