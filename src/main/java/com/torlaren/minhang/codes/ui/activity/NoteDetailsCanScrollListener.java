package com.torlaren.minhang.codes.ui.activity;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

/**
 * Lets the scrollable layout ask whether it can scroll, by handing the current pager page and
 * direction to the pager adapter.
 */
class NoteDetailsCanScrollListener implements CanScrollVerticallyDelegate {
	final NoteDetailsActivity activity;
	NoteDetailsCanScrollListener(NoteDetailsActivity noteDetailsActivity) {
		this.activity = noteDetailsActivity;
	}
	@Override
	public boolean canScrollVertically(int direction) {
		return this.activity.pagerAdapter.isItemChecked(this.activity.pager.getCurrentItem(), direction);
	}
}
