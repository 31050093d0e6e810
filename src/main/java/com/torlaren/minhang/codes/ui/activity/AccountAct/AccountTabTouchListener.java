/*
 * Turns a touch on an account tab into a selection. The shared pager scrolls to the tab's
 * position, the indicator dot is updated and the tab's account is put into the login form. A touch
 * whose DOWN lands outside the view's horizontal screen bounds is declined.
 */
package com.torlaren.minhang.codes.ui.activity.AccountAct;

import android.view.MotionEvent;
import android.view.View;

import com.torlaren.minhang.database.entity.Account;

class AccountTabTouchListener implements View.OnTouchListener {
    final MainLoginController.CustomPagerAdapter adapter;
    float downX;

    AccountTabTouchListener(final MainLoginController.CustomPagerAdapter adapter) {
        this.adapter = adapter;
        // A downX of -1 means no DOWN has been accepted yet; it is reset on every DOWN.
        this.downX = -1.0f;
    }

    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = -1.0f;
            final float rawX = motionEvent.getRawX();
            final int[] array = new int[2];
            view.getLocationOnScreen(array);
            // Only the x coordinate is checked against the view's left edge and width; the
            // vertical position is not tested.
            if (rawX >= array[0] && rawX < array[0] + view.getWidth()) {
                this.downX = rawX;
                return true;
            }
            return false;
        }
        else if (motionEvent.getAction() != MotionEvent.ACTION_MOVE || Math.abs(this.downX - motionEvent.getRawX()) <= 15.0f) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // The view's tag must be an Integer pager position. It is also used, modulo the
                // account count, to pick the indicator dot.
                this.adapter.controller.accountPager.setCurrentItem((int)view.getTag(), true);
                this.adapter.controller.selectIndicator((int)view.getTag() % this.adapter.accounts.size());
                final Account account = this.adapter.getAccount((int)view.getTag());
                if (null != account) {
                    this.adapter.controller.fillAccount(account.accountString, true);
                }
            }
            return false;
        }
        return true;
    }
}
