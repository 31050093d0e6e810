package com.torlaren.minhang.codes.ui.activity;

import ru.noties.scrollable.OnScrollChangedListener;

class NoteDetailsScrollListener implements OnScrollChangedListener {
	final NoteDetailsActivity activity;
	NoteDetailsScrollListener(NoteDetailsActivity noteDetailsActivity) {
		this.activity = noteDetailsActivity;
	}
	@Override
	public void onScrollChanged(int y, int oldY, int maxY) {
		// keep the sticky view in place once scrolled past the limit, move the header at half speed
		float f = y < maxY ? 0.0f : (float) (y - maxY);
		this.activity.detailsContainer.setTranslationY(f);
		this.activity.headerContainer.setTranslationY(y / 2);
	}
}
