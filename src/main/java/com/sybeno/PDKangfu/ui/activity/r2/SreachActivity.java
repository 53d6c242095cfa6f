/*
 * Search screen that keeps a history of past queries and shows server results. The history is
 * stored as keys in the private SharedPreferences file sreachlist and mirrored in memory as
 * single-entry maps for the ListView, with a footer row that clears both. A search click moves or
 * adds the query to the top of the history and sends it as a background message.
 * handleBackgroundMessage fetches results through TaskMain and forwards them as a UI message, and
 * handleUiMessage replaces the history list with the RecyclerView of results.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.protocol.r2.TaskMain;
import com.sybeno.PDKangfu.ui.adapter.r2.SreachResultAdapter;
import com.sybeno.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SreachActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    private EditText edit_search;
    private TextView btn_sreach;
    private RecyclerView recyclerview;
    private ListView listview;
    private SimpleAdapter adapter;
    private SharedPreferences preferences;
    /**
     * History rows backing the SimpleAdapter; each map holds only the key title, and new searches
     * are inserted at index 0.
     */
    private List<Map<String, String>> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sreach);
        initView();
    }


    private void initView() {
        preferences = getSharedPreferences("sreachlist", MODE_PRIVATE);

        edit_search = (EditText) findViewById(R.id.edit_search);
        edit_search.getBackground().setAlpha(40);

        btn_sreach = (TextView) findViewById(R.id.btn_sreach);
        recyclerview = (RecyclerView) findViewById(R.id.id_recyclerview);
        listview = (ListView) findViewById(R.id.listview_hiostroy);

        // Only keys are read, because the stored value is just a marker. Preferences keep no
        // order, so after a restart the history appears in the key set's iteration order rather
        // than by recency.
        Set<String> set = preferences.getAll().keySet();
        Object[] obj = set.toArray();
        list = new ArrayList<>();
        for (Object o : obj) {
            Map<String, String> m = new HashMap<>();
            m.put("title", o.toString());
            list.add(m);
        }

        // The adapter holds this same list object, so changing the list and then notifying the
        // adapter updates the rows.
        adapter = new SimpleAdapter(this, list, R.layout.item_area, new String[]{"title"}, new int[]{R.id.tv_name});
        listview.setAdapter(adapter);

        //listview尾部添加清除历史记录项
        View view = LayoutInflater.from(this).inflate(R.layout.item_area, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_name);
        tv.setText("清除历史记录");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored keys and the in-memory rows together so both sources stay in
                // step.
                preferences.edit().clear().commit();
                list.clear();
                adapter.notifyDataSetChanged();
            }
        });
        listview.addFooterView(view);

        //item点击事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Tapping a past query only fills the search box; the user still has to press
                // search.
                edit_search.setText(list.get(position).get("title"));
            }
        });

        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);

        //设置Item增加、移除动画
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        btn_sreach.setOnClickListener(this);
    }


    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.MSG_UI_ADD_SREARCH_RESULT:
                TaskMain noticesTask = new TaskMain();
                // srearchData looks up the query text; if the result is not ok nothing is sent, so
                // the history stays visible and no error is shown.
                TaskMain.MyData mydata = noticesTask.srearchData(msg.obj.toString());
                if (mydata.isOk()) {
                    Message message = obtainUiMessage();
                    // Reuses the same what code so that handleUiMessage recognises the reply.
                    message.what = msg.what;
                    message.obj = mydata.getList();
                    sendUiMessage(message);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.MSG_UI_ADD_SREARCH_RESULT:
                // Nothing on this screen makes the history list visible again after this point.
                listview.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
                List list = (List) msg.obj;
                this.recyclerview.setAdapter(new SreachResultAdapter(this,list));
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sreach:
                String s = edit_search.getText().toString();
                // Empty input is ignored entirely, with no history change and no request.
                if (!TextUtils.isEmpty(s)) {
                    // An existing query is moved rather than duplicated: its first row is removed
                    // and a new row is inserted at the top, and preferences stay unchanged because
                    // the key already exists.
                    if (preferences.contains(s.toString())) {
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, String> m = list.get(i);
                            if (m.containsValue(s.toString())) {
                                list.remove(i);
                                break;
                            }
                        }
                        Map<String, String> m = new HashMap<>();
                        m.put("title", s.toString());
                        list.add(0, m);
                    } else {
                        //存入搜索历史
                        preferences.edit().putString(s.toString(), "1").commit();
                        Map<String, String> m = new HashMap<>();
                        m.put("title", s.toString());
                        list.add(0, m);
                    }
                    LogUtil.e(preferences.getAll().size() + "  ===" + Arrays.toString(preferences.getAll().keySet().toArray()));
                    // The query travels as the message object to handleBackgroundMessage, and the
                    // results come back through handleUiMessage.
                    Message mess = obtainBackgroundMessage();
                    mess.what = R.id.MSG_UI_ADD_SREARCH_RESULT;
                    mess.obj = s.toString();
                    sendBackgroundMessage(mess);
                }
                break;
            default:
                break;
        }
    }
}
