package com.torlaren.minhang.codes.ui.activity;

import ru.noties.scrollable.a_2;

/**
 * Defers the scroll decision to the adapter for the page the pager is currently showing.
 */
class NoteDetailsCanScrollListener implements a_2 {
	final NoteDetailsActivity activity;
	NoteDetailsCanScrollListener(NoteDetailsActivity noteDetailsActivity) {
		this.activity = noteDetailsActivity;
	}
	@Override
	public boolean a(int direction) {
		return this.activity.pagerAdapter.isItemChecked(this.activity.pager.getCurrentItem(), direction);
	}
}
