/*
 * Click handler for one banner page that opens the questionnaire behind that page.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.View;

class BannerItemClickListener implements View.OnClickListener {

	final BannerPagerAdapter adapter;
	final int position;
	
	BannerItemClickListener(BannerPagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {

		// The position is reduced modulo the page count, so position 7 with 3 questionnaire pages
		// starts page 1's questionnaire.
		adapter.timeline.questionnairePages
				.get(position
						% adapter.timeline.questionnairePages
								.size())
				.startQuestionnaire();
	}

}
