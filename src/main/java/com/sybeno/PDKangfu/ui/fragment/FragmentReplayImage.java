package com.sybeno.PDKangfu.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.base.BaseWorkerFragment;
import com.sybeno.PDKangfu.utils.AppUtil;
import com.sybeno.PDKangfu.view.ImageViewNoCache;

/**
 * Lint is silenced for the two-argument constructor. A system-recreated instance goes through the
 * empty one, so url stays "".
 */
@SuppressLint("ValidFragment")
public class FragmentReplayImage extends BaseWorkerFragment{

	public ImageViewNoCache imgPpd;

	String url = "";

	public int index = 0;

	int width = AppUtil.getDeviceWidthDP(ShanShanApplication.getInstance().getApplicationContext());
	/**
	 * Sizes are kept at 16:9, dividing before multiplying. For example, width 360 gives 360/16 =
	 * 22, so height is 22*9 = 198.
	 */
	int height = (width / 16 )*9;

	public FragmentReplayImage(){
	}

	public FragmentReplayImage(String url,int index){
		this.url = url;
		this.index = index;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_replay_image, null);
		imgPpd = (ImageViewNoCache)view.findViewById(R.id.img_ppt);
		// Loads at half of the 16:9 size and never reads or writes the memory cache, so every load
		// fetches the image again.
		Picasso.with(getContext())
				.load(url)
				.resize(width/2,height/2)
				.memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
				.error(R.mipmap.ic_img_load_bg)//图片加载失败时显示的图片
				.into(imgPpd);
		// Tag "0" marks the image as loaded. setUserVisibleHint reloads only on tag "1", which
		// this class never sets.
		imgPpd.setTag("0");
		return view;
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser && url != null && !url.isEmpty()
				&& imgPpd != null && imgPpd.getTag() != null
				&& imgPpd.getTag().toString().equals("1")){
			Picasso.with(getContext())
					.load(url)
					.resize(width/2,height/2)
					.memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
					.error(R.mipmap.ic_img_load_bg)//图片加载失败时显示的图片
					.into(imgPpd);
			imgPpd.setTag("0");
		}
	}

}
