/*
 * Shows the connection list of either the signed-in account or another user chosen by the "userid"
 * extra, with a letter index bar that jumps the list and briefly shows the touched letter in an
 * overlay. onCreate decides isOwnProfile and fromTypeFlag first, then wires views, builds a
 * ConnectionAdapter for the target user and starts a ConnectionQueryRequest through TaskUtils with
 * a progress message. Add and delete actions go through confirmAction, which stores the user id in
 * pendingValue and either asks for confirmation (delete) or sends a ConnectionActionRequest at
 * once. Later resumes reload the adapter and redraw the header.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.KeyInputListener;
import com.torlaren.minhang.Tool.CTMViews.views.LettersSelectionBar;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.ConnectionActionRequest;
import com.torlaren.minhang.codes.request.ConnectionQueryRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.ConnectionAdapter;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.PushNotification;
import com.torlaren.minhang.database.entity.User;

/**
 * Displays a user's connection list with a letter index bar.
 */
public class ConnectionActivity extends BaseActivity implements KeyInputListener {
	Button actionButton;
	TextView letterOverlay;
	ListView listView;
	ConnectionAdapter adapter;

	/**
	 * Picks the action button label in updateFriendCountHeader: true gives connection_viewaction,
	 * false gives add; nothing here changes it.
	 */
	Boolean followed = true;
	String pendingValue; // Stores userId waiting for add/delete ops results
	/**
	 * Read once when the activity object is built; if it is null, onCreate finishes the activity
	 * and queryConnections sends nothing.
	 */
	Account currentAccount = AccountDao.getCurrentAccount();
	boolean fromTypeFlag = false;
	/**
	 * Set true at the end of onCreate so the onResume that follows creation does not reload the
	 * list that queryConnections is already fetching.
	 */
	private boolean skipResumeRefresh = false;

	private View addView;
	private View countContainer;
	private TextView titleText, subtitleText;
	private LettersSelectionBar letterBar;
	/**
	 * Top offset in pixels of the letter bar, used to place the overlay; set first by
	 * initSideBarTop and recomputed on every key press.
	 */
	private int sideBarTop;
	private int statusBarHeight;
	private int overlayLeftMargin;
	private View footerView;
	/**
	 * Id whose connections are shown; falls back to the current account when the extra is missing
	 * or empty.
	 */
	private String targetUserId;
	Boolean isOwnProfile = true; // Whether the shown user is the logged in user

	/** requestId when use wants to ignore/delete a friend */
	public static final int FRIEND_DELETE = 102; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connections);
		// When the base class reports the layout failed, returning here avoids every findViewById
		// call below.
		if (setContentFailed) return;

		Bundle bundle = getIntent().getExtras();
	    if (bundle == null || currentAccount == null) {
	        finish();
	        return;
	    }
	    targetUserId = bundle.getString("userid");
	    // An extra equal to currentAccount.userid still counts as own profile, so an empty extra
	    // and the own id both show the add button and friend count.
	    if (targetUserId != null && targetUserId.length() > 0) {
	    	if (targetUserId.equals(currentAccount.userid)) {
	    		isOwnProfile = true;
	    	} else {
	    		isOwnProfile = false;
	    	}
	    } else {
	    	targetUserId = currentAccount.userid;
	    	isOwnProfile = true;
	    }
		// getBoolean gives false when the key is absent.
		fromTypeFlag = bundle.getBoolean("com.torlaren.minhang.jia.Type");
	    NotificationHelper.cancelChatNotification(2);

		// If it is viewing logged in user's friends list
	    addView = findViewById(R.id.add);
		if(isOwnProfile) {
			addView.setVisibility(View.VISIBLE);
			addView.setOnClickListener(new FriendsClickListener(this));
		}else{
			addView.setVisibility(View.GONE);
		}

		// Must run before any key press, because onKeyDown reads statusBarHeight and
		// overlayLeftMargin.
		initLayoutMetrics();
		
		listView = (ListView) findViewById(R.id.list);
		listView.setFastScrollEnabled(false);
		listView.setOnItemClickListener(new TimelineItemClickListener(this));

		// Footer only for own list or when opened with the type flag
		if(isOwnProfile || fromTypeFlag){
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			footerView = inflater.inflate(R.layout.connection_foot_view, null, false);
			footerView.setClickable(false);
			listView.addFooterView(footerView);
			if(fromTypeFlag){
				TextView letsPostMsg = (TextView)footerView.findViewById(R.id.connection_foot_msg);
				// The footer message formats the target user's memo name, read from the local
				// repository, into the string.
				User user = UserRepository.getUser(targetUserId);
		        String msg = String.format(getResources().getString(R.string.xxx_topic_no_member), user.getMemoName());
		        EmojiUtils.setEmojiText(letsPostMsg, msg);
			}
		}
		adapter = new ConnectionAdapter(targetUserId, this);
		listView.setAdapter(adapter);

		countContainer = findViewById(R.id.count_container);
		letterBar = (LettersSelectionBar) findViewById(R.id.letterBar);
        letterBar.setBarTextColor(Color.WHITE);
        letterOverlay = (TextView) findViewById(R.id.letterOverlay);
        styleOverlay();
        letterBar.setOnLetterSelectedListener(this);
        

        titleText = (TextView) findViewById(R.id.count);
		subtitleText = (TextView) findViewById(R.id.group_message);
		actionButton = (Button) findViewById(R.id.remove_connect);
		actionButton.setOnClickListener(new ToggleAddFriendClickListener(this));
		// Runs before the query returns, so it shows whatever count the adapter holds now;
		// onResume redraws it later.
		updateFriendCountHeader();
		queryConnections();
		skipResumeRefresh = true; //skip load friends[while show activity]
		initSideBarTop();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!skipResumeRefresh){
			adapter.loadConnections();
			adapter.notifyDataSetChanged();
			skipResumeRefresh = false;
			updateFriendCountHeader();
		}else{
			skipResumeRefresh = false;
		}
	}

	/**
	 * For the own list, hides the count row when there are no friends, otherwise shows the count
	 * and sets the button label; for another user, shows a member count (type flag) or the user's
	 * memo name and hides the action button. Every branch sets cameraTitle.
	 */
	final void updateFriendCountHeader() {
		
		if(isOwnProfile){
			int count = adapter.getFriendCount();
			if (count == 0) {
				countContainer.setVisibility(View.GONE);
			} else {
				countContainer.setVisibility(View.VISIBLE);
				letterBar.setVisibility(View.VISIBLE);
				count = adapter.getFriendCount();
				// Example: a count of 1 uses count_connection, a count of 5 uses
				// count_connections, each formatted with the number.
				int resId = count == 1 ?
						R.string.count_connection : R.string.count_connections;
						titleText.setText(getString(resId, count));

						if(!followed) {
							actionButton.setText(R.string.add);  
						}
						else {
							actionButton.setText(R.string.connection_viewaction);
						}
						subtitleText.setVisibility(View.GONE);
			}
			cameraTitle = getString(R.string.friends);
		} else {
			letterBar.setVisibility(View.VISIBLE);
			if(fromTypeFlag){
				int count = adapter.getFriendCount();
				String amount = null;
				// A count of 0 shows post_topic_no_members with no number in it.
				if (count > 1) {
					amount = String.format(getString(R.string.topic_connections), count);
				} else if (count == 1) {
					amount = String.format(getString(R.string.topic_connection), count);
				} else {
					amount = getResources().getString(R.string.post_topic_no_members);
				}
				titleText.setText(amount);
				subtitleText.setVisibility(View.GONE);
				cameraTitle = getResources().getString(R.string.topic_memebr);
			} else {
				User user = UserRepository.getUser(targetUserId);
				subtitleText.setVisibility(View.VISIBLE);
				EmojiUtils.setEmojiText(titleText, user.getMemoName());
				// Joins the memo name with whatever text the subtitle view already holds.
				cameraTitle = user.getMemoName() +  subtitleText.getText();
			}
			
			actionButton.setVisibility(View.GONE);
		}
	}

	/**
	 * A null userid does nothing; the id is kept in pendingValue because the dialog listeners
	 * receive only the activity.
	 */
	public void confirmAction(String userid,int requestId){
		this.pendingValue = userid;
		if(pendingValue != null) {
			if(requestId == FRIEND_DELETE) {
				// Delete user
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.delete_friend);
				builder.setMessage(R.string.delete_friend_tip);

				DialogInterface.OnClickListener confirmListener = new ConfirmClickListener(ConnectionActivity.this);
				DialogInterface.OnClickListener cancelListener = new CancelClickListener(ConnectionActivity.this);

				builder.setPositiveButton(R.string.remove, confirmListener);

				builder.setNegativeButton(R.string.cancel, cancelListener);
				builder.create().show();
			} else {
				sendRequest(pendingValue, requestId);
			}
		}
	}

	private void queryConnections() {
		if (currentAccount != null) {
			// Load the connections of the target user
			trackThread(TaskUtils.start(
					new ConnectionQueryRequest(targetUserId, isOwnProfile), new ConnectionResultCallback(this)));
			showLoading(getString(R.string.processing));
		}
	}

	/**
	 * The parameter hides the field of the same name, so the argument is what gets sent; the
	 * progress text depends on whether requestId is FRIEND_DELETE.
	 */
	final void sendRequest(String pendingValue,int requestId) {
		trackThread(TaskUtils.start(new ConnectionActionRequest(pendingValue, requestId), new ConnectionErrorCallback(ConnectionActivity.this)));
		if(requestId == FRIEND_DELETE) {
			showLoading(getString(R.string.processing_del_friend_btn));
		} else {
			showLoading(getString(R.string.processing_add_friend_btn));
		}
	}
	
	private void initSideBarTop() {
		int statusBarHeight = getResources().getDimensionPixelOffset(R.dimen.top_banner_height);
		int padding = getResources().getDimensionPixelOffset(R.dimen.round_dialog_padding);
		// Example: on the own profile the banner height is added to the padding; for other
		// profiles the padding alone is used.
		sideBarTop = isOwnProfile ? statusBarHeight + padding : padding;
	}

	private void styleOverlay() {
		float textSize = 30;
		letterOverlay.setTextSize(textSize);
		letterOverlay.setTypeface(Typeface.DEFAULT_BOLD);
		letterOverlay.setTextColor(Color.WHITE);
	}

	private void initLayoutMetrics() {
		statusBarHeight = ScreenUtils.getStatusBarHeight();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Integer arithmetic: a 1080 px wide screen gives 648.
		overlayLeftMargin = metrics.widthPixels * 3 / 5; //60%
	}

	@Override
	public void onKeyDown(final char keyChar, int y) {
		// This assumes the letter bar sits at the bottom of the screen. For example, a 1920 px
		// screen with a 1200 px bar and a 60 px status bar gives 660. This overwrites the value
		// set in initSideBarTop.
		int height = letterBar.getHeight();
		sideBarTop = getResources().getDisplayMetrics().heightPixels -
				height
				- statusBarHeight;

		if (letterOverlay.getVisibility() == View.VISIBLE) {
			letterOverlay.setVisibility(View.GONE);
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) letterOverlay.getLayoutParams();
		layoutParams.leftMargin = overlayLeftMargin;
		// The overlay follows the touch point within the bar; example: sideBarTop 660 and y 200
		// give a top margin of 830.
		layoutParams.topMargin = sideBarTop + y - 30;
		letterOverlay.setLayoutParams(layoutParams);
		letterOverlay.setText("" + keyChar);
		letterOverlay.setVisibility(View.VISIBLE);

		final Runnable hideOverlay = new HideViewRunnable(this);
		// The overlay hides itself 400 ms later through the shared main handler, while onKeyUp
		// hides it at once; each key press posts another runnable.
		HztApp.mainHandler.postDelayed(hideOverlay, 400);

		// A result of -1 leaves the list where it is.
		int position = findPositionForLetter(keyChar);
		if (position != -1) {
			listView.setSelection(position);
		}
	}

	@Override
	public void onKeyUp(char lastChar, int y) {
		letterOverlay.setVisibility(View.GONE);
	}


	/**
	 * Finds the position in the connection list for the letter,
	 * falling back to the next following letter; -1 if none.
	 */
	private int findPositionForLetter(char currentLetter) {
		Map<Character, Integer> letterIndex = adapter.letterIndex;
		// Lowercased before lookup, so letters only match if the adapter's keys are lowercase.
		Character c = Character.toLowerCase(currentLetter);
		Integer index = letterIndex.get(c);
		if (index == null) {
			if (c != '#') {
				// Example: if 'c' has no entry but 'd' does, d's index is returned; '#' skips the
				// scan, and a letter after every entry gives -1.
				for (char letter = c; letter <= 'z'; letter++) {
					index = letterIndex.get(letter);
					if (index != null) {
						return index;
					}
				}
			}
			index = -1;
		}

		return index;
	}

	@Override
	protected boolean handlePushNotification(PushNotification notification) {
		// Any notification carrying a non-empty userId triggers a fresh query and is reported as
		// handled; all others return false.
		if (notification.userId != null && notification.userId.length() > 0) {
			queryConnections();
			return true;
		}
		return false;
	}

}
