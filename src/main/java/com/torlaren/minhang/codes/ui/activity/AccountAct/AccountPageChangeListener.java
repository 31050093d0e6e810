/*
 * Drives the account carousel. While the pager scrolls, each page is shrunk and faded by its
 * distance from the page at the scrolled position. Once scrolling settles, the centred account is
 * put into the login form and the matching indicator is selected. The controller's accountPager
 * and the adapter are the same objects that AccountTabTouchListener and the other touch listeners
 * in this package act on.
 */
package com.torlaren.minhang.codes.ui.activity.AccountAct;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.torlaren.minhang.database.entity.Account;

class AccountPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainLoginController.CustomPagerAdapter adapter;
    final MainLoginController controller;
    final float scaleDistance;

    AccountPageChangeListener(final MainLoginController controller, final float scaleDistance, final MainLoginController.CustomPagerAdapter adapter) {
        this.controller = controller;
        this.scaleDistance = scaleDistance;
        this.adapter = adapter;
    }

    /**
     * State 0 is the pager's idle state, so the form and indicator update only after a drag or
     * snap animation has fully finished, not on every frame.
     */
    public void onPageScrollStateChanged(final int state) {
        if (state == 0) {
            // getAccount may return null for an index without an account; in that case the form is
            // left as is, but the indicator still moves.
            final Account account = this.adapter.getAccount(this.controller.accountPager.getCurrentItem());
            if (null != account) {
                this.controller.fillAccount(account.accountString, true);
            }
            // The pager index is mapped onto an indicator dot by taking it modulo the account
            // count; for example, item 7 with 3 accounts selects dot 1.
            this.controller.selectIndicator(this.controller.accountPager.getCurrentItem() % this.adapter.getAccountCount());
        }
    }

    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        View child = null;
        int index = 0;

        // find the page view tagged with the scrolled position
        while (index < this.controller.accountPager.getAdapter().getCount()) {
            final View candidate = this.controller.accountPager.getChildAt(index);
            if (candidate == null) {
                break;
            }
            // Each page's tag must hold its adapter position as decimal text, because it is parsed
            // with Integer.parseInt to match the scrolled position.
            if (Integer.parseInt(candidate.getTag().toString()) == position) {
                child = candidate;
                break;
            }
            ++index;
        }
        if (child == null) {
            return;
        }

        // The x of the page under the scroll position is the reference point that every page's
        // distance is measured from.
        final float anchorX = child.getX();
        int i = 0;
        while (i < this.controller.accountPager.getAdapter().getCount()) {
            final View page = this.controller.accountPager.getChildAt(i);
            // The loop stops at the first missing child, so pages after that gap keep their
            // previous scale and alpha.
            if (page == null) {
                return;
            }
            // Worked example with scaleDistance 300, anchor at x 0 and offset 150 px: the anchor
            // page gets |150-0+0| = 150, so its scale is 1-150/300 = 0.5. A page at x 600 gets
            // |150-600| = 450.
            final float abs = Math.abs(positionOffsetPixels - page.getX() + anchorX);
            float scale;
            // Pages farther than scaleDistance get scale 0 and alpha 0, so they are fully
            // collapsed and transparent rather than clamped to a minimum size.
            if (abs > this.scaleDistance) {
                scale = 0.0f;
            }
            else {
                scale = 1.0f - abs / this.scaleDistance;
            }
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(scale);
            ++i;
        }

    }

    public void onPageSelected(final int position) {
    }
}
