/*
 * Shows a paged list of recommended studios, filtered by an area kept in the host activity's
 * intent extras "city" and "provinceid". onViewCreated seeds those extras from the logged-in
 * user's profile, the area picker overwrites them in onActivityResult, and loadDatas reads them
 * back on every reload started from onResume. A favorite tap goes from onClick as a background
 * message carrying the row's tag; handleBackgroundMessage sends it to the server, flips the item's
 * IsFavorite flag and posts a UI message that redraws the adapter. Opening a studio's details
 * remembers the tapped item so its favorite flag can be updated when that screen returns.
 */
package com.sybeno.PDKangfu.ui.fragment.r2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseHttpEntity;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.StudioModule;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.protocol.r2.TaskHotchpotch;
import com.sybeno.PDKangfu.protocol.r2.TaskRecommendStudio;
import com.sybeno.PDKangfu.ui.activity.ActivityArea;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityStudioInfo;
import com.sybeno.PDKangfu.ui.adapter.r2.AdapterStudioRecommend;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class FragmentRecommend extends BaseListFragment<StudioModule> implements View.OnClickListener {
    /**
     * Request code for the area picker; a RESULT_OK reply carries codeProvince, codeCity and
     * codeCityName.
     */
    public static final int result_get_area = 0;
    /**
     * Request code for the studio detail screen; its reply copies IsFavorite back onto
     * studioModule without reloading the list.
     */
    private final int result_reload = 1;

    @InjectView(R.id.div_area)
    LinearLayout div_area;
    @InjectView(R.id.txt_city_name)
    TextView txt_city_name;

    /**
     * Item last opened through onListItemClick; result_reload updates this same object, so the row
     * changes in place.
     */
    private StudioModule studioModule;

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        div_area.setOnClickListener(this);

        // Gives the inherited no-data view field a recommend-specific layout, inflated with no
        // parent.
        mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend, null);

        // A null or empty city name shows a prompt to pick an area instead, but the ids below are
        // still written even then.
        if (UserManager.getUserInfo().getCityname() != null && !UserManager.getUserInfo().getCityname().isEmpty()) {
            txt_city_name.setText(UserManager.getUserInfo().getCityname());
        } else {
            txt_city_name.setText("点击选择地区");
        }
        // The area ids are kept on the activity's intent rather than in a field, so loadDatas and
        // the area result both work on the same extras.
        getActivity().getIntent().putExtra("city",UserManager.getUserInfo().getCityid());
        getActivity().getIntent().putExtra("provinceid",UserManager.getUserInfo().getProvinceid());
    }


    @Override
    public void onResume() {
        super.onResume();
        reLoadData();
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<StudioModule> createAdapter() {
        return new AdapterStudioRecommend(getActivity(),this);
    }

    @Override
    protected ArrayList<StudioModule> loadDatas() {
        TaskRecommendStudio task = new TaskRecommendStudio();

        Intent it = getActivity().getIntent();
        String city = it.getStringExtra("city");
        String provinceid = it.getStringExtra("provinceid");

        // Page index and PAGE_SIZE are sent as decimal strings, e.g. page 2 with size 10 becomes
        // "2" and "10"; the last argument is always "0".
        return task.getList(city,provinceid,  getPageIndex() + "", PAGE_SIZE + "", "0").getList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The favorite button in each row; the adapter gets this fragment as its listener, and
            // the view's tag must be the row's StudioModule, because handleBackgroundMessage casts
            // it.
            case R.id.txt_do_favorite:
                Message message = obtainBackgroundMessage();
                message.obj = v.getTag();
                message.what = R.id.FragmentRecommend_do_favorite;
                sendBackgroundMessage(message);
                break;
            case R.id.div_area:
                Intent it = new Intent(getActivity(), ActivityArea.class);
                startActivityForResult(it, result_get_area);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Any result other than RESULT_OK, such as backing out, leaves the extras, the city label
        // and the favorite flags unchanged.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case result_get_area:
                    // Overwrites the extras that loadDatas reads, so the reload in onResume, which
                    // follows this result, uses the picked area.
                    getActivity().getIntent().putExtra("provinceid",data.getStringExtra("codeProvince"));
                    getActivity().getIntent().putExtra("city",data.getStringExtra("codeCity"));
                    txt_city_name.setText(data.getStringExtra("codeCityName"));
                    break;
                case result_reload:
                    if(studioModule != null){
                        // The detail screen may return OK with no data; the flag then stays as it
                        // was, but the adapter is still redrawn.
                        if(data != null){
                            studioModule.setIsFavorite(data.getStringExtra("IsFavorite"));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onListItemClick(StudioModule studioModule) {
        super.onListItemClick(studioModule);
        Intent it = new Intent(getActivity(), ActivityStudioInfo.class);
        it.putExtra("id", studioModule.getId());
        startActivityForResult(it,result_reload);
        this.studioModule = studioModule;
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        BaseHttpEntity httpEntity;
        switch (msg.what){
            case R.id.FragmentRecommend_do_favorite:
                TaskHotchpotch task = new TaskHotchpotch();
                StudioModule s = (StudioModule) msg.obj;
                httpEntity = task.doFavorite(s.getId(), GlobalEnum.favorite_studio.getName());
                if(httpEntity.isOk()) {
                    // A null or empty flag counts as "0", so null becomes "1" after the toggle;
                    // any value other than "0" becomes "0".
                    if(s.getIsFavorite() == null || s.getIsFavorite().isEmpty()){
                        s.setIsFavorite("0");
                    }
                    if(s.getIsFavorite().equals("0")){
                        s.setIsFavorite("1");
                    } else {
                        s.setIsFavorite("0");
                    }
                    // Reuses the same what code so handleUiMessage redraws the list with the
                    // flipped flag.
                    sendEmptyUiMessage(msg.what);

                } else {
                    // On failure the flag is left as it was and the server's status message is
                    // shown.
                    showToast(httpEntity.getStatusmsg());
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what){
            case R.id.FragmentRecommend_do_favorite:
                mAdapter.notifyDataSetChanged();
                break;
        }
    }
}
