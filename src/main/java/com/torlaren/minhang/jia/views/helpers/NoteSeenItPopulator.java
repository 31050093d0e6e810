/*
 * Fills a note's seen-it area with visitor icons laid out in at most two rows inside a
 * RelativeLayout, plus an overflow icon when there are more visitors than slots. populateSeenItRow
 * works out how many 40dp icons fit in a row and inflates one icon per visitor that UserDao finds,
 * adding that visitor's emotion badge when known. setSeenItLayoutParams then chains the icons with
 * RelativeLayout rules. populateSeenItRow must run before the add methods, because it sets the
 * inflater they use. A user icon's default click opens that user's timeline, and the overflow icon
 * opens the visitor list for the note id given at construction.
 */
package com.torlaren.minhang.jia.views.helpers;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.UserTimelineActivity;
import com.torlaren.minhang.jia.ui.activity.VisitorActivity;
import com.torlaren.minhang.jia.util.ViewUtils;
import com.torlaren.minhang.jia.views.IconClickListener;
import com.torlaren.minhang.jia.views.IconLongClickListener;

import java.util.List;
import java.util.Map;

public class NoteSeenItPopulator {
	private BaseActivity context;
	private String mNoteId;
	private Boolean isSecretary = false;

	private LayoutInflater mInflater;
	/**
	 * The number shown on the overflow icon, set by populateSeenItRow just before that icon is
	 * added.
	 */
	private int mVisitorCountMore = 0;

	public NoteSeenItPopulator(BaseActivity context, Boolean isSecretary,
			String noteId) {
		this.context = context;
		this.isSecretary = isSecretary;
		mNoteId = noteId;
	}

	private void addSeenItImage(BaseActivity context, RelativeLayout seenLayout,
			User user, Integer emotionId, int index, int rowSize) {
		View view = mInflater.inflate(R.layout.notelink_seenit_row_photo, null);
		ImageView userIcon = (ImageView) view
				.findViewById(R.id.seenit_row_photo);
		userIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.loadUserIcon(userIcon, context, user);
		userIcon.setOnClickListener(new SeenItImageOnClick(context, user.id,
				isSecretary));
		userIcon.setOnLongClickListener(new IconLongClickListener(user.icon,
				context));

		// only show emotion which user set when visit current note
		if (emotionId != null) {
			setEmotion(view, emotionId);
		}

		// The view is added before its params are read. Inflated with a null root, it has no
		// layout params until the RelativeLayout supplies default ones on addView, and
		// setSeenItLayoutParams casts those to RelativeLayout.LayoutParams.
		seenLayout.addView(view);
		setSeenItLayoutParams(view, index, rowSize);
	}

	private void setEmotion(View view, int emotionId) {
		ImageView emotion = (ImageView) view.findViewById(R.id.seenit_emotion);

		// set emotion
		int iconResId = EmotionResIdHelper.getSmallEmotionIcon(emotionId);
		emotion.setImageResource(iconResId);
	}

	private void addSeenItMoreImage(BaseActivity context, RelativeLayout seenLayout,
			int index, int rowSize) {
		View view = mInflater.inflate(R.layout.note_visitor_more, null);
		ImageView userIcon = (ImageView) view
				.findViewById(R.id.seenit_row_photo);
		userIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		userIcon.setImageResource(R.drawable.visitor_more);
        view.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				startVisitorActivity();
			}
		});

		TextView more = (TextView) view.findViewById(R.id.seenit_more);
		// The label is capped: 150 shows "99+", while 42 shows "42".
		if (mVisitorCountMore > 99) {
			more.setText("99+");
		} else {
			more.setText(String.valueOf(mVisitorCountMore));
		}
		

		seenLayout.addView(view);
		setSeenItLayoutParams(view, index, rowSize);
	}

	private void setSeenItLayoutParams(View view, int index, int rowSize) {
		// Ids are index + 1 so the next icon can refer to this one. With rowSize 6, index 3 gets
		// id 4 and sits right of id 3 (index 2). Index 6 gets id 7 and goes below id 1, the first
		// icon of the previous row.
		int id = index + 1;
		view.setId(id);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		if (index % rowSize == 0) {
			if (index == 0) {
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				// first icon of a new row goes below the first icon of the previous row
				int rightId = id - rowSize;
				lp.addRule(RelativeLayout.BELOW, rightId);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
		} else {
			// index equals the previous icon's id, since each id is index + 1.
			lp.addRule(RelativeLayout.ALIGN_TOP, index);
			lp.addRule(RelativeLayout.RIGHT_OF, index);
		}

		view.setLayoutParams(lp);
	}

	public void populateSeenItRow(BaseActivity context, ViewGroup noteContainer,
			List<String> visits, Map<String, Integer> emotion, int visitCount) {
		mInflater = context.getLayoutInflater();
		View emotionButton = noteContainer
				.findViewById(R.id.permalink_seenit_emotion_button);
		RelativeLayout seenItIcons = (RelativeLayout) noteContainer
				.findViewById(R.id.permalink_seenit_icons);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) emotionButton
				.getLayoutParams();
		// Width left for icons, divided by 40dp per icon. Example: a 1080px display with no
		// padding or margins, a 120px emotion button and 40dp = 120px gives (1080 - 120) / 120 = 8
		// per row. Integer division drops any remainder.
		int rowSize = (ViewUtils.getDisplayWidth(this.context)
				- seenItIcons.getPaddingLeft() - seenItIcons.getPaddingRight()
				- lp.leftMargin - lp.rightMargin - lp.width)
				/ (ViewUtils.dipToPx(this.context, 40.0F));
		// Clearing first lets the method run again on the same container without doubling the
		// icons.
		seenItIcons.removeAllViews();
		int size = rowSize * 2;		
		int visitCountTemp;

		// two rows at most; the last slot is kept for the "more" icon
		if (visits.size() > size) {
			// Example: rowSize 8 gives 16 slots, so 20 visitors show the first 15 and the 16th
			// slot holds the overflow icon.
			visitCountTemp = size - 1;
		} else {
			visitCountTemp = visits.size();
		}
		int displayCount = 0;
		for (int i = 0; i < visitCountTemp; i++) {
			String id = visits.get(i);
			User user = UserDao.getUserByID(id);
			// Visitors that UserDao cannot find are skipped. displayCount, not i, is passed as the
			// index so the icons that remain fill consecutive slots.
			if (user != null) {
				Integer emotionId = null;
				// A null or empty emotion map leaves every icon without a badge.
				if (emotion != null && !emotion.isEmpty()) {
					emotionId = emotion.get(user.id);
				}

				addSeenItImage(context, seenItIcons, user, emotionId, displayCount, rowSize);
				displayCount++;
			}
		}

		if (visits.size() > visitCountTemp) {
			// The overflow label is computed from visitCount, the total passed by the caller,
			// rather than from the list size.
			mVisitorCountMore = visitCount - visitCountTemp;
			addSeenItMoreImage(context, seenItIcons, displayCount, rowSize);
		}
	}

	public void clearSeenItRow(ViewGroup noteContainer) {
		RelativeLayout seenItIcons = (RelativeLayout) noteContainer
				.findViewById(R.id.permalink_seenit_icons);
		seenItIcons.removeAllViews();
	}

	private void startVisitorActivity() {
		Intent intent = new Intent(context, VisitorActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.String", mNoteId);
		context.startActivityWithTitle(intent, context.curTitle, context.curTitlePicId);
	}

	/**
	 * Sends the default click of a visitor icon to that user's timeline, passing the user id as
	 * the intent extra.
	 */
	private static class SeenItImageOnClick extends IconClickListener {

		public SeenItImageOnClick(BaseActivity act, String userId,
				Boolean isSecretary) {
			super(act, userId, isSecretary.booleanValue());
		}

		@Override
		public void onClickDefault(View v, String userId) {
			Intent intent = new Intent(activity, UserTimelineActivity.class);
			intent.putExtra("com.torlaren.minhang.jia.String", userId);
			activity.startActivityWithTitle(intent, activity.curTitle, activity.curTitlePicId);
		}
	}
}
