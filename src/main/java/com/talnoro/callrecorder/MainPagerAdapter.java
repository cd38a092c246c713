/*
 * Serves fragments and their tab titles to a view pager from two parallel lists.
 */
package com.talnoro.callrecorder;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter holding the fragments and their titles.
 * Used in MainActivity
 */
class MainPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private final List fragments = new ArrayList();
    /**
     * Shares its indices with fragments: addFragment appends to both, so position i gives the i-th
     * fragment and its title.
     */
    private final List titles = new ArrayList();
    final MainActivity activity;

    public MainPagerAdapter(MainActivity activity,
                            android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count equals the number of addFragment calls made so far.
        return fragments.size();
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) titles.get(position);
    }
}
