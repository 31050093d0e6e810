package com.torlaren.minhang.codes.ui.activity;

import ru.noties.scrollable.i;

class NoteDetailsScrollListener implements i {
	final NoteDetailsActivity activity;
	NoteDetailsScrollListener(NoteDetailsActivity noteDetailsActivity) {
		this.activity = noteDetailsActivity;
	}
	@Override
	public void a(int n, int n2, int n3) {
		// keep the sticky view in place once scrolled past the limit, move the header at half speed
		float f = n < n3 ? 0.0f : (float) (n - n3);
		this.activity.detailsContainer.setTranslationY(f);
		this.activity.headerContainer.setTranslationY(n / 2);
	}
}
