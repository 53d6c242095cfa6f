/*
 * Searches workrooms by keyword and region and shows the results as a paged list, with a favorite
 * toggle on each row. Each search builds its request from the keyword box and the region codes
 * held in fields, and reLoadData restarts the load through loadDatas. The area picker returns
 * province and city codes in onActivityResult, which overwrites those fields and reloads. A
 * favorite click travels as a background message carrying the row's StudioModule, the row's
 * IsFavorite flag is flipped after a successful server call, and a UI message then redraws the
 * list.
 */
package com.sybeno.PDKangfu.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseHttpEntity;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.entity.StudioModule;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.r2.TaskHotchpotch;
import com.sybeno.PDKangfu.protocol.r2.TaskSearchStudio;
import com.sybeno.PDKangfu.ui.activity.ActivityArea;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityStudioInfo;
import com.sybeno.PDKangfu.ui.adapter.r2.AdapterStudioRecommend;

import java.util.List;

import roboguice.inject.InjectView;

public class SearchStudioFragment extends BaseListFragment<StudioModule> implements View.OnClickListener{

    //changeArea请求码
    private static final int CODE_CHANGE_AREA = 33;

    @InjectView(R.id.btn_search)
    TextView btn_search;
    @InjectView(R.id.et_keyword)
    EditText et_keyword;
    @InjectView(R.id.iv_clear)
    ImageView iv_clear;
    @InjectView(R.id.ll_region)
    LinearLayout ll_region;
    @InjectView(R.id.tv_area)
    TextView tv_area;

    /**
     * Row last opened in the detail screen, kept so the favorite state returned by that screen can
     * be written back onto it.
     */
    private StudioModule studioModule;

    /**
     * Sent as countryid with every search; only the province and city codes change, through the
     * area picker, and null or empty codes go out as empty strings.
     */
    private String countryCode = "86";
    private String countryName = "中国";
    private String provinceCode = null;
    private String provinceName = null;
    private String cityCode = null;
    private String cityName = null;

    /**
     * Request code for the detail screen; onActivityResult matches it by the literal 1.
     */
    private final int result_reload = 1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
        reLoadData();
    }

    /**
     * Also inflates the no-data view; a non-empty "key" extra on the launching Intent prefills the
     * keyword, so the first reLoadData in onViewCreated already searches for it.
     */
    private void initView() {
        mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend, null);
        if(getActivity().getIntent() != null &&
                getActivity().getIntent().getStringExtra("key") != null &&
                !getActivity().getIntent().getStringExtra("key").isEmpty()){
            et_keyword.setText(getActivity().getIntent().getStringExtra("key"));
        }
    }

    private void initEvent() {
        btn_search.setOnClickListener(this);
        ll_region.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_search_studio;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<StudioModule> createAdapter() {
        return new AdapterStudioRecommend(getActivity(), this);
    }

    /**
     * Reads the keyword from the box each time it runs, so text edited without pressing search
     * also reaches the next page loaded; the page number comes from getPageIndex() and the size
     * from PAGE_SIZE.
     */
    @Override
    protected List<StudioModule> loadDatas() {
        TaskSearchStudio task = new TaskSearchStudio();
        Bundle bundle = new Bundle();
        // Fixed values: the studio type is always the workroom type and flag is always "0".
        bundle.putString("studiotype", GlobalEnum.studio_type_workroom.getName());
        bundle.putString("flag", "0");
        bundle.putString("keyword", et_keyword.getText().toString());
        bundle.putString("countryid", countryCode);
        // A null or empty code is sent as "" rather than left out of the bundle.
        bundle.putString("provinceid", TextUtils.isEmpty(provinceCode) ? "" : provinceCode);
        bundle.putString("cityid", TextUtils.isEmpty(cityCode) ? "" : cityCode);
        bundle.putString("page", String.valueOf(getPageIndex()));
        bundle.putString("size", String.valueOf(PAGE_SIZE));
        BaseHttpResponse<StudioModule> data = task.getList(bundle);
        return data.getList();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ll_region:
                showRegionActivity();
                break;
            case R.id.btn_search:
                reLoadData();
                break;
            // The clicked view's tag must hold a StudioModule, because handleBackgroundMessage
            // casts msg.obj to that type.
            case R.id.txt_do_favorite://收藏
                Message message = obtainBackgroundMessage();
                message.obj = v.getTag();
                message.what = R.id.FragmentRecommend_do_favorite;
                sendBackgroundMessage(message);
                break;
            case R.id.iv_clear:
                et_keyword.setText("");
                break;
            default:
                break;
        }
    }

    //显示地域信息
    private void showRegionActivity() {
        Intent intent = new Intent(getActivity(), ActivityArea.class);
        startActivityForResult(intent, CODE_CHANGE_AREA);
    }

    /**
     * Handles the favorite request posted by onClick; the row object itself is changed here, and
     * only afterwards is the UI message sent so the adapter redraws.
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch(msg.what){
            case R.id.FragmentRecommend_do_favorite:
                TaskHotchpotch task = new TaskHotchpotch();
                StudioModule s = (StudioModule) msg.obj;
                //studio
                BaseHttpEntity httpEntity = task.doFavorite(s.getId(), GlobalEnum.favorite_studio.getName());
                if(httpEntity.isOk()){
                    // A missing flag counts as "0" (not favorite), so the toggle below turns it
                    // into "1": null becomes "0" then "1", "1" becomes "0", and any other value
                    // also becomes "0".
                    if(s.getIsFavorite() == null || s.getIsFavorite().isEmpty()){
                        s.setIsFavorite("0");
                    }
                    if(s.getIsFavorite().equals("0")){
                        s.setIsFavorite("1");
                    }else{
                        s.setIsFavorite("0");
                    }
                    sendEmptyUiMessage(msg.what);
                }else{
                    // On failure the flag keeps its value and the server's status message is
                    // shown.
                    showToast(httpEntity.getStatusmsg());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the list after a favorite toggle so the row shows its new flag.
     */
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch(msg.what){
            case R.id.FragmentRecommend_do_favorite:
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * The chosen row is remembered after the detail screen is started; its result arrives later in
     * onActivityResult.
     */
    @Override
    protected void onListItemClick(StudioModule studioModule) {
        super.onListItemClick(studioModule);
        Intent it = new Intent(getActivity(), ActivityStudioInfo.class);
        it.putExtra("id", studioModule.getId());
        startActivityForResult(it, result_reload);
        this.studioModule = studioModule;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Results other than RESULT_OK are ignored, so backing out of the detail screen or the
        // area picker changes nothing.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 1:
                    if(studioModule != null){
                        if(data != null){
                            // The detail screen's "IsFavorite" extra replaces the row's flag;
                            // without extras the flag stays but the list is still redrawn.
                            studioModule.setIsFavorite(data.getStringExtra("IsFavorite"));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case CODE_CHANGE_AREA:// 获取地域选择的返回码
                    // The picker's province and city codes replace the previous ones, and the
                    // search reruns with them.
                    provinceCode = data.getStringExtra("codeProvince");
                    provinceName = data.getStringExtra("codeProvinceName");
                    cityCode = data.getStringExtra("codeCity");
                    cityName = data.getStringExtra("codeCityName");
                    // An empty city name shows the all-regions label instead.
                    tv_area.setText(cityName.isEmpty() ? getString(R.string.lab_allregion) : cityName);
                    reLoadData();
                    break;
                default:
                    break;
            }
        }
    }
}
