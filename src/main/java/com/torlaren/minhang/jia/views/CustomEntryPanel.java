/*
 * A LinearLayout that inflates a panel of four entry buttons (emotion, camera, photo, video) and
 * passes each tap to a single PannelClickListener. The isShowing flag tracks panel visibility.
 * toggle, showPanne and hidePanel all keep it in step, so toggle flips from whatever state was
 * last set. Inflation is skipped in the layout editor, so the child view fields stay null there.
 */
package com.torlaren.minhang.jia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torlaren.minhang.jia.R;

public class CustomEntryPanel extends LinearLayout {

	/**
	 * Starts false, so the first toggle() call sets the panel VISIBLE whatever its current
	 * visibility.
	 */
	private boolean isShowing;
	private View mEmotionView;
	private View mCameraView;
	private View mPhotoView;
	private View mVideoView;
	private Context mContext;
	private PannelClickListener mPannelClickListener;
	private View mPanelView;

	public interface PannelClickListener {

		public abstract void cameraClickHandle();

		public abstract void photoClickHandle();

		public abstract void videoClickHandle();

		public abstract void emotionClickHandle();

	}

	public void toggle() {
		if (isShowing) {
			mPanelView.setVisibility(View.GONE);
			isShowing = false;
		} else {
			mPanelView.setVisibility(View.VISIBLE);
			isShowing = true;
		}
	}

	public void hideEmothion() {
		mEmotionView.setVisibility(View.GONE);
	}

	public void showPanne() {
		mPanelView.setVisibility(View.VISIBLE);
		isShowing = true;
	}

	public void hidePanel() {
		mPanelView.setVisibility(View.GONE);
		isShowing = false;
	}

	public CustomEntryPanel(Context context) {
		super(context);
		mContext = context;

		if (!this.isInEditMode()) {
			initCustomEntryPanel();
		}

	}

	public CustomEntryPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		if (!this.isInEditMode()) {
			initCustomEntryPanel();
		}
	}
	
	private void initCustomEntryPanel() {
		// Inflating with this as root attaches the layout and returns this view itself, so
		// mPanelView and every visibility call act on the whole panel.
		mPanelView = View.inflate(mContext, R.layout.custom_entry_panel, this);

		mEmotionView = mPanelView.findViewById(R.id.rl_chat_emotion);
		mCameraView = mPanelView.findViewById(R.id.rl_chat_camera);
		mPhotoView = mPanelView.findViewById(R.id.rl_chart_photo);
		mVideoView = mPanelView.findViewById(R.id.rl_chat_video);

		// Each handler looks up the listener at tap time. Taps made before setPannelClictListener
		// is called are dropped, and the listener can be replaced at any time.
		mEmotionView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (mPannelClickListener != null) {
					mPannelClickListener.emotionClickHandle();
				}
			}
		});
		mCameraView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (mPannelClickListener != null) {
					mPannelClickListener.cameraClickHandle();
				}
			}
		});
		mPhotoView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (mPannelClickListener != null) {
					mPannelClickListener.photoClickHandle();
				}
			}
		});
		mVideoView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (mPannelClickListener != null) {
					mPannelClickListener.videoClickHandle();
				}
			}
		});

	}

	public void setPannelClictListener(
			PannelClickListener pannelClickListener) {
		mPannelClickListener = pannelClickListener;
	}
}
