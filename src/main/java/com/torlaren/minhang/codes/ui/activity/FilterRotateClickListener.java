/*
 * Click listener shared by FilterImageActivity's two rotate buttons; the clicked view's id picks
 * the direction.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import com.torlaren.minhang.R;

class FilterRotateClickListener implements android.view.View.OnClickListener {

    final FilterImageActivity activity;

    FilterRotateClickListener(FilterImageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only the current page rotates, and nothing happens when there are no items.
        if (activity.items.size() > 0) {
            // The pager's current index selects the item, so items and pager pages must stay in
            // the same order.
            FilterImageItem item = (FilterImageItem)activity.items.get(activity.pager.getCurrentItem());
            // A null item is skipped without rotating.
            if (item != null)
                switch (view.getId()) {
                    // Any other view id does nothing.
                    default:
                        break;

                    // 270 degrees gives the same result as a 90-degree turn the other way.
                    case R.id.activity_filter_rotate_left: 
                        // A left click and then a right click pass 270 and 90, which together make
                        // 360 degrees.
                        item.rotateBy(270F);
                        break;

                    case R.id.activity_filter_rotate_right: 
                        item.rotateBy(90F);
                        break;
                }
        }
    }
}
