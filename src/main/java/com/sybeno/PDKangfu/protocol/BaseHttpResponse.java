package com.sybeno.PDKangfu.protocol;

import com.sybeno.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A task's result: the status from HttpResponse plus a list or a single object of data.
 */
public class BaseHttpResponse<T> extends HttpResponse {

    private List<T> list = new ArrayList<T>();
    private T object;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
