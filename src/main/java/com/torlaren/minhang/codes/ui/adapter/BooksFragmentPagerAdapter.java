/*
 * Adds no behaviour of its own: the manager and the fragment list go straight to
 * TabsFragmentPagerAdapter.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The e-book category pages: one fragment per category, in list order.
 */
public class BooksFragmentPagerAdapter extends TabsFragmentPagerAdapter {

    public BooksFragmentPagerAdapter(FragmentManager fm, List fragments) {
        super(fm, fragments);
    }
}
