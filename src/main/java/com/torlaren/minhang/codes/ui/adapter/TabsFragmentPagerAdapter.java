/*
 * Serves a fixed list of fragments to a ViewPager through FragmentPagerAdapter. That base class
 * keeps created fragments in the FragmentManager and calls getItem only when a page is first
 * needed.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one per fragment of the given list, in list order.
 */
public class TabsFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * The list is raw, so getItem casts; an entry that is not a Fragment fails there with
     * ClassCastException.
     */
    private final List fragments;

    public TabsFragmentPagerAdapter(FragmentManager fm, List fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return fragments == null ? 0 : fragments.size();
    }
}
