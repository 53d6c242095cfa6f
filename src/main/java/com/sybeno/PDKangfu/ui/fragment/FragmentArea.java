/*
 * Lets the user pick an area in three levels (country, province and city), with the `type` field
 * naming the level now listed. Each load calls AreaTask.getAreaList with that level, the chosen
 * country and province codes and the search keyword. Tapping a country or province stores its code
 * and name and moves down one level. Tapping a city returns the province, city and country codes
 * and names to the calling activity with RESULT_OK and finishes. The host activity's back button
 * climbs one level and clears the codes below it; at country level it closes without a result.
 */
package com.sybeno.PDKangfu.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.entity.Area;
import com.sybeno.PDKangfu.protocol.AreaTask;
import com.sybeno.PDKangfu.ui.activity.ActivityArea;
import com.sybeno.PDKangfu.ui.adapter.AdapterArea;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class FragmentArea extends BaseListFragment<Area> implements View.OnClickListener {

	@InjectView(R.id.et_keyword)
	EditText et_keyword;
	@InjectView(R.id.btn_search)
	Button btn_search;
	@InjectView(R.id.ll_allregion)
	LinearLayout ll_allregion;

	/**
	 * Current level, one of "country", "province" or "city"; starting at "province" makes the
	 * first load list the provinces under the preset country.
	 */
	String type = "province";

	String codeProvince = null;
	String codeProvinceName = null;

	String codeCity = null;
	String codeCityName = null;

	/**
	 * Preset so the first province load has a parent code; set to null when the back button climbs
	 * to country level.
	 */
	String codeCountry = "86";
	String codeCountryName = "中国";

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		btn_search.setOnClickListener(this);
		ll_allregion.setOnClickListener(this);

		reLoadData();

	}

	@Override
	public void onResume() {
		super.onResume();
		((ActivityArea)getActivity()).getBackBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type.equals("city")){
					codeCity = null;
					codeCityName = null;
					codeProvince = null;
					codeProvinceName = null;
					type = "province";
					// The keyword is cleared before reloading because loadDatas reads it;
					// otherwise the old filter would apply to the new level.
					et_keyword.setText("");
					reLoadData();
					v.setVisibility(View.VISIBLE);
				}else if(type.equals("province")){
					codeCity = null;
					codeCityName = null;
					codeProvince = null;
					codeProvinceName = null;
					codeCountry = null;
					codeCountryName = null;
					type = "country";
					et_keyword.setText("");
					reLoadData();
				}else if(type.equals("country")){
					getActivity().finish();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int findLayoutId() {
		return R.layout.fragment_area_list;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected BaseListAdapter<Area> createAdapter() {
		return new AdapterArea(getActivity());
	}

	@Override
	protected ArrayList<Area> loadDatas() {
		AreaTask task = new AreaTask();
		// Sets the base class's page size to 1000 on every load. At city level with province "P"
		// chosen, this calls getAreaList("city", country, "P", keyword); codeCity is never sent.
		PAGE_SIZE = 1000;
		return task.getAreaList(type,codeCountry,codeProvince,et_keyword.getText().toString()).getResult();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_search:
				reLoadData();
				break;
			case R.id.ll_allregion:
				Intent it = new Intent();
				// Returns empty province and city values with RESULT_OK; no country extras are put
				// here.
				it.putExtra("codeProvince", "");
				it.putExtra("codeProvinceName", "");

				it.putExtra("codeCity", "");
				it.putExtra("codeCityName", "");
				getActivity().setResult(Activity.RESULT_OK, it);
				getActivity().finish();
				break;
		}
	}

	@Override
	protected void onListItemClick(Area area) {
		super.onListItemClick(area);
		if(type.equals("city")){
			codeCity = area.getId();
			codeCityName = area.getName();

			Intent it = new Intent();
			it.putExtra("codeProvince", codeProvince);
			it.putExtra("codeProvinceName", codeProvinceName);

			it.putExtra("codeCity", codeCity);
			it.putExtra("codeCityName", codeCityName);

			it.putExtra("codeCountry", codeCountry);
			it.putExtra("codeCountryName", codeCountryName);

			getActivity().setResult(Activity.RESULT_OK, it);
			getActivity().finish();
		}else if(type.equals("province")){
			type = "city";
			codeProvince = area.getId();
			codeProvinceName = area.getName();
			et_keyword.setText("");
			reLoadData();
			((ActivityArea)getActivity()).getBackBtn().setVisibility(View.VISIBLE);
		}else{
			type = "province";
			codeProvince = null;
			codeProvinceName = null;
			codeCity = null;
			codeCityName = null;
			codeCountry = area.getId();
			codeCountryName = area.getName();
			et_keyword.setText("");
			reLoadData();
			((ActivityArea)getActivity()).getBackBtn().setVisibility(View.VISIBLE);
		}
	}
}
