/*
 * Shows one zoomable gallery image. getInstand stores the URL and index on a new fragment.
 * onViewCreated binds the image view, attaches MulitPointTouchListener and loads the URL with
 * ic_no_pic as the fallback.
 */
package com.sybeno.PDKangfu.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseWorkerFragment;
import com.sybeno.PDKangfu.view.MulitPointTouchListener;

public class FragmentGallery extends BaseWorkerFragment{

	public ImageView imgPpd;

	String url = "";
	public int index = 0;

	public static FragmentGallery getInstand(String url,int index){
		FragmentGallery f = new FragmentGallery();
		f.url = url;
		f.index = index;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gallery, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imgPpd = (ImageView)view.findViewById(R.id.img_ppt);
		imgPpd.setOnTouchListener(new MulitPointTouchListener());
		if(url != null && !url.isEmpty() && imgPpd != null){
			BaseGlide.image(FragmentGallery.this,imgPpd,url,R.mipmap.ic_no_pic);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before onViewCreated binds imgPpd, so the null check skips loading
		// until the view exists; after that, each call loads the image again whether the fragment
		// is shown or hidden.
		if(url != null && !url.isEmpty() && imgPpd != null){
			BaseGlide.image(FragmentGallery.this,imgPpd,url,R.mipmap.ic_no_pic);
		}
	}
}
