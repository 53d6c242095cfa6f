/*
 * Serves a list of fragments and titles to a ViewPager; both are supplied later through
 * setFragments, and until then the pager sees zero pages.
 */
package com.sybeno.PDKangfu.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class CommonViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragments;
    private String[] mTitles;

    public CommonViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Only stores the references; the caller must tell the pager about the change itself.
     */
    public void setFragments(ArrayList<Fragment> fragments, String[] titles) {
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        if (mFragments == null || mFragments.size() <= 0)
            return null;
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        if (mFragments != null)
            return mFragments.size();

        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pages are kept alive, nothing is destroyed
    }

    @Override
    public String getPageTitle(int index) {
        // A null titles array, or an index past its end, yields an empty title instead of an
        // exception.
        if (mTitles != null && index < mTitles.length)
            return mTitles[index];

        return "";
    }
}
