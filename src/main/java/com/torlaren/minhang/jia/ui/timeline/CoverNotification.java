/*
 * Drives a floating banner over the home timeline that can hold up to three panels: pending friend
 * requests, pending meetings and pending surveys. Each load method fills one panel's text, from
 * local user and connection data or from a JSON id list kept in preferences, and sets a flag
 * saying whether that panel has content. show() reads only those flags. It slides the banner in,
 * adds or removes panels in the flipper to match the flags, and auto-flips only when two or more
 * panels are set. hide() slides the banner out, and the slide-out listener then makes it GONE and
 * calls the subclass hook onHideHandle(), so the load methods must run before show() for fresh
 * data to appear.
 */
package com.torlaren.minhang.jia.ui.timeline;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ConnectionDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Connection;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.protocol.JSONProtocol;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.activity.HomeTimelineActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.views.CustomViewFlipper;
import com.torlaren.minhang.jia.views.RoundedCornersImage;

import java.util.ArrayList;
import java.util.List;

public abstract class CoverNotification {

	/**
	 * Milliseconds each panel stays on screen before the flipper advances; it only matters while
	 * flipping, which show() starts only when at least two panels are set.
	 */
	private static final int REQUEST_SWITCH_INTERVAL = 5000;

	private final CustomViewFlipper mCoverRequest;

	// Views inside CustomViewFlipper
	private final View mFriendView;
	private final View mMeetingView;
	private final View mSurveyView;

	// Components of FriendView
	private final RoundedCornersImage mFriendPhoto;
	private final TextView mFriendText;
	// Components of MeetingView
	private final TextView mMeetingText;
	// Components of SurveyView
	private final TextView mSurveyText;
	private final HomeTimelineActivity mActivity;
	/**
	 * Moves the banner from one full own-width to the right (X from 1.0 to 0.0 of itself) into
	 * place, with Y unchanged; 600 ms.
	 */
	private final Animation slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	/**
	 * The reverse slide, out to the right; its listener hides the flipper only after the slide
	 * ends, so the banner stays laid out while it moves.
	 */
	private final Animation slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	/**
	 * Keeps repeated show() calls from restarting the slide-in, and hide() from sliding out a
	 * banner that is already hidden.
	 */
	private boolean isShowing;
	private boolean isFriendSet;
	private boolean isSurveySet;
	private boolean isMeetingSet;
	/**
	 * The friend click handler reads this with pendingFriendsTopId: a count of 1 opens that user's
	 * info, more opens the connection list.
	 */
	private int pendingFriendsCount;
	private String pendingFriendsTopId;

	/**
	 * When Notification Floating window is hidden, this method will be call,
	 * sub class should override this method to do sth to make activity flag to
	 * initial state.
	 */
	public abstract void onHideHandle();

	/**
	 * The parent layout must contain the flipper, and each of its three child panels must hold the
	 * cover_box views cast below; otherwise the casts or calls on null lookups throw.
	 */
	public CoverNotification(HomeTimelineActivity activity, View parentLayout) {
		mCoverRequest = ((CustomViewFlipper) parentLayout.findViewById(R.id.cover_notification_flipper));
		// The banner starts hidden; only show() makes it visible.
		mCoverRequest.setVisibility(View.GONE);
		mCoverRequest.setAnimateFirstView(true);
		mCoverRequest.setFlipInterval(REQUEST_SWITCH_INTERVAL);

		// Panels cross-fade: the incoming one goes from 0.4 alpha to opaque while the outgoing one
		// fades to 0.2, both over 300 ms set further down.
		Animation in = new AlphaAnimation(0.4f, 1f);
		mCoverRequest.setInAnimation(in);
		Animation out = new AlphaAnimation(1f, 0.2f);
		mCoverRequest.setOutAnimation(out);

		// Init friend view
		mFriendView = mCoverRequest.findViewById(R.id.cover_notification_friends);
		View friendViewBox = mFriendView.findViewById(R.id.cover_box_photo);
		mFriendPhoto = (RoundedCornersImage) friendViewBox;
		mFriendText = (TextView) mFriendView.findViewById(R.id.cover_box_text);
		mFriendView.setOnClickListener(new FriendOnClickListener());

		// Init meeting view
		mMeetingView = mCoverRequest.findViewById(R.id.cover_notification_meetings);
		// Meeting and survey panels hide their icon slot; only the friend panel shows a picture.
		mMeetingView.findViewById(R.id.cover_box_icon).setVisibility(View.GONE);
		mMeetingText = (TextView) mMeetingView.findViewById(R.id.cover_box_text);
		mMeetingView.setOnClickListener(new MeetingOnClickListener());

		// Init survey view
		mSurveyView = mCoverRequest.findViewById(R.id.cover_notification_survey);
		mSurveyView.findViewById(R.id.cover_box_icon).setVisibility(View.GONE);
		mSurveyText = (TextView) mSurveyView.findViewById(R.id.cover_box_text);
		mSurveyView.setOnClickListener(new SurveyOnClickListener());

		mActivity = activity;

		isShowing = false;
		isFriendSet = false;
		isMeetingSet = false;
		isSurveySet = false;
		pendingFriendsCount = 0;
		pendingFriendsTopId = "";

		slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation a) {
			}

			public void onAnimationRepeat(Animation a) {
			}

			// Visibility and the subclass hook change only when the slide finishes, not at the
			// moment hide() is called.
			public void onAnimationEnd(Animation a) {
				mCoverRequest.setVisibility(View.GONE);
				onHideHandle();
			}
		});
		in.setDuration(300);
		out.setDuration(300);
		slideInAnimation.setDuration(600);
	}

	/**
	 * The panel is only set when at least one inactive pending request exists and the first
	 * requester is found locally. If that first user is missing, the panel stays unset even when
	 * later requesters exist.
	 */
	public void loadPendingFriends() {
		isFriendSet = false;
		String id = AccountDao.getCurrentUserId();
		List<Connection> requests = ConnectionDao.getInactivePendingRequests(id);
		int count = 0;
		if (requests != null) {
			if (count != requests.size()) {
				count = requests.size();
			}
			if (count > 0) {
				// Get photo and name of the first requester
				final Connection c = requests.get(0);
				User user = UserDao.getUserByID(c.friendId);
				if (user != null) {
					String showString;
					String showStringFormat = mActivity.getString(R.string.home_timeline_friend_requests);
					String showMoreStringFormat = mActivity.getString(R.string.home_timeline_2_more_friends_requests);

					// One or two requests list every requester found, joined by the comma string.
					// Users not found are skipped without a stray separator, e.g. requesters A, B
					// gives "A, B" in the friend format. Three or more name only the first plus
					// count - 1 others, e.g. 5 requests gives A and 4.
					if (count < 3) {
						String sep = mActivity.getString(R.string.common_comma);
						// show all
						String showAllString = "";
						for (Connection conn : requests) {
							User u = UserDao.getUserByID(conn.friendId);
							if (u != null) {
								if (showAllString.length() > 0) {
									showAllString += sep;
								}
								showAllString += u.getFullNameAndMemoName();
							}
						}

						showString = String.format(showStringFormat, showAllString);
					} else {

						// Set TextView
						showString = String.format(showMoreStringFormat, user.getFullNameAndMemoName(), count - 1);
					}

					EmotionManager.dealContent(mFriendText, showString);
					ImageLoader.loadUserIcon(mFriendPhoto, mActivity, user);
					isFriendSet = true;
					this.pendingFriendsCount = count;
					this.pendingFriendsTopId = user.id;
				}
			}
		}
	}

	public void loadPendingMeeting() {
		isMeetingSet = false;
		// The preference holds a JSON array of pending meeting ids; its size picks the singular or
		// plural format and fills the count. Example: two ids use pending_meetings_format with 2.
		// A missing or empty string, or a null or empty parsed list, leaves the panel unset.
		String id_str = HztApp.preferences.getString("com.torlaren.zella.meeting_pending_ids", null);
		if (id_str != null && id_str.length() > 0) {
			List<String> ids = JSONProtocol.parseStringArray(id_str);
			if(ids != null && ids.size() > 0) {
				String meetingString = mActivity.getString(ids.size() == 1 ? R.string.pending_meeting_format : R.string.pending_meetings_format);
				meetingString = String.format(meetingString, ids.size());
				mMeetingText.setText(meetingString);
				isMeetingSet = true;
			}
		}
	}

	public void loadPendingSurvey() {
		isSurveySet = false;
		
		// Same flow as meetings, but for survey ids and the survey formats.
		String id_str = HztApp.preferences.getString("com.torlaren.zella.survey_pending_ids", null);
		if (id_str != null && id_str.length() > 0) {
			List<String> ids = JSONProtocol.parseStringArray(id_str);
			if(ids != null && ids.size() > 0) {
				String surveyString = mActivity.getString(ids.size() == 1 ? R.string.survey_pending_format : R.string.survey_pending_formats);
				surveyString = String.format(surveyString, ids.size());
				mSurveyText.setText(surveyString);
				isSurveySet = true;
			}
		}
	}

	/**
	 * Makes the flipper's children match the flag. A set panel is appended only if absent, so
	 * repeated show() calls never add it twice, and an unset panel is removed only if present.
	 */
	private void toggleViewState(boolean state, View view) {
		boolean isSet = mCoverRequest.indexOfChild(view) != -1 ? true : false;
		if (state) {
			if (!isSet) {
				mCoverRequest.addView(view);
			}
		} else {
			if (isSet) {
				mCoverRequest.removeView(view);
			}
		}
	}

	public void show() {
		// With no panel set, show() turns into hide(), which does nothing when the banner is
		// already hidden.
		if (!isFriendSet && !isMeetingSet && !isSurveySet) {
			hide();
		} else {
			// Show Notification window
			if (!isShowing) {
				mCoverRequest.setVisibility(View.VISIBLE);
				mCoverRequest.startAnimation(slideInAnimation);
				isShowing = true;
			}

			toggleViewState(isFriendSet, mFriendView);
			toggleViewState(isMeetingSet, mMeetingView);
			toggleViewState(isSurveySet, mSurveyView);

			int countMsg = 0;
			// Example: friend and survey set gives 2, so panels flip every 5 s; only meeting set
			// gives 1, so flipping stops on that single panel.
			countMsg = (isFriendSet ? 1 : 0) + (isMeetingSet ? 1 : 0) + (isSurveySet ? 1 : 0);
			if (countMsg >= 2) {
				mCoverRequest.startFlipping();
			} else {
				mCoverRequest.stopFlipping();
			}
		}
	}

	void hide() {
		if (isShowing) {
			if (mCoverRequest.isFlipping()) {
				mCoverRequest.stopFlipping();
			}
			// The slide-out duration is set here on every hide rather than in the constructor.
			slideOutAnimation.setDuration(600);
			mCoverRequest.startAnimation(slideOutAnimation);
			isShowing = false;
		}
	}

	// Do not call this method unless you definitely know the consequences
	public void killViewFlipper() {
		mCoverRequest.detachMeFromWindowManually();
	}

	private class FriendOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			// Ignores taps until loadPendingFriends has stored a count and a top user id together.
			if (pendingFriendsCount > 0 && pendingFriendsTopId.length() > 0) {
				CoverNotification.this.hide();

				if (pendingFriendsCount > 1) {
					mActivity.showConnections();
				} else {
					mActivity.showUserInfo(pendingFriendsTopId);
				}
			}
		}
	}

	private class MeetingOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			CoverNotification.this.hide();
			// Clearing the flag makes the next show() remove this panel; meanwhile it is hidden
			// and the flipper moves past it.
			isMeetingSet = false;
			mMeetingView.setVisibility(View.GONE);
			mCoverRequest.showNext();
			
			// Defaults to "" so the string is never null. One id opens that note directly; several
			// open the pending list with a copy of the ids.
			String ids_str = HztApp.preferences.getString("com.torlaren.zella.meeting_pending_ids", "");
			if (ids_str != null && ids_str.length() > 0) {
				List<String> ids = JSONProtocol.parseStringArray(ids_str);
				if(ids != null && ids.size() > 0) {
					if(ids.size() == 1) {
						mActivity.showNoteDetailsActivity(ids.get(0), true);
					} else {
						mActivity.showMeetingPendingActivity(new ArrayList<String>(ids));
					}
				}
			}
			
		}
	}

	private class SurveyOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			CoverNotification.this.hide();
			
			// Same handling as the meeting panel: clear the flag, hide the panel and advance the
			// flipper.
			isSurveySet = false;
			mSurveyView.setVisibility(View.GONE);
			mCoverRequest.showNext();
			
			// One survey id opens that note directly; several open the pending survey list with a
			// copy of the ids.
			String ids_str = HztApp.preferences.getString("com.torlaren.zella.survey_pending_ids", "");
			if (ids_str != null && ids_str.length() > 0) {
				List<String> ids = JSONProtocol.parseStringArray(ids_str);
				if(ids != null && ids.size() > 0) {
					if(ids.size() == 1) {
						mActivity.showNoteDetailsActivity(ids.get(0), true);
					} else {
						mActivity.showSurveyPendingActivity(new ArrayList<String>(ids));
					}
				}
			}
			
		}
	}
}
