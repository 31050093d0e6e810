/*
 * Advances the banner's shared page counter by one, wrapping at the page count, and posts an empty
 * message to the fragment's handler.
 */
package com.torlaren.minhang.codes.ui.activity.fragment;

/**
 * 图片轮播功能
 */
class TimelineBannerRotator implements Runnable {

	final TimelineFragment timeline;
	TimelineBannerRotator(TimelineFragment timeline) {
		this.timeline = timeline;
	}
	
	@Override
	public void run() {
		synchronized (timeline.questionnairePager) {

			// With 3 pages the counter runs 0, 1, 2, 0.
			timeline.unusedCounter = (timeline.unusedCounter + 1) % timeline.questionnairePages.size();

			timeline.handler.obtainMessage().sendToTarget();
		}
	}
}
