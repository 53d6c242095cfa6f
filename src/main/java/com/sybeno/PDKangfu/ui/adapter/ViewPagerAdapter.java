package com.sybeno.PDKangfu.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * CommonViewPagerAdapter for pages without titles.
 */
public class ViewPagerAdapter extends CommonViewPagerAdapter {

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        setFragments(fragments, null);
    }
}
