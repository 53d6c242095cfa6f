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

    /**
     * Each fragment object gets its own tag, so pages set anew (e.g. the home ads reloaded on resume)
     * are shown instead of the kept old ones.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(getItem(position));
    }
}
