/*
 * Lists workroom-type studios that match a keyword and region, and returns the chosen one to the
 * calling activity. BaseListFragment pages the list by calling loadDatas. The starting keyword,
 * province, city and city label come from the host activity's intent extras. The region row opens
 * ActivityArea for a result, and its reply replaces the region fields and reloads. Favorite
 * toggles call TaskHotchpotch on the background thread, flip the item's flag in place and then
 * refresh the adapter on the UI thread. Picking a row sets RESULT_OK with the studio name and id
 * and finishes the activity.
 */
package com.sybeno.PDKangfu.ui.fragment.r2;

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
import com.sybeno.PDKangfu.ui.adapter.r2.AdapterStudioRecommend;

import java.util.List;

import roboguice.inject.InjectView;

public class SelectStudioFragment extends BaseListFragment<StudioModule> implements View.OnClickListener {
	@InjectView(R.id.et_keyword)
	EditText et_keyword;
	@InjectView(R.id.btn_search)
	TextView btn_search;
	private StudioModule studioModule;
	/**
	 * Request code for ActivityArea, matched in onActivityResult.
	 */
	private static final int CODE_CHANGE_AREA   = 0x21;
	@InjectView(R.id.ll_region)
	LinearLayout ll_region;
	@InjectView(R.id.tv_area)
	TextView tv_area;
	@InjectView(R.id.iv_clear)
	ImageView iv_clear;

	/**
	 * Sent as countryid in every search. Nothing shown here changes it.
	 */
	private String countryCode = "86";
	private String countryName = "中国";
	/**
	 * Null province or city means no region filter, and loadDatas sends "" in that case.
	 */
	private String provinceCode = null;
	private String provinceName = null;
	private String cityCode = null;
	private String cityName = null;
	private String codeCityName = null;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		initEvent();
		// Runs after initView, so the first search already uses the keyword and region taken from
		// the intent.
		reLoadData();
	}

	private void initView() {
		mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend, null);
		// A non-empty "key" extra prefills the keyword box that loadDatas reads.
		if (getActivity().getIntent() != null && getActivity().getIntent().getStringExtra("key") != null
				&& !getActivity().getIntent().getStringExtra("key").isEmpty()) {
			et_keyword.setText(getActivity().getIntent().getStringExtra("key"));
		}
		provinceCode = getActivity().getIntent().getStringExtra("codeProvince");
		cityCode = getActivity().getIntent().getStringExtra("codeCity");
		codeCityName = getActivity().getIntent().getStringExtra("codeCityName");
		if(codeCityName != null) {
			tv_area.setText(codeCityName);
		}
	}

	private void initEvent() {
		btn_search.setOnClickListener(this);
		ll_region.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
	}


	@Override
	protected int findLayoutId() {
		return R.layout.fragment_select_studio;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected BaseListAdapter<StudioModule> createAdapter() {
		// Passing the fragment lets clicks reach onClick. Its txt_do_favorite case expects the
		// clicked view's tag to hold a StudioModule.
		return new AdapterStudioRecommend(getActivity(), this);
	}



	@Override
	protected List<StudioModule> loadDatas() {
		TaskSearchStudio task = new TaskSearchStudio();
		Bundle bundle = new Bundle();
		bundle.putString("studiotype", GlobalEnum.studio_type_workroom.getName());
		bundle.putString("flag", "0");
		bundle.putString("keyword", et_keyword.getText().toString());
		bundle.putString("countryid", countryCode);
		bundle.putString("provinceid", TextUtils.isEmpty(provinceCode) ? "" : provinceCode);
		bundle.putString("cityid", TextUtils.isEmpty(cityCode) ? "" : cityCode);
		bundle.putString("page", String.valueOf(getPageIndex()));
		bundle.putString("size", String.valueOf(PAGE_SIZE));
		BaseHttpResponse<StudioModule> data = task.getList(bundle);
		return data.getList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_region:{
				showRegionActivity();
			} break;
			case R.id.iv_clear:{
				// Clearing does not reload. The empty keyword applies on the next search or region
				// change.
				et_keyword.setText("");
			} break;
			case R.id.txt_do_favorite: {
				Message message = obtainBackgroundMessage();
				message.obj = v.getTag();
				message.what = R.id.FragmentRecommend_do_favorite;
				sendBackgroundMessage(message);
			}
			break;
			case R.id.btn_search: {
				reLoadData();
			}
			break;
		}
	}

	private void showRegionActivity() {
		Intent intent = new Intent(getActivity(), ActivityArea.class);
		startActivityForResult(intent, CODE_CHANGE_AREA);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
			case R.id.FragmentRecommend_do_favorite: {
				TaskHotchpotch task = new TaskHotchpotch();
				StudioModule s = (StudioModule) msg.obj;
				// After the server confirms, the local flag flips: null or empty counts as "0" and
				// becomes "1", "1" becomes "0", and any other value becomes "0".
				BaseHttpEntity httpEntity = task.doFavorite(s.getId(), GlobalEnum.favorite_studio.getName());
				if (httpEntity.isOk()) {
					if (s.getIsFavorite() == null || s.getIsFavorite().isEmpty())
						s.setIsFavorite("0");
					if (s.getIsFavorite().equals("0"))
						s.setIsFavorite("1");
					else
						s.setIsFavorite("0");
					// The item was changed in place, so this UI message only has to make the
					// adapter redraw on the UI thread.
					sendEmptyUiMessage(msg.what);
				} else {
					// On failure the server's status message is shown and the flag is left
					// unchanged.
					showToast(httpEntity.getStatusmsg());
				}
			} break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what){
			case R.id.FragmentRecommend_do_favorite:{
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	protected void onListItemClick(StudioModule studioModule) {
		super.onListItemClick(studioModule);
		Intent intent = new Intent();
		intent.putExtra("studioName", studioModule.getName());
		intent.putExtra("studioId", studioModule.getId());
		// provinceName is set only by an ActivityArea reply, so "area" is sent only after a region
		// was picked there, as "province city".
		if(this.provinceName != null) {
			intent.putExtra("area", provinceName + " " + cityName);
		}
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result leaves the region and the list as they were.
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
				case CODE_CHANGE_AREA:{
					provinceCode = data.getStringExtra("codeProvince");
					provinceName = data.getStringExtra("codeProvinceName");
					cityCode = data.getStringExtra("codeCity");
					cityName = data.getStringExtra("codeCityName");
					// An empty city name, such as when only a province was picked, shows the
					// all-regions label.
					tv_area.setText(cityName.isEmpty() ? getString(R.string.lab_allregion) : cityName);
					reLoadData();
				} break;
				// Applies the returned IsFavorite value to studioModule, if one is held, and
				// redraws the list.
				case result_reload:{
					if (studioModule != null) {
						if (data != null) {
							studioModule.setIsFavorite(data.getStringExtra("IsFavorite"));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
				break;
            }
        }
	}
	/**
	 * Request code 1, matched by the case above and distinct from CODE_CHANGE_AREA, which is 33.
	 */
	private final int result_reload = 1;
}
