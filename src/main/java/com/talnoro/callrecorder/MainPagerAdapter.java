package com.talnoro.callrecorder;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter holding the fragments and their titles.
 * Used in MainActivity
 */
class MainPagerAdapter extends android.support.v4.app.ah {
    private final List fragments = new ArrayList();
    private final List titles = new ArrayList();
    final MainActivity activity;

    public MainPagerAdapter(MainActivity activity,
                            android.support.v4.app.w fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment a(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public CharSequence c(int position) {
        return (CharSequence) titles.get(position);
    }
}
