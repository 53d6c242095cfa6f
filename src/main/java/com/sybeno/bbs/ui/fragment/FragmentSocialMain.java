/*
 * Shows a swipeable pager of three tabs under a sliding tab strip, each tab backed by its own
 * fragment. onCreateView inflates the layout, then onViewCreated builds the tab map and binds the
 * strip. The pager has to be set up before the strip is attached to it.
 */
package com.sybeno.bbs.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseWorkerFragment;
import com.sybeno.bbs.module.ModuleBorad;

import java.util.LinkedHashMap;

public class FragmentSocialMain extends BaseWorkerFragment {
	ModuleBorad moduleBorad;
	public static FragmentSocialMain newInstance() {
		FragmentSocialMain fragment = new FragmentSocialMain();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_social_main, null);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initEvent();
	}
	
	private void initView(View view) {
		// A LinkedHashMap keeps insertion order, so tabs appear in the order they are put here,
		// and each key is the title shown on its tab.
		LinkedHashMap<String, Fragment> mFragments = new LinkedHashMap<String, Fragment>();
		mFragments.put("关注的社区", new FragmentFavoriteBoard());
		mFragments.put("关注的大咖", new FragmentFavoriteUser());
		mFragments.put("所有社区", new FragmentFavoriteList());
		// getView() already returns the inflated root because onCreateView has returned;
		// mViewPager is read only after this call.
		initViewPage(mFragments, R.id.socialviewpager, null, getView());
		mViewPager.setCanScroll(true);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) getView()
				.findViewById(R.id.mytabs);
		// The strip takes its titles and page count from the pager, so it is bound only after the
		// pager is set up.
		tabs.setViewPager(mViewPager);
		tabs.setIndicatorColorResource(R.color.system_bg);
		tabs.setTextColorStateListResource(R.drawable.selector_font_system_bg);
		tabs.setIndicatorHeight(5);
		tabs.setTypeface(Typeface.create("simsun", Typeface.NORMAL), Typeface.NORMAL);
	}
	
	
	
	private void initEvent() {
	}
}
