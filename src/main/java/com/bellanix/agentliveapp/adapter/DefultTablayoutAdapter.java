/*
 * Feeds a ViewPager a fixed list of fragments and their tab titles; the page count comes from the
 * fragment list alone.
 */
package com.bellanix.agentliveapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fixed fragments with their tab titles.
 */
public class DefultTablayoutAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> mFragments;
    private final String[] mTitles;

    public DefultTablayoutAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be null or shorter than the fragment list, and those pages get a null title;
        // for example, three fragments with two titles leave page 2 untitled.
        return mTitles != null && position < mTitles.length ? mTitles[position] : null;
    }
}
