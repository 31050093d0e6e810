/*
 * Plays one recording's audio in either of two language tracks and offers like, comment and
 * owner-menu actions. onCreate reads the recording and a track code from the intent. It then runs
 * title bar setup, view lookup with player creation, listener and like-state binding, button
 * enabling and the first loadTrack, in that order. loadTrack splits the stored track field into a
 * url for the player and shows the cover and the author name, and selectPlayType keeps the button
 * highlight, playType and isMandarin in step. Like, unlike and delete go through requests whose
 * results are handled by separate callback classes.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.SeekBarSlider;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.DialogHelper;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.codes.request.BookApiRequest;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ElectronicBookDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.ElectronicBook;
import com.torlaren.minhang.database.entity.FMRecordEntry;

public class FMPlayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Mirrors record.isUpped at start; onClick uses it to choose between cancelLike and
	 * likeRecord.
	 */
	boolean liked;
	String fromAction;
	/**
	 * These codes are compared against the "play_type_key" extra in loadTrack. Any
	 * other value loads no track.
	 */
	public static int MANDARIN_TYPE = 20011;
	public static int SHANGHAINESE_TYPE = 20012;
	public static int SEEK_STEP = 1000;

	/**
	 * Track code in use; onCreate takes it from the extra with a default of 0, which matches
	 * neither code.
	 */
	private int playType;
	TextView currentTimeText;
	TextView totalTimeText;
	SeekBarSlider seekBar;
	AudioPlayerController player;
	private TextView placeholderText;
	ImageView likeButton;
	private ImageView commentButton;
	private TitleActionBar titleBar;
	private ImageView coverImage;
	private TextView shanghaineseButton;
	private TextView mandarinButton;
	private String coverUrl;
	/**
	 * Decides which track selectPlayType highlights on its next call; selectPlayType then stores
	 * the opposite, so after a call it names the other track.
	 */
	private boolean isMandarin = true;
	private TextView bookNameText;
	private String displayTitle;

	FMRecordEntry record;
	private TextView commentCountText;
	private TextView userNameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fmplayer);

		Intent intent = getIntent();
		fromAction = intent.getStringExtra("com.torlaren.jia.fm_playlist.act");
		playType = intent.getIntExtra("play_type_key", 0);
		record = (FMRecordEntry) getIntent().getSerializableExtra(
				"com.torlaren.jia.electorrecord.fmrecord_key");

		// The order matters. setupTitleBar reads record.userId and the current user
		// id, so both must be non-null. initViews creates the views and the player, which
		// bindRecordViews and loadTrack then use.
		setupTitleBar();
		initViews();
		bindRecordViews();
		updateButtons();
		loadTrack(playType);

	}

	private void initViews() {
		seekBar = ((SeekBarSlider) findViewById(R.id.play_seek));
		currentTimeText = ((TextView) findViewById(R.id.current_time));
		totalTimeText = ((TextView) findViewById(R.id.total_time));
		placeholderText = ((TextView) findViewById(R.id.holder));
		userNameText = ((TextView) findViewById(R.id.userName));
		bookNameText = ((TextView) findViewById(R.id.holder));
		coverImage = ((ImageView) findViewById(R.id.cover_image));
		likeButton = (ImageView) findViewById(R.id.like_button);
		commentButton = (ImageView) findViewById(R.id.bclin_button);
		mandarinButton = ((TextView) findViewById(R.id.mandarin_btn));
		shanghaineseButton = ((TextView) findViewById(R.id.shanghainese_btn));
		commentCountText = ((TextView) findViewById(R.id.bclin_count));
		// The player is bound to the seek bar here, and onDestroy releases it.
		player = new AudioPlayerController(this, seekBar);
	}

	private void bindRecordViews() {
		mandarinButton.setOnClickListener(this);
		shanghaineseButton.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
		seekBar.setPlayStatusChangedListener(new PlayPauseToggleListener(this));
		// A missing record, or one not yet liked, shows the plain like icon.
		if (record == null || !record.isUpped) {
			liked = false;
			likeButton.setBackgroundResource(R.drawable.aimin);
		} else {
			liked = true;
			likeButton.setBackgroundResource(R.drawable.aimin_on);
		}

		if (record != null) {
			commentCountText.setText(String.valueOf(record.commentCount));
			// The book name is looked up by the profile's school id and the record's book id; the
			// default text stays when no name is found.
			ElectronicBook book = ElectronicBookDao.getElectronicBook(
					ProfileDao.getProfile().schoolId, record.bookid);
			if ((book != null) && (!TextUtils.isEmpty(book.bookName))) {
				bookNameText.setText(book.bookName);
			}
		}
	}


	private void setupTitleBar() {
		titleBar = ((TitleActionBar) findViewById(R.id.play_title_bar));
		// The recording's owner gets layout mode 1 with a share icon; everyone else gets mode 3
		// without it.
		if (AccountDao.getCurrentUserId().equals(record.userId)) {
			titleBar.configure(1, getString(R.string.homebar_comment_text),
					0, "", 0, null, R.drawable.title_btn_share);
		} else {
			titleBar.configure(3, getString(R.string.homebar_comment_text), 0, "", 0, null, 0);
		}
		titleBar.applyThemeColors();
		titleBar.setTitleActionBarListener(new PlayNavigationListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null)
			player.release();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.mandarin_btn:
			// Both language buttons call selectPlayType with the current isMandarin, so the next
			// track depends on that flag, not on which button was tapped; loadTrack then loads the
			// track now in playType.
			selectPlayType(isMandarin);
			loadTrack(playType);
			break;
		case R.id.shanghainese_btn:
			selectPlayType(isMandarin);
			loadTrack(playType);
			break;
		case R.id.like_button:
			if (liked)
				cancelLike(record);
			else
				likeRecord(record);
			break;
		case R.id.bclin_button:
			// No mvtype extra is set, so FMCommentActivity reads the record from this key; this
			// origin value matches neither list origin there, so back from comments takes the
			// normal back path.
			Intent intent = new Intent(this, FMCommentActivity.class);
			intent.putExtra("com.torlaren.jia.electorrecord.fmrecord_key",
					record);
			intent.putExtra("com.torlaren.jia.fm_playlist.act",
					"com.torlaren.jia.fmplayrecord");
			startActivity(intent);
			// Playback pauses when leaving for comments, and the thumb switches to the arrow
			// drawable.
			if (player.player.isPlaying()) {
				player.pause();
				seekBar.setThumb(getResources().getDrawable(
						R.drawable.thumb_arrow));
			}
			break;
		}
	}

	/**
	 * Resets progress, highlights the track named by the argument, sets playType to its code and
	 * stores the opposite flag. Example: with true it selects MANDARIN_TYPE (20011) and leaves
	 * isMandarin false.
	 */
	private void selectPlayType(boolean isMandarin) {
		player.resetProgress();
		if (isMandarin) {
			mandarinButton.setBackgroundResource(R.drawable.mandarin_on);
			shanghaineseButton.setBackgroundResource(R.drawable.shanghainese);
			this.playType = MANDARIN_TYPE;
			this.isMandarin = false;
		} else {
			mandarinButton.setBackgroundResource(R.drawable.mandarin);
			shanghaineseButton.setBackgroundResource(R.drawable.shanghainese_on);
			playType = SHANGHAINESE_TYPE;
			this.isMandarin = true;
		}
	}

	/**
	 * An empty or missing track disables that track's button and loads nothing, and a type
	 * matching neither code also loads nothing. Either way the method ends by calling
	 * selectPlayType with isMandarin and setting the total time text to the formatted value of 0.
	 */
	private void loadTrack(int type) {
		String url = "";
		if (MANDARIN_TYPE == type) {
			if (this.record != null
					&& !TextUtils.isEmpty(this.record.mandarin)) {
				// The track field holds comma-separated parts with the url first;
				// "u,x" gives url "u". With no comma, the whole field is the url.
				String[] parts = this.record.mandarin.split("\\,");
				url = parts[0];
				String secondPart = parts.length > 1 ? parts[1] : "";
				displayTitle = ("-" + this.record.userName + "-");
				coverUrl = this.record.cover;
				isMandarin = true;
				ImageLoader.display(DownloadedImageCache.getImageDirName(),
						coverUrl, ImageSize.ORIGINAL, coverImage, this,
						R.drawable.f_article1);
				player.loadSource(url);
				userNameText.setText(displayTitle);
			} else {
				mandarinButton.setEnabled(false);
			}
		} else if (SHANGHAINESE_TYPE == type) {
			if ((this.record != null)
					&& (!TextUtils.isEmpty(this.record.shanghainese))) {
				String[] parts = this.record.shanghainese.split("\\,");
				url = parts[0];
				String secondPart = parts.length > 1 ? parts[1] : "";
				displayTitle = ("-" + this.record.userName + "-");
				coverUrl = this.record.cover;
				isMandarin = false;
				ImageLoader.display(DownloadedImageCache.getImageDirName(),
						coverUrl, ImageSize.ORIGINAL, coverImage, this,
						R.drawable.f_article1);
				player.loadSource(url);
				userNameText.setText(displayTitle);
			} else {
				shanghaineseButton.setEnabled(false);
			}
		}
		selectPlayType(isMandarin);
		totalTimeText.setText(TimeFormatter.formatMinutesSeconds(0));
		Log.e("FMPlayActivity", "recordUrl=" + url);
	}

	private void updateButtons() {
		// Each language button is enabled only when the record has both tracks, so a record with
		// just one track leaves both buttons disabled.
		if ((this.record == null)
				|| (TextUtils.isEmpty(this.record.mandarin))
				|| (TextUtils.isEmpty(this.record.shanghainese))) {
			mandarinButton.setEnabled(false);
		} else {
			mandarinButton.setEnabled(true);
		}
		if ((this.record == null)
				|| (TextUtils.isEmpty(this.record.shanghainese))
				|| (TextUtils.isEmpty(this.record.mandarin))) {
			shanghaineseButton.setEnabled(false);
		} else {
			shanghaineseButton.setEnabled(true);
		}
	}

	private void likeRecord(FMRecordEntry record) {
		// Request code 20003 with entry type 2, the same type FMCommentActivity uses for
		// recordings; FavoriteAddCallback handles the result.
		TaskUtils.start(BookApiRequest.buildTypedItem(20003, record.bookid, 2,
				record.id), new FavoriteAddCallback(this));
	}

	private void cancelLike(FMRecordEntry record) {
		// Same request as likeRecord but with code 20004, handled by FavoriteRemoveCallback.
		TaskUtils.start(BookApiRequest.buildTypedItem(20004, record.bookid, 2,
				record.id), new FavoriteRemoveCallback(this));
	}

	/**
	 * A single delete entry; PlayOptionsListener receives the array so it can act on the choice.
	 */
	final void showOptionsMenu() {
		String[] menuItems = { getString(R.string.bar_menu_delete) };
		PlayOptionsListener listener = new PlayOptionsListener(this, menuItems);
		DialogHelper.showItemDialog(this, null, menuItems, null, listener);
	}

	final void deleteRecord() {
		// Request code 20008 with an empty final argument, registered through addTask and handled
		// by RecordDeleteCallback.
		addTask(TaskUtils.start(BookApiRequest.buildAddItem(20008, record.bookid, 2, record.id, ""),
				new RecordDeleteCallback(this)));
	}

	final void notifyRecordUpdated() {
		sendBroadcast(new Intent("com.torlaren.jia.electorrecord.fm_update"));
	}
}
