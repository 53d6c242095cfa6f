/*
 * Displays one advertisement image that is passed in through the fragment arguments. When the ad
 * has a non-empty target URL, tapping the image opens a web reading screen through an implicit
 * intent carrying a title and that URL.
 */
package com.sybeno.PDKangfu.ui.fragment.r2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseWorkerFragment;
import com.sybeno.PDKangfu.entity.AdvertEntity;
import com.sybeno.PDKangfu.utils.AppUtil;

import java.util.List;

import roboguice.inject.InjectView;

public class FragmentAd extends BaseWorkerFragment {
    AdvertEntity ad;

    /**
     * Putting the ad in the argument bundle lets the framework restore it when the fragment is
     * recreated; onViewCreated reads it back.
     */
    public static FragmentAd newInstance(AdvertEntity ad) {
        FragmentAd myFragment = new FragmentAd();

        Bundle args = new Bundle();
        args.putSerializable("object", ad);
        myFragment.setArguments(args);

        return myFragment;
    }


    /**
     * Filled by RoboGuice view injection, so it can be used in onViewCreated only after
     * super.onViewCreated has run.
     */
    @InjectView(R.id.img_ad)
    ImageView img_ad;

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Null when no ad was supplied; in that case the fragment shows only the inflated layout.
        ad = (AdvertEntity) getArguments().getSerializable("object");

        if (ad != null) {
            // Sized to the device width and height in dp, with the no-data image as the
            // placeholder.
            BaseGlide.image(this, img_ad, ad.getAdvertimg(), true, AppUtil.getDeviceWidthDP(getActivity()), AppUtil.getDeviceHeightDP(getActivity()), R.mipmap.img_default_nodata, 0);

            // The click listener is attached only for a non-null, non-empty URL, so ads without a
            // link are not clickable.
            if (ad.getAdverturl() != null && !ad.getAdverturl().isEmpty()) {

                img_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri uri = Uri.parse("twz_info:process");
                        //页面自定义打开协议
                        Intent it = new Intent("com.sybeno.pdkangfu.ui.activity.r2.ActivityWebKiti", uri);
                        it.putExtra("title", "资讯阅读");
                        it.putExtra("url", ad.getAdverturl());
                        startActivity(it);
                    }
                });

            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad, null);

    }
}
