/*
 * A plain holder of public width and height pairs and the video's duration, tied to one
 * PlayUserMvActivity, against which the video surface is sized.
 */
package com.torlaren.minhang.codes.ui.activity.play_mv;

/**
 * Sizes the video is fitted into: the player area as laid out, and the screen in portrait and in
 * landscape (PlayUserMvActivity.resizeVideoSurface picks one by mode and orientation), and the
 * length of the prepared video.
 */
public class PlayerVideoInfo {

	final PlayUserMvActivity activity;

	public int viewWidth;
	public int viewHeight;
	public int portraitWidth;
	public int portraitHeight;
	public int landscapeWidth;
	public int landscapeHeight;
	/** Length of the prepared video in ms. */
	public int duration;

	PlayerVideoInfo(PlayUserMvActivity activity) {
		this.activity = activity;
	}
}
