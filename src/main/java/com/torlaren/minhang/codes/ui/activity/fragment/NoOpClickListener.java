/*
 * Click handler whose onClick has no effect; QuestionnaireBannerItem installs it, and
 * BannerPagerAdapter replaces it with a BannerItemClickListener when the view is shown.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

	final QuestionnaireBannerItem item;
	final TimelineFragment timeline;
	NoOpClickListener(QuestionnaireBannerItem item, TimelineFragment timeline) {
		this.item = item;
		this.timeline = timeline;
	}
	
	@Override
	public void onClick(View view) {
		// 不做任何处理
	}

}
