/*
 * Base adapter that owns the row data. Subclasses build rows with mInflater and read items through
 * getItem, while addDatas and clearDatas change the list and refresh the view.
 */
package com.sybeno.PDKangfu.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over an in-memory list; subclasses build the row views.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Never null. addDatas appends instead of replacing, so callers clear the list first to reload
     * it.
     */
    private List<T> mDatas = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void addDatas(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        // The view is refreshed even when datas is null, so passing null only redraws the rows.
        notifyDataSetChanged();
    }

    public void clearDatas() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * 空字符串、null 或 "null" 视为空
     */
    protected boolean checkEmpty(String text) {
        // Example: "  " trims to empty and "null" matches exactly, so both give true; " null "
        // gives false because the equality test is not trimmed.
        return text == null || text.trim().isEmpty() || "null".equals(text);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift when items are inserted before a row.
        return position;
    }
}
