/*
 * Listens to the title bar set up in initViews and closes the activity when the reported alignment
 * is LEFT; other alignments are ignored.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

class TitleBarActionListener implements AlignChangeListener {
	final PlayUserMvActivity activity;

	TitleBarActionListener(PlayUserMvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAlignChanged(Alignment alignment) {
		if (alignment == Alignment.LEFT) {
			activity.self.finish();
		}
	}
}
