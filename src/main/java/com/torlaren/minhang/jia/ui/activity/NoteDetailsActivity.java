/*
 * Shows one note as a detail screen, using the note id passed in the launching intent. The header
 * shows the author, the text or voice clip and a photo grid. A three-page ViewPager lists the
 * note's emotions, visitors and comments. The note is read from the local store, mostly through
 * loadNote, and updateNoteInfo rebuilds the three tab lists and their counts from it. Comment,
 * emotion, comment-delete, bookmark and delete actions run a server protocol on a TaskUtil thread,
 * and the completion callbacks either reload the note and redraw or, on a not-found code, remove
 * the note from the stores and finish. A broadcast receiver and push notifications can move the
 * screen to a new id or start a silent refresh, and onCreate must call its init steps in order
 * because later steps read views that earlier ones look up.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.comparator.CommentComparable;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.CommentDao;
import com.torlaren.minhang.jia.dao.FavoriteDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.Comment;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.PushNotification;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.CommentsProtocol;
import com.torlaren.minhang.jia.protocol.FavoriteProtocol;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.protocol.NoteBatchProtocol;
import com.torlaren.minhang.jia.protocol.SubmitNoteProtocol;
import com.torlaren.minhang.jia.publish_expression.Publish;
import com.torlaren.minhang.jia.publish_expression.PublishExpression;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.adapter.AudioPlayInterface;
import com.torlaren.minhang.jia.ui.adapter.MyPagerAdapter;
import com.torlaren.minhang.jia.ui.adapter.TimelinePhotoAdapter;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.ui.emotion.EmotionTextWatcher;
import com.torlaren.minhang.jia.ui.timeline.TimelineContentMaker;
import com.torlaren.minhang.jia.ui.widget.AppDialog;
import com.torlaren.minhang.jia.ui.widget.AudioPlayerView;
import com.torlaren.minhang.jia.ui.widget.MMAlert;
import com.torlaren.minhang.jia.util.AppLocationManager;
import com.torlaren.minhang.jia.util.DateUtil;
import com.torlaren.minhang.jia.util.ImageUtil;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.MiscUtils;
import com.torlaren.minhang.jia.util.NotesUpdater;
import com.torlaren.minhang.jia.util.NotesUpdaterNotification;
import com.torlaren.minhang.jia.util.NotesUpdaterNotificationItem;
import com.torlaren.minhang.jia.util.URLSpanUtil;
import com.torlaren.minhang.jia.util.UiUtils;
import com.torlaren.minhang.jia.util.UmengAnalyticsUtil;
import com.torlaren.minhang.jia.util.ViewUtils;
import com.torlaren.minhang.jia.util.VoiceUtil;
import com.torlaren.minhang.jia.views.CircularImage;
import com.torlaren.minhang.jia.views.TitleActionBar;
import com.torlaren.minhang.jia.views.helpers.EmotionPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description note详情界面
 */
public class NoteDetailsActivity extends BaseActivity implements
		MediaRecorder.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, Publish, AudioPlayInterface {
	/**
	 * Static, so every instance of this screen shares one lock object. It guards only the
	 * check-and-set of mSending in doSendComment and the reset of that flag in the commentNote
	 * completion.
	 */
	private static Object LOCK = new Object();
	private PublishExpression pubExss;
	private Button expButton;
	private EditText editText;
	String iconUrl;
	private Note note = null;
	/**
	 * True from the moment a comment send starts until its completion callback runs, whatever the
	 * result. A second tap on send during that time returns without sending.
	 */
	private boolean mSending = false;
	/**
	 * Page indexes of the ViewPager. They match the order in which initViewPager adds the tab
	 * views (emotions at 0, visitors at 1, comments at 2), and the header click listeners and
	 * highlight code compare against them.
	 */
	public static final int BROWSWS_PAGE = 1;
	public static final int COMMENTS_PAGE = 2;
	public static final int EMOTIONS_PAGE = 0;
	/**
	 * Playback states that setPlayState acts on; any other value only records the note id.
	 */
	public final int ARG_STATE_AUDIO_PLAY = 1;
	public final int ARG_STATE_AUDIO_PAUSE = 2;
	public final int ARG_STATE_AUDIO_STOP = 3;
	/**
	 * Intent extra holding the page to open first. onCreate reads it with Bundle.getInt, which
	 * yields 0 when the key is absent, so a launch without it opens the emotions page.
	 */
	public final static String EXTRA_PAGE_NUMBER = "com.torlaren.minhang.jia.pagenumber";
	/**
	 * Set once calcImageSize has computed photoContainerWidth and the shared ImageUtil limits, so
	 * that work runs at most once per instance.
	 */
	private Boolean isCalcPhotoWidth = false;
	/**
	 * Backing list of the visitors tab. VisitsItemAdapter reads this field on every call instead
	 * of keeping its own reference, so a refill shows at the next redraw.
	 */
	private List<Note.Visit> visits = new ArrayList<Note.Visit>();
	private List<Comment> comments = new ArrayList<Comment>();
	private RelativeLayout mNiceReTab, mVisitsReTab, mCommentReTab,mContentContainer;
	private TextView mNiceCount, mVisitsCount, mCommentCount;
	private ListView mEmotionListView, mVisitsListView, mComentListView;
	private RelativeLayout mView;
	private TextView mEmotionListEmpty, mVisitsTextEmpty, mComentTextEmpty;
	/**
	 * Current account, fetched once when the activity object is built. Later code compares its
	 * userid against note senders, operators, visitors and emotion owners.
	 */
	private Account account = AccountDao.getCurrent();

	// 发表评论
	private View mCommentInputContainer;
	private Button btn_commentSend;
	/**
	 * Upper bound on the comment box length. setExpression enforces it before inserting an
	 * emotion; typed text is not checked against it here.
	 */
	private final int COMMENT_MESSAGE_MAX_LIMITED = 1700;

	// 回复
	private RelativeLayout replyLayout;
	private TextView replyTextView;
	private LinearLayout closeLayout;
	/**
	 * Id of the note on screen. loadNote, the refresh protocols and the notification handlers all
	 * key on it, and setNoteId may swap it when the note reappears under a new id.
	 */
	private String noteId;

	private TextView mUserName;
	private TextView mSendTime;
	private TextView mFromLabel;
	private TextView mOrganizationName;
	private AudioPlayerView mAudioPlayer;

	private User noteUser;
	private GridView photoGv;
	private TextView mRepostText;
	private View mHeaderView;
	private RelativeLayout imageLayout;
	private TitleActionBar mTitleBar;
	/**
	 * Set when a reply is started from a comment. While it is true, the focus listener in
	 * initEditCtrl no longer calls showSubmitAttach.
	 */
	private boolean needNotScrolToBottom;
	private Button mCommentBtn, mEmotionBtn;
	/**
	 * User being replied to; null means the next comment is a plain comment. It is passed to
	 * CommentsProtocol and cleared after a successful send or when the reply banner is closed.
	 */
	private String replyUserId;
	private boolean isHide;
	/**
	 * Set after a successful comment, emotion or comment-delete round trip; onBackPressed then
	 * broadcasts that the note changed.
	 */
	private boolean noteChanged = false;
	private boolean isScrollDown = false;
	private CommentsItemAdapter commentsAdapter;
	private VisitsItemAdapter visitsAdapter;
	private EmotionItemAdapter emotionAdapter;
	/**
	 * Emotion type sent with every add and remove request; it is not reassigned anywhere in this
	 * class.
	 */
	private int emotionType = 4;
	private Boolean isSecretary = false;
	public HashMap<String, String> withNameMap = new HashMap<String, String>();
	private Handler handler = new Handler();
	private boolean isLoadingMore = false;
	/**
	 * Read only by isFirstItemRealComment, which returns the opposite of this flag.
	 */
	private boolean hasAttachCmt = false;
	private boolean hasFavorited = false;
	/**
	 * True after a successful bookmark removal. The title bar's left button then returns the note
	 * id to the caller as an OK result before finishing.
	 */
	private boolean unFavDone = false;
	private boolean isShowShieldFlagInComment = true;
	private View moment;
	private View mCommentTabView, mVisitsTabView, mEmotionTabView;
	private View mCommentDialog;
	private ViewPager mPager;
	private List<View> listViews;
	private int playCurrentTime;
	private int playState;
	private String notePlayingId;
	private String[] operateStrings;
	private NoteUpdatedBroadcastReceiver noteUpdatedReceiver;
	private int currIndex = 0;
	/**
	 * 保存点赞用户及其表情类型
	 */
	Map<String, Integer> emotionMaps = new HashMap<String, Integer>();
	/**
	 * Emotion rows for the emotions tab, cleared and refilled by updateNoteInfo. Unlike
	 * emotionMaps, it holds only the emotions from the latest load.
	 */
	List<Note.Emotion> emotionLists = new ArrayList<Note.Emotion>();
	int userGender;
	int userOrgType;
	private EmotionPicker emotionPicker;

	int niceCount = 0;
	int commentCount = 0;
	//初始显示tab
	int initPage = 1;
	private Resources res;
	private View keyboardOverlay;

	@Override
	public void onCreate(Bundle saveBundle) {
		super.onCreate(saveBundle);
		setContentView(R.layout.notedetails_activity);
		// mInitViewFail is inherited from BaseActivity. When it is set nothing below runs, the
		// screen keeps its bare layout and no receiver is registered.
		if (!mInitViewFail) {

			Bundle extras = getIntent().getExtras();

			// Without extras there is no note id, so the activity finishes at once.
			if (extras != null) {
				noteId = extras.getString("com.torlaren.minhang.jia.noteid");
				isHide = extras.getBoolean("com.torlaren.minhang.jia.flag");
				isScrollDown = extras.getBoolean("com.torlaren.minhang.jia.scroll_down");
				// Overwrites the field default of 1. Bundle.getInt returns 0 for a missing key,
				// which selects the emotions page.
				initPage = extras.getInt(EXTRA_PAGE_NUMBER);
				res = HztApp.context.getResources();
				RelativeLayout re = (RelativeLayout) findViewById(R.id.comment_expression_container);
				pubExss = new PublishExpression(this, re, 1);
				expButton = (Button) findViewById(R.id.input_exp_detail);
				
				expButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HztApp.clickEReport("消息详情跳转主页按钮");
						// When the expression panel is GONE this hides the keyboard; in any other
						// state showSubmitAttach requests the keyboard.
						if (pubExss.getVisibility() == View.GONE) {
							// 隐藏键盘
							hideSubmitAttach();
						} else {
							showSubmitAttach(true);
						}
						
					}
				});
				// The note must already be in the local store. If loadNote finds nothing, the
				// activity finishes and none of the views below are set up.
				note = loadNote();
				if(note == null){
					finish();
				}else{
					
				// Records whether the sender is the account AccountDao holds as secretaryId.
				if (note.senderId.equals(AccountDao.secretaryId)) {
					isSecretary = true;
				} else {
					isSecretary = false;
				}
				curTitle = getString(R.string.menu_note_detail);

				mTitleBar = (TitleActionBar) findViewById(R.id.note_bar);
				mTitleBar
						.setTitleActionBar(
								1,
								"主页",
								0,
								curTitle,
								0,
								null,
								R.drawable.ic_repost_more
						);
				setTitleListener();

				// Both branches read the same bookmark state from FavoriteDao. setFavNote later
				// compares this cached flag with the store before it sends anything.
				Profile pf = ProfileDao.getCurrent();
				if (pf != null && !pf.hasChargeOf()) {
					hasFavorited = FavoriteDao.isFavorite(note.id);
					if (hasFavorited) {
					}

				} else {
					hasFavorited = FavoriteDao.isFavorite(note.id);
				}
				mHeaderView = ((LayoutInflater)NoteDetailsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.notedetails_activity_header, null, false);			
				// Provisional author; setNoteUser, called from initUserInfo, may replace it with
				// the operator.
				noteUser = UserDao.getUserByID(note.senderId);

				mAudioPlayer =  (AudioPlayerView) findViewById(R.id.audio_player);
				
				// Order matters here. initEditCtrl looks up replyTextView, which initCommonUI
				// uses. initTextView and initViewPager find the count labels and tab pages that
				// initTabViews and updateNoteInfo write to. updateNoteInfo fills emotionMaps,
				// which initEmotionAndCommentButton reads to pick the emotion button's state.
				initUserInfo();
				initNoteDetailsText();
				initNoteDetailsPhoto();
				initEditCtrl();
				initCommonUI();
				initTextView();
				initViewPager();

				initTabViews();
				updateNoteInfo(note);
				initEmotionAndCommentButton();
				// Registered only when a note loaded, which is why onDestroy checks the field for
				// null before unregistering.
				noteUpdatedReceiver = new NoteUpdatedBroadcastReceiver();
				IntentFilter filter = new IntentFilter("com.torlaren.minhang.jia.notesupdater");
				registerReceiver(noteUpdatedReceiver, filter); 
				}
			} else {
				finish();
			}
		}
	}

	/**
	 * Wires the title bar: the left button leaves the screen and the right button opens the
	 * more-actions menu.
	 */
	private void setTitleListener() {
		mTitleBar
				.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {

					@Override
					public void onActionButtonClicked(TitleActionBar.TitleButton source) {
						switch (source) {
						case LEFT:
							// After a bookmark removal the caller receives the removed note's id
							// in the result intent; otherwise no result is set.
							if(unFavDone) {
								Intent intent = new Intent();
								intent.putExtra("com.torlaren.minhang.jia.unfav.noteid", note.id);
								setResult(Activity.RESULT_OK,intent);
							}
							finish();
							break;
						case RIGHT:
							// Drafts get no menu, and neither does a session without a current
							// profile.
							if (note != null
									&& (!note.isDraft())) {
								Profile profile = ProfileDao.getCurrent();
								if (profile != null) {
									final String[] operateItems = getOperateStringList();
									MMAlert.showAlert(NoteDetailsActivity.this, null, operateItems,
											null, new MMAlert.OnAlertSelectId() {

												@Override
												public void onClick(int whichButton) {
													HztApp.clickEReport("消息详情页面更多按钮");
													// Only indexes inside the item array are dispatched;
													// any other id MMAlert reports is ignored.
													if (whichButton <= operateItems.length-1) {
														String itemText = operateItems[whichButton];
														// Dispatch is by label text, so the strings used
														// here and in getOperateStringList must match
														// exactly.
														doOperateByButtonText(itemText);
													}

												}

											});
								}
							}
							break;
						 default:
						 break;
						
						 }
					}
				});
	}
	
	/**
	 * Builds the more-actions labels for the current user, with the bookmark toggle always first.
	 * A user whose who is 11 also gets repost, a top/untop toggle when the note's entry is 1, and
	 * delete. Anyone else gets delete only as the note's operator or, when the note has no
	 * operator, as its sender. Example: who 1, empty operator and a sender equal to the account id
	 * give [add bookmark, delete].
	 */
	private String[] getOperateStringList() {
		User user = UserDao.getUserByID(account.userid);
		List<String> operateList = new ArrayList<String>();
		if (hasFavorited) {
			operateList.add(getString(R.string.note_remove_bookmark));
		} else {
			operateList.add(getString(R.string.note_add_bookmark));
		}
		if (user.who == 11) {
			operateList.add(getString(R.string.note_repost));
			if (note.entry == 1) {
				if (note.isOnTopNote()) {
					operateList.add(getString(R.string.note_cancel_top_title));
				} else {
					operateList.add(getString(R.string.note_top_title));
				}
			}
			operateList.add(getString(R.string.common_delete_note));
		} else if ((note.operator != null) && !"".equals(note.operator)) {
			if (note.operator.equals(account.userid)) {
				operateList.add(getString(R.string.common_delete_note));
			}
		} else if ((note.senderId != null) && !"".equals(note.senderId)) {
			if (note.senderId.equals(account.userid)) {
				operateList.add(getString(R.string.common_delete_note));
			}
		}
		
		String[] operateItems = operateList.toArray(new String[operateList
				.size()]);
		return operateItems;
	}

	/**
	 * Maps a chosen label back to its action. Both bookmark labels go to setFavNote. Delete asks
	 * for confirmation and deletes only when the dialog reports button id -1.
	 */
	private void doOperateByButtonText(String itemText) {
		if (itemText.equals(getString(R.string.note_add_bookmark))
				|| itemText.equals(getString(R.string.note_remove_bookmark))) {
			setFavNote();
		} else if (itemText.equals(getString(R.string.share_info))) {
			activityToast.show("正在接入中...", Toast.LENGTH_LONG);
		} else if (itemText.equals(getString(R.string.note_repost))) {
		} else if (itemText.equals(getString(R.string.note_top_title))
				|| itemText.equals(getString(R.string.note_cancel_top_title))) {
			UiUtils.showDialog(
					NoteDetailsActivity.this,
					"提示",
					getString(R.string.note_set_top_confirmation),
					R.string.app_ok,
					R.string.app_cancel,
					new AppDialog.OnClickListener() {

						@Override
						public void onDialogClick(int nButtonId) {
						}
					});
		} else if (itemText.equals(getString(R.string.common_delete_note))) {
			UiUtils.showDialog(NoteDetailsActivity.this, "提示", getString(R.string.stu_list_delete_confirmation), R.string.app_ok, R.string.app_cancel, new AppDialog.OnClickListener() {
				
				@Override
				public void onDialogClick(int nButtonId) {
					if (nButtonId == -1) {
						deleteNote();
					}
				}
			});
		}
	}

	/**
	 * Lays out the photo grid. Only notes whose reference type is 2 or 10 get past the early
	 * return; for any other note the grid and image area keep their layout defaults.
	 */
	private void initNoteDetailsPhoto() {
		imageLayout = (RelativeLayout) findViewById(R.id.notedetails_image_layout);
		photoGv = (GridView) findViewById(R.id.photo_grid);
		
		if (note.getRefType() != 2
				&& note.getRefType() != 10) {
			return;
		}
		// photoContainerWidth must be known before the grid is sized, because
		// getPhotoContainerHeight scales against it.
		if (!isCalcPhotoWidth)
			calcImageSize();
		List<ImageUtil.Image> images  = note.images;
		CurrentImageContainer mCurrentImageContainer = new CurrentImageContainer();
		if(images != null){
			// The grid gets an explicit pixel size from the image count; for example, with a
			// container width of 832, four images give a 550 by 550 box.
			mCurrentImageContainer = getPhotoContainerHeight(images, photoContainerWidth);
			/*
			 * 根据高度设置图片大小
			 */
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mCurrentImageContainer.width, mCurrentImageContainer.height);
			photoGv.setLayoutParams(lp);
			photoGv.setVisibility(View.VISIBLE);
		}

		RelativeLayout.LayoutParams mStarImgParams = new RelativeLayout.LayoutParams(
				50, 50);
		mStarImgParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		imageLayout.setVisibility(View.VISIBLE);
		// Gap in pixels, equal to the margin getPhotoContainerHeight subtracts.
		int photoMargin = 6;
		if (images != null)
			photoGv.setNumColumns(getProperNumColumns(images));
		// Only counts above three form more than one row (four makes two rows of two), so only
		// they get a vertical gap. A single image needs no horizontal gap.
		if (images != null && images.size() > 3) {
			photoGv.setVerticalSpacing(photoMargin);
		} else {
			photoGv.setVerticalSpacing(0);
		}
		if (images != null && images.size() > 1) {
			photoGv.setHorizontalSpacing(photoMargin);
		} else {
			photoGv.setHorizontalSpacing(0);
		}
		if (images != null){
			TimelinePhotoAdapter adapter = new TimelinePhotoAdapter(note.images, this,
					mCurrentImageContainer.width, note.getRefType() == 10, note.isDraft(), note.hlsSupported);

			Profile profile = ProfileDao.getCurrent();
			if (profile != null) {
				// Picture deletion is offered only when the profile allows it for this note;
				// setOpNoteId is what hands the adapter the note id.
				if (profile.canDeleteNotePicture(note)) {
					adapter.setOpNoteId(note.id);
				}
			}
			photoGv.setAdapter(adapter);
		}else{
			photoGv.setAdapter(null);
			}
		imageLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * @Description 用户信息界面
	 */
	private void initUserInfo() {
		mUserName = (TextView) findViewById(R.id.item_user_name);
		mSendTime = (TextView) findViewById(R.id.item_send_time);
		mFromLabel = (TextView) findViewById(R.id.item_send_from_label);
		mOrganizationName = (TextView) findViewById(R.id.item_user_organization);
		// setNoteUser must run before the icon load, because it fills iconUrl, userGender and
		// userOrgType and may switch noteUser to the operator.
		setNoteUser();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.user_press_content);
		ImageView mUserPict = (ImageView) findViewById(R.id.item_user_pict);
		
		ImageLoader.loadUserIcon(mUserPict, mActivity, iconUrl, userGender, userOrgType);
		ImageView mUserCover = (ImageView) findViewById(R.id.item_user_pict_cover);
		// The cover badge comes from the user's who value when type is 1, and from orgType when
		// type is 2. Any other value leaves the layout's cover in place.
		if (noteUser.type == 1) {
			if (noteUser.who == 11) {
				mUserCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_master_m);
			} else if (noteUser.who == 1
					|| noteUser.who == 2
					|| noteUser.who == 0) {
				mUserCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_parent_m);
			} else if (noteUser.who == 10) {
				mUserCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_teacher_m);
			} else if (noteUser.who == 12) {
				mUserCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_admin_l);
			} else if (noteUser.who == 9) {
				mUserCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_nurse_l);
			}
		} else if (noteUser.type == 2) {
			if (noteUser.orgType == 1) {
				mUserCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_master_m);
			} else if (noteUser.orgType == 3) {
				mUserCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_teacher_m);
			}
		}
		
		mSendTime.setText(DateUtil.timeString(note.getRealCreateAtTime()));
	}

	/**
	 * Opens the action menu for a tapped comment. The item listener hid mView before calling here,
	 * and the choice handler shows it again.
	 */
	public void showPopupMenu(final int position) {
		final Comment comment = (Comment) commentsAdapter.getItem(position);
		Profile profile = ProfileDao.getCurrent();
		if (profile != null) {
			final String[] operateItems = getitemOperateNoteDetailActivity(position);
			MMAlert.showAlert(NoteDetailsActivity.this, null, operateItems,
					null, new MMAlert.OnAlertSelectId() {

						@Override
						public void onClick(int whichButton) {
							String itemText = "";
							// Takes the label at the chosen index. An index outside the array
							// leaves the text empty, so neither action runs.
							for (int i = 0; i < operateItems.length; i++) {
								if (whichButton == i) {

									itemText = operateItems[whichButton];
								}

							}
							if (itemText
									.equals(getString(R.string.note_delete))) {
								// Comments are deleted by note id plus creation time in epoch
								// milliseconds; commentDelete passes both to CommentsProtocol.
								long commentStr = comment.createAt.getTime()
										.getTime();
								commentDelete(commentStr);
							} else if (itemText
									.equals(getString(R.string.comment_reply))) {
								onCommentItemClicked(position);

							}
							mView.setVisibility(View.VISIBLE);
						}
					});

		}

	}

	/**
	 * Returns a one-item menu: delete for the user's own comment and reply for anyone else's. The
	 * teacher branch and the fallback produce the same reply item.
	 */
	private String[] getitemOperateNoteDetailActivity(int position) {
		List<String> mOperateNoteDetailList = new ArrayList<String>();
		Comment comment = (Comment) commentsAdapter.getItem(position);
		String userId = comment.userId;
		User accountUser = UserDao.getUserByID(account.userid);
		User commentUser = UserDao.getUserByID(userId);
		if (commentUser != null && commentUser.id.equals(account.userid)) {
			mOperateNoteDetailList.add(getString(R.string.note_delete));
		} else if (accountUser != null && accountUser.isTeacher()) {
			mOperateNoteDetailList.add(getString(R.string.comment_reply));
		} else {
			mOperateNoteDetailList.add(getString(R.string.comment_reply));
		}
		String[] operateItems = mOperateNoteDetailList
				.toArray(new String[mOperateNoteDetailList.size()]);
		return operateItems;
	}

	/**
	 * Decides whose name and icon head the note and which user noteUser refers to. For entry 1 the
	 * organization line is hidden; if there is an operator, the sender's name and icon are shown
	 * while noteUser becomes the operator. For other entries, an operator is shown by name and
	 * icon with the sender's name as the organization. Without an operator, the sender is shown
	 * and the organization line is hidden.
	 */
	private void setNoteUser() {
		String sName = null;
		if (note.entry == 1) {
			mFromLabel.setVisibility(View.GONE);
			mOrganizationName.setVisibility(View.GONE);
			if ((note.operator != null) && !"".equals(note.operator)) {
				User organization = UserDao.getUserByID(note.senderId); 
				sName = organization.name;
				mUserName.setText(sName);
				iconUrl = UserDao.getUserIconUrlById(note.senderId);
				userGender = UserDao.getUserGenderById(note.senderId);
				userOrgType = organization.orgType;
				noteUser = UserDao.getUserByID(note.operator);
			} else {
				noteUser = UserDao.getUserByID(note.senderId);

				mUserName.setText(noteUser.name);
				iconUrl = UserDao.getUserIconUrlById(note.senderId);
				userGender = UserDao.getUserGenderById(note.senderId);
				// Fixed org type 1 for a plain sender with entry 1, used instead of the user's own
				// orgType.
				userOrgType = 1;
			}
		} else {
			mFromLabel.setVisibility(View.VISIBLE);
			mOrganizationName.setVisibility(View.VISIBLE);
			if ((note.operator != null) && !"".equals(note.operator)) {
				noteUser = UserDao.getUserByID(note.operator);
				sName = noteUser.name;
				mUserName.setText(sName);
				iconUrl = UserDao.getUserIconUrlById(note.operator);
				userGender = UserDao.getUserGenderById(note.operator);
				User organization = UserDao.getUserByID(note.senderId);
				mOrganizationName.setText(organization.name);
				userOrgType = noteUser.orgType;
			} else {
				noteUser = UserDao.getUserByID(note.senderId);
				sName = noteUser.name;
				mUserName.setText(sName);
				iconUrl = UserDao.getUserIconUrlById(note.senderId);
				userGender = UserDao.getUserGenderById(note.senderId);
				userOrgType = noteUser.orgType;
				mFromLabel.setVisibility(View.GONE);
				mOrganizationName.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * @Description note内容
	 */
	private void initNoteDetailsText() {

		// Fills the text area in up to three passes. First comes the plain note text, then the
		// text TimelineContentMaker builds, with a grey tail. For voice notes, the area then
		// switches to the voice player layout.
		mContentContainer = (RelativeLayout) findViewById(R.id.note_details_content);
		mRepostText = (TextView) findViewById(R.id.repost_text);
		TextView noteContentText = (TextView) findViewById(R.id.note_details_text);
		RelativeLayout voiceContent = (RelativeLayout) findViewById(R.id.voice_content);
		ImageView mVoicePlay = (ImageView) findViewById(R.id.voice_play_button);
		ImageView mVoiceLabel = (ImageView) findViewById(R.id.voice_label);
		TextView mVoiceTime = (TextView) findViewById(R.id.voice_time);
		
		String noteText = note.text;
		// Plain text goes through EmotionManager so emotion codes render, and URLs are then turned
		// into links.
		if (noteText != null && noteText.length() > 0) {
			EmotionManager.dealContent(noteContentText, noteText);
			URLSpanUtil.wrapUrl(noteContentText);
			noteContentText.setVisibility(View.VISIBLE);
		} else {
			noteContentText.setVisibility(View.GONE);
		}
		
		// A repost shows its own text block on the repost background; a normal note clears the
		// background.
		if (note.repostId != null) {
			mRepostText.setVisibility(View.VISIBLE);
			mContentContainer.setBackgroundResource(R.drawable.repost_bg);
		} else {
			mRepostText.setVisibility(View.GONE);
			mContentContainer.setBackgroundResource(0);
		}

		TimelineContentMaker maker = new TimelineContentMaker(note, res, null);
		String content = maker.makeThoughtContent();
		if (content != null && content.length() > 0) {
			SpannableString sp = maker.makeThought(content,
					noteContentText.getTextSize());
			SpannableStringBuilder repostStyle = new SpannableStringBuilder(sp);
			// When the note mentions users, the part after the repost text, or after the repost
			// tip when there is no repost text, is drawn grey. Example: repost text of 12
			// characters and content of 30 make characters 12 to 30 grey.
			if (note.aboutList != null && note.aboutList.size() > 0) {
				int length;
				if (note.repostText != null && !"".equals(note.repostText)) {
					String reposttext = note.repostText;
					length = reposttext.length();
				} else {
					String repostTips = res.getString(R.string.repost_tips);
					length = repostTips.length();
				}
				repostStyle.setSpan(new ForegroundColorSpan(res
						.getColor(R.color.item_send_time)), length, content
						.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			noteContentText.setVisibility(View.VISIBLE);
			// If setting the styled text throws IndexOutOfBoundsException, the plain content is
			// shown without styling.
			try {
				noteContentText.setText(repostStyle);
			} catch (IndexOutOfBoundsException e) {
				noteContentText.setText(content);
			}
			URLSpanUtil.wrapUrl(noteContentText);
			if (note.repostId != null) {
				try {
					mRepostText.setText(repostStyle);
				} catch (IndexOutOfBoundsException e) {
					mRepostText.setText(content);
				}
				URLSpanUtil.wrapUrl(mRepostText);
				// For a repost, the note's own text is rendered again into the main text view; if
				// the note has no text, that view is hidden.
				if ((note.text != null) && note.text.length() > 0) {
					String text = note.text;

					EmotionManager.dealContent(noteContentText, text);
					URLSpanUtil.wrapUrl(noteContentText);
					noteContentText.setVisibility(View.VISIBLE);
				} else {
					noteContentText.setVisibility(View.GONE);
				}
			} else {
				noteContentText.setVisibility(View.VISIBLE);
				SpannableStringBuilder normalStyle = new SpannableStringBuilder(sp);
				if (note.aboutList != null && note.aboutList.size() > 0) {
					// Voice notes grey the whole content. Other notes grey only what follows the
					// note's own text, starting at 0 when the text is null.
					if (note.getRefType() == 17 || note.len > 0) {
						normalStyle.setSpan(new ForegroundColorSpan(res
								.getColor(R.color.item_send_time)), 0, content
								.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					} else {
						normalStyle.setSpan(new ForegroundColorSpan(res
								.getColor(R.color.item_send_time)), noteText != null ? noteText.length() : 0, content
								.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					}
				}
				try {
					noteContentText.setText(normalStyle);
				} catch (IndexOutOfBoundsException e) {
					noteContentText.setText(content);
				}
				URLSpanUtil.wrapUrl(noteContentText);
			}
		}
		
		// Voice notes, marked by reference type 17 or a positive length, replace the text with the
		// voice player. The tag lets the click listener confirm the view still belongs to this
		// note.
		if (note.getRefType() == 17 || note.len > 0) {
			noteContentText.setVisibility(View.GONE);
			voiceContent.setVisibility(View.VISIBLE);
			mVoicePlay.setTag(note.id);
			mVoiceLabel.clearAnimation();
			mVoiceLabel.setImageDrawable(mActivity.getResources().getDrawable(
					R.drawable.tab_icon_label_voice_0));
			// The play button is sized from the length in seconds and wired to a listener that
			// passes the note text as the clip's URL.
			if (note.len >= 1) {
				ViewGroup.LayoutParams para = mVoicePlay.getLayoutParams();
				para.width = ViewUtils.setUpPlayButtonWidthByTime(mActivity, note.len);
				mVoicePlay.setLayoutParams(para);
				mVoiceTime.setText(String.valueOf(note.len+"秒" ));
				mVoicePlay.setOnClickListener(new VoiceLayoutOnClickListener(
						note.id, note.text, mVoiceLabel));
			}

		} else {
			voiceContent.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the emotion button as pressed when emotionMaps has an entry for the current user, so
	 * it must run after updateNoteInfo has filled the map.
	 */
	public void initEmotionAndCommentButton() {
		mEmotionBtn = (Button) findViewById(R.id.btn_emotion);
		mCommentBtn = (Button) findViewById(R.id.btn_comment);
		if (account != null && emotionMaps.get(account.userid) != null) {

			mEmotionBtn
					.setBackgroundResource(R.drawable.icon_tab_nice_pressed);
		}else {

			mEmotionBtn
					.setBackgroundResource(R.drawable.icon_tab_nice_normal);
		}
		mCommentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HztApp.clickEReport("详情页面评论按钮点击");
				showSubmitAttach(true);
			}
		});
		mEmotionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HztApp.clickEReport("详情页面点赞按钮点击");
				// The background flips before the request is sent. Passing true tells
				// onEmotionClick that the user already has an emotion, which must be removed.
				if (account != null && emotionMaps.get(account.userid) != null) {
					mEmotionBtn
							.setBackgroundResource(R.drawable.icon_tab_nice_normal);
					onEmotionClick(true);

				} else {
					mEmotionBtn
							.setBackgroundResource(R.drawable.icon_tab_nice_pressed);
					onEmotionClick(false);

				}
			}
		});
	}

	/**
	 * Starts a reply to the comment at the given position. With comments disabled, any reply state
	 * is cleared instead.
	 */
	public void onCommentItemClicked(int position) {
		if (!note.isCommentEnabled) {
			replyLayout.setVisibility(View.GONE);
			replyUserId = null;
		} else {
			Comment comment = (Comment) commentsAdapter.getItem(position);
			// Nothing happens for a null row, a comment whose canReply is false, or an author
			// missing from UserDao.
			if (comment != null && comment.canReply()) {
				replyUserId = comment.userId;
				User reply = UserDao.getUserByID(comment.userId);
				if (reply != null) {
					EmotionManager
							.dealContent(replyTextView,
									getString(
											R.string.comment_reply_user_name_format,
											reply.getMemoName()));
					replyLayout.setVisibility(View.VISIBLE);
					// Stops the focus listener from calling showSubmitAttach. The keyboard request
					// is posted 500 ms after requestFocus.
					needNotScrolToBottom = true;
					editText.requestFocus();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							manager.showSoftInput(editText,
									InputMethodManager.SHOW_IMPLICIT);
						}
					}, 500);
				}
			}
		}
	}

	/**
	 * Shows the input area and reply label only for notes that accept comments. replyTextView must
	 * already have been set by initEditCtrl.
	 */
	private void initCommonUI() {
		mCommentInputContainer = findViewById(R.id.comment_input_container);

		mCommentInputContainer
				.setVisibility(note.isCommentEnabled ? View.VISIBLE : View.GONE);
		replyTextView
				.setVisibility(!note.isCommentEnabled ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Checked because the receiver is registered only when onCreate loaded a note.
		if (noteUpdatedReceiver != null) {
			unregisterReceiver(noteUpdatedReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Column count by image count: 1 gives one column, 2 and 4 give a two-column grid, and any
	 * other count, 0 included, gives three.
	 */
	private int getProperNumColumns(List<ImageUtil.Image> images) {
		int columns = 0;
		switch (images.size()) {
		case 1:
			columns = 1;
			break;
		case 2:
		case 4:
			columns = 2;
			break;
		default:
			columns = 3;
			break;
		}
		return columns;
	}

	/**
	 * Builds the about suffix followed by each mentioned user's name, each name followed by a
	 * comma and a space. The final delete removes only the last comma, so names A and B give the
	 * suffix plus "A, B " with a trailing space.
	 */
	private String getAboutListString(Note note) {
		StringBuffer sbuf = new StringBuffer();
		if (note.aboutList != null && note.aboutList.size() > 0) {
			sbuf.append(getString(R.string.about_suffix));
			for (String id : note.aboutList) {
				String name = UserDao.getUserNameById(id);
				sbuf.append(name + ", ");
			}
			sbuf.delete(sbuf.length() - 2, sbuf.length() - 1);
		}
		return sbuf.toString();
	}

	/**
	 * Inserts a placeholder comment with a null userId at index 1 when the note's comment count
	 * exceeds the number loaded. CommentsItemAdapter draws such rows without user data. One loaded
	 * comment and a count of 5 give [first, placeholder].
	 */
	private void insertShowMoreComment() {
		if (note.commentCount > comments.size() && comments.size() > 0) {
			Comment cmmt = new Comment();
			cmmt.userId = null;
			comments.add(1, cmmt);
		}
	}

	/**
	 * Sets up the comment box and the reply banner. Touch, click and focus all call
	 * showSubmitAttach; the touch handler returns false so the EditText still handles the event.
	 */
	private void initEditCtrl() {
		mCommentDialog = findViewById(R.id.comment_dialog);
		mCommentDialog.setVisibility(note.isCommentEnabled ? View.VISIBLE
				: View.GONE);
		editText = (EditText) findViewById(R.id.comment_dialog_text_input);
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showSubmitAttach(true);
				return false;
			}
		});
		// EmotionTextWatcher wraps InputTextChangeWatcher, which tracks the line count up to three
		// lines.
		editText.addTextChangedListener(new EmotionTextWatcher(editText, new InputTextChangeWatcher()));
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubmitAttach(true);
			}
		});
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!needNotScrolToBottom) {
					if (v.isFocused()) {
						showSubmitAttach(true);
					}
				}
			}
		});
		// Unless the launch asked to hide input, the placeholder input is removed and the real
		// EditText becomes focusable. With isHide set, both keep their layout defaults.
		if (!isHide) {
			View inputTempView = findViewById(R.id.comment_dialog_text_input_temp);
			inputTempView.setFocusable(false);
			inputTempView.setFocusableInTouchMode(false);
			inputTempView.setVisibility(View.GONE);
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
		}

		btn_commentSend = (Button) findViewById(R.id.comment_dialog_send_button);
		btn_commentSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isEnableSendComment may swap note for its published copy. A note that is still a
				// draft gets the cannot-comment toast instead.
				if (isEnableSendComment()) {
					doSendComment();
				} else {
					activityToast.show(
							R.string.note_detail_cannot_comment_draft,
							Toast.LENGTH_SHORT);
				}
			}
		});

		replyLayout = (RelativeLayout) findViewById(R.id.comment_reply);
		replyTextView = (TextView) findViewById(R.id.comment_reply_user_name);
		closeLayout = (LinearLayout) findViewById(R.id.comment_close);
		closeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				replyUserId = null;
				replyLayout.setVisibility(View.GONE);

			}
		});
		// Starts with no reply target and the banner hidden.
		replyUserId = null;
		replyLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Enter is consumed here and handed to insertEndOfLine for the input box, so it never
		// reaches the superclass key handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			insertEndOfLine(editText);
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	private void doUpdateTimeLineComment() {
		// Only marks the note as changed; the notification itself is sent on back press.
		noteChanged = true;

	}

	private void doSendComment() {
		String text = editText.getText().toString();
		// Empty or whitespace-only text is rejected with a toast; a duration of 0 equals
		// Toast.LENGTH_SHORT.
		if (text != null && text.length() > 0 && (text.trim().length() > 0)) {
			// Check-and-set under LOCK so two quick taps cannot start two requests; the
			// commentNote completion resets the flag.
			synchronized (LOCK) {
				if (mSending == true) {
					return;
				}

				mSending = true;
			}
			InputMethodManager imm = (InputMethodManager) editText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			// Type 0 is the only kind of send commentNote carries out.
			commentNote(0);
		} else {
			activityToast.show(R.string.note_detail_tip_input_char, 0);
		}
	}

	/**
	 * Linear scan reporting whether any visit has the given visitor id.
	 */
	private boolean isContainsAccountUserId(List<Note.Visit> visits, String userId) {
		boolean isContains = false;
		for (Note.Visit visit : visits) {
			if (visit.visitorId.equals(userId)) {
				isContains = true;
			}
		}
		return isContains;
	}

	/**
	 * Rebuilds the three tabs from the given note, giving each tab a new adapter. Visitors are the
	 * note's visitors plus the current user if absent, so a note seen by 3 others shows 4. Each
	 * emotion goes into emotionLists and emotionMaps. Comments are re-read from CommentDao and
	 * sorted.
	 */
	private void updateNoteInfo(Note note) {
		if (note != null) {
			visits.clear();
			if (note.visitors != null) {
				visits.addAll(note.visitors);
			}
			if (account != null && !isContainsAccountUserId(visits, account.userid)) {
				Note.Visit visit = new Note.Visit();
				visit.visitorId = account.userid;
				visits.add(visit);
			}
			mVisitsCount.setText("" + visits.size());
			visitsAdapter = new VisitsItemAdapter();
			mVisitsListView.setAdapter(visitsAdapter);
			
			emotionLists.clear();
			if (note.emotions != null && note.emotions.size() > 0) {
				for (Note.Emotion em : note.emotions) {
					// Entries are only ever added here, so an emotion removed on the server stays
					// in the map unless removeCommentEmotion drops it.
					emotionMaps.put(em.userId, em.emotion);
					emotionLists.add(em);

				}
				mNiceCount.setText("" + emotionLists.size());
				emotionAdapter = new EmotionItemAdapter(emotionLists);
				mEmotionListView.setAdapter(emotionAdapter);
				mEmotionListView.setVisibility(View.VISIBLE);
				mEmotionListEmpty.setVisibility(View.GONE);
			
			} else {
				mNiceCount.setText("0");
				mEmotionListView.setVisibility(View.GONE);
				mEmotionListEmpty.setVisibility(View.VISIBLE);
			}
			if (comments != null) {
				// Clears the list the old adapter points at; the field is then replaced by the DAO
				// result.
				comments.clear();
			}
			comments = CommentDao.getCommentsByNoteID(note.id);
			if(comments != null && comments.size() > 0){
				Collections.sort(comments, new CommentComparable());
				// Shows the note's own comment count, which can be higher than the number of
				// loaded comments.
				mCommentCount.setText("" + note.commentCount);
				mComentListView.setVisibility(View.VISIBLE);
				mComentTextEmpty.setVisibility(View.GONE);
			}else{
				mCommentCount.setText("0");
				mComentListView.setVisibility(View.GONE);
				mComentTextEmpty.setVisibility(View.VISIBLE);
			}

			commentsAdapter = new CommentsItemAdapter(comments);
			mComentListView.setAdapter(commentsAdapter);
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// If the keyboard is attached to the input box, the expression panel is hidden so the two
		// do not show together.
		if (imm.isActive(editText)) {
			pubExss.hidden();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Stops audio on leaving the screen: the player view is hidden and any clip playing
		// through the app-wide VoiceUtil is stopped.
		mAudioPlayer.hide();
		if(HztApp.voiceUtil.isPlaying()){
			HztApp.voiceUtil.stopVoicePlay();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the emotion picker first, then the expression panel, and only then leaves
		// the screen.
		if (emotionPicker != null && emotionPicker.isVisible())
			emotionPicker.hide();
		else {
			if (pubExss.getVisibility() == View.VISIBLE)
				pubExss.hidden();
			else {
				// Leaving after a change broadcasts the update, keyed by the combined id of the
				// creation time in milliseconds and the note id.
				if (noteChanged && note != null) {
					String combinId = MiscUtils.getCombinId(
							note.createAt.getTimeInMillis(), note.id);
					NotesUpdater.notifyNoteUpdated(combinId, this);
				}
				super.onBackPressed();
			}
		}
	}

	/**
	 * Re-downloads just this note, synchronously on the calling task thread; throwExIfNotExist is
	 * passed on to NoteBatchProtocol unchanged.
	 */
	private void refreshNote(boolean throwExIfNotExist) throws Exception {
		Set<String> noteIds = new HashSet<String>();
		noteIds.add(noteId);
		new NoteBatchProtocol(noteIds, true, throwExIfNotExist, false).execute();
	}

	/**
	 * Refreshes the note from the server. With fromPush the progress overlay is neither shown nor
	 * closed, so a push-driven refresh is silent.
	 */
	private void noteUpdate(final boolean fromPush) {
		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(new AbstractTask() {

			@Override
			public void execute() throws Exception {
				Set<String> noteIds = new HashSet<String>();
				noteIds.add(noteId);
				// First reports a view of the note, unless the current user already appears among
				// its visitors.
				if (!(note.visitors != null
						&& note.visitors.size() > 0 && isContainsAccountUserId(
						note.visitors, AccountDao.getCurrentUserId()))) {
					SubmitNoteProtocol.see(new ArrayList<String>(noteIds)).execute();
				}
				// Then fetches the note itself; the completion's loadNote reads what this fetch
				// stored.
				new NoteBatchProtocol(noteIds, true, false).execute();
			}
		}, new TaskUtil.ProtocolCompletion() {

			@Override
			public void onComplete(int code, HztException exception) {
				if (!fromPush) {
					closeProgressLayer();
				}
				// Code 0 reloads from the store. 80000 shows the not-exist toast, removes the note
				// from the stores and closes the screen. Other codes go to onException.
				if (code == 0) {

					note = loadNote();
					updateNoteInfo(note);

					if (!fromPush && isScrollDown) {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
							}
						}, 500);
					}

				} else if (code == 80000) {
					activityToast.show(R.string.note_detail_note_not_exist,
							Toast.LENGTH_SHORT);
					String combinId = MiscUtils.getCombinId(note.createAt
							.getTimeInMillis(), noteId);
					NotesUpdater.removeNoteFromStores(combinId, -1, NoteDetailsActivity.this, note);
					finish();
				} else {
					onException(code, exception, -1);
				}
			}
		});
		// registerThread hands the running task to BaseActivity; the overlay is shown after the
		// task has started.
		registerThread(thread);
		if (!fromPush) {
			showProgressLayer(getString(R.string.note_detail_update_note));
		}
	}

	/**
	 * Posts the comment on a task thread, then refreshes the note from the server before the
	 * completion runs.
	 */
	private void commentNote(final int type) {
		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(new AbstractTask() {

			@Override
			public void execute() throws Exception {
				String loc = null;
				Profile profile = ProfileDao.getCurrent();
				// A location is attached only when the profile has lbs enabled.
				if (profile != null && profile.lbs) {
					loc = AppLocationManager.getInstance().place;
				}
				if (type == 0) {
					String text = editText.getText().toString();
					// A null replyUserId sends a plain comment, otherwise a reply. The text is
					// read from the box when the task runs.
					new CommentsProtocol(noteId, text, loc, replyUserId)
							.execute();
					// Re-fetching here means the completion's loadNote reads what this refresh
					// left in the store.
					refreshNote(false);
				}
			}
		}, new TaskUtil.ProtocolCompletion() {

			@Override
			public void onComplete(int code, HztException exception) {
				closeProgressLayer();
				synchronized (LOCK) {
					// Released before any branch runs, so a failed send also allows another try.
					mSending = false;
				}
				if (code == 0) {
					// On success the box and reply state are cleared, the tabs rebuilt, the pager
					// moved to the comments page and the note marked as changed.
					editText.setText("");
						replyUserId = null;
						replyLayout.setVisibility(View.GONE);
					note = loadNote();
					updateNoteInfo(note);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
						}
					}, 500);
					mPager.setCurrentItem(COMMENTS_PAGE);
					doUpdateTimeLineComment();
				} else if (code == 404) {
					activityToast.show(R.string.note_detail_note_not_exist,
							Toast.LENGTH_SHORT);
					String combinId = MiscUtils.getCombinId(note.createAt
							.getTimeInMillis(), noteId);
					NotesUpdater.removeNoteFromStores(combinId, -1, NoteDetailsActivity.this, note);
					finish();
				} else {
					// Other failures redraw from the note already held. 403 gets the
					// cannot-comment toast and every other code goes to onException.
					updateNoteInfo(note);
					if(isScrollDown){

						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
							}
						}, 500);


					}

					if (code == 403) {
						Toast.makeText(NoteDetailsActivity.this,
								R.string.note_detail_cannot_comment,
								Toast.LENGTH_LONG).show();
					} else {
						onException(code, exception, -1);
					}
				}
			}
		});
		registerThread(thread);
		showProgressLayer(getString(R.string.processing_send));
	}

	/**
	 * Drafts accept no emotions. isClicked true means the current user already has one, so it is
	 * removed; otherwise one is added.
	 */
	public void onEmotionClick(boolean isClicked) {
		if (note.isDraft()) {

		} else {
			
			if (isClicked) {
				removeCommentEmotion(noteId);
			} else {
				
				addCommentEmotion(noteId);
			}
		}
	}

	/**
	 * Adds the emotion on the server and then, still on the task thread, records it in the local
	 * note through Note.addEmotionToNote, so the reload in the completion already shows it. The
	 * noteId parameter is shadowed; the task reads the field.
	 */
	private void addCommentEmotion(final String noteId) {
		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(new AbstractTask() {

			@Override
			public void execute() throws Exception {
				CommentsProtocol protocol = new CommentsProtocol(NoteDetailsActivity.this.noteId,
						emotionType);
				protocol.execute();
				Note.addEmotionToNote(NoteDetailsActivity.this.noteId, emotionType);

			}
		}, new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int code, HztException exception) {
				if (code == 0) {

					note = loadNote();
					updateNoteInfo(note);

					doUpdateTimeLineComment();
				} else if (code == 404) {
					activityToast.show(R.string.note_detail_note_not_exist,
							Toast.LENGTH_SHORT);

					String combinId = MiscUtils.getCombinId(note.createAt
							.getTimeInMillis(), note.id);
					NotesUpdater.removeNoteFromStores(combinId, -1, NoteDetailsActivity.this, note);
					finish();
				} else {
					onException(code, exception, -1);
				}
			}
		});
		registerThread(thread);

	}

	/**
	 * Unlike adding, the local note changes only in the completion and only after a success code.
	 */
	private void removeCommentEmotion(final String noteId) {
		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(new AbstractTask() {
			@Override
			public void execute() throws Exception {
				CommentsProtocol protocol = new CommentsProtocol(NoteDetailsActivity.this.noteId,
						emotionType, "delete");
				protocol.execute();
			}
		}, new TaskUtil.ProtocolCompletion() {
			@Override
			public void onComplete(int code, HztException exception) {
				if (code == 0) {
					Note.removeEmotionFromNote(NoteDetailsActivity.this.noteId);
					// updateNoteInfo never removes map entries, so the current user's entry is
					// dropped here; otherwise the emotion button would still show as pressed.
					emotionMaps.remove(account.userid);
					note = loadNote();
					updateNoteInfo(note);

					doUpdateTimeLineComment();

				} else if (code == 404) {
					activityToast.show(R.string.note_detail_note_not_exist,
							Toast.LENGTH_SHORT);

					String combinId = MiscUtils.getCombinId(note.createAt
							.getTimeInMillis(), note.id);
					NotesUpdater.removeNoteFromStores(combinId, -1, NoteDetailsActivity.this, note);
					finish();
				} else {
					onException(code, exception, -1);
				}
			}
		});
		registerThread(thread);
	}

	/**
	 * Styles the dot, the type icon and the companion photo in the moment view according to the
	 * note type. The colored dot is one GradientDrawable; each case sets its color before the
	 * drawable goes into the big or small dot.
	 */
	private void fillNotedetailsTrackDot(int noteType) {
		ImageView postType = (ImageView) moment
				.findViewById(R.id.feed_post_type);
		ImageView bigDot = (ImageView) moment.findViewById(R.id.moment_bigdot);
		ImageView smallDot = (ImageView) moment
				.findViewById(R.id.moment_smalldot);
		CircularImage friendIcon = (CircularImage) moment
				.findViewById(R.id.moment_people_photo);
		Drawable daw = getResources().getDrawable(R.drawable.moment_dot_colored);
		GradientDrawable gDaw = (GradientDrawable) daw;
		switch (noteType) {
		case 1:
		case 17: {
			// Types 1 and 17 depend on entry: 2 shows the first companion's photo and 3 shows the
			// place icon. Any other entry leaves the views as they were.
			switch (note.entry) {
			case 2: {
				smallDot.setVisibility(View.GONE);
				bigDot.setVisibility(View.VISIBLE);
				postType.setVisibility(View.GONE);
				friendIcon.setVisibility(View.VISIBLE);
				if (note.with != null && note.with.size() != 0) {
					Note.WithUser withUser = note.with.get(0);
					if (withUser.isVella) {
						User friend = UserDao.getUserByID(withUser.id);
						ImageLoader.loadUserIcon(friendIcon, this, friend);
					} else {
						ImageLoader.setImageViewResource(friendIcon, R.drawable.user_icon_default);
					}
				}
				break;
			}
			case 3: {
				smallDot.setVisibility(View.GONE);
				bigDot.setVisibility(View.VISIBLE);
				postType.setVisibility(View.VISIBLE);
				friendIcon.setVisibility(View.GONE);
				gDaw.setColor(this.getResources().getColor(R.color.dot_place));
				postType.setImageResource(R.drawable.note_icn_place);
				bigDot.setImageDrawable(daw);
				break;
			}
			}
			break;
		}
		case 3:
		case 4:
		case 5:
		case 8: {
			smallDot.setVisibility(View.GONE);
			bigDot.setVisibility(View.VISIBLE);
			postType.setVisibility(View.VISIBLE);
			friendIcon.setVisibility(View.GONE);
			switch (noteType) {
			case 3:
				gDaw.setColor(this.getResources().getColor(R.color.dot_asleep));
				postType.setImageResource(R.drawable.timeline_moment_icn_sleep);
				break;
			case 4:
				gDaw.setColor(this.getResources().getColor(R.color.dot_awake));
				postType.setImageResource(R.drawable.timeline_moment_icn_awake);
				break;
			case 5:
				// Type 5 with entry 100 parses detail as a number. Above 100 it shows the plane
				// icon on the big dot; otherwise a small distance dot. Example: "250" gives the
				// plane and "80" the small dot. The break leaves only the inner switch, so the big
				// dot still gets the drawable afterwards.
				if (note.entry == 100) {
					if (note.detail != null && Float.valueOf(note.detail) > 100) {
						gDaw.setColor(this.getResources().getColor(
								R.color.dot_distance));
						postType.setImageResource(R.drawable.note_travel_plane);
						bigDot.setImageDrawable(daw);
						break;
					}
					smallDot.setVisibility(View.VISIBLE);
					bigDot.setVisibility(View.GONE);
					postType.setVisibility(View.GONE);
					friendIcon.setVisibility(View.GONE);
					gDaw.setColor(this.getResources().getColor(
							R.color.dot_distance));
					smallDot.setImageDrawable(daw);
					break;
				}
				gDaw.setColor(this.getResources().getColor(R.color.dot_place));
				postType.setImageResource(R.drawable.note_icn_place);
				break;
			case 8:
				gDaw.setColor(this.getResources().getColor(R.color.dot_joined));
				postType.setImageResource(R.drawable.note_icn_joined);
				break;
			default:
				break;
			}
			bigDot.setImageDrawable(daw);
			break;
		}
		case 6:
		case 13:
		case 14: {
			smallDot.setVisibility(View.GONE);
			bigDot.setVisibility(View.VISIBLE);
			postType.setVisibility(View.GONE);
			friendIcon.setVisibility(View.VISIBLE);
			if (note.with != null && note.with.size() != 0) {
				Note.WithUser withUser = note.with.get(0);
				if (withUser.isVella) {
					User friend = UserDao.getUserByID(withUser.id);
					ImageLoader.loadUserIcon(friendIcon, this, friend);
				} else {
					ImageLoader.setImageViewResource(friendIcon, R.drawable.user_icon_default);
				}
			}
			break;
		}
		// These types, like any type not listed, get the small dot in the default color.
		case 7:
		case 9:
		case 11:
		case 12: {
			smallDot.setVisibility(View.VISIBLE);
			bigDot.setVisibility(View.GONE);
			postType.setVisibility(View.GONE);
			friendIcon.setVisibility(View.GONE);
			gDaw.setColor(this.getResources().getColor(
					R.color.dot_default));
			smallDot.setImageDrawable(daw);
			break;
		}
		default:
			smallDot.setVisibility(View.VISIBLE);
			bigDot.setVisibility(View.GONE);
			postType.setVisibility(View.GONE);
			friendIcon.setVisibility(View.GONE);
			gDaw.setColor(this.getResources().getColor(
					R.color.dot_default));
			smallDot.setImageDrawable(daw);
		}
	}

	/**
	 * Joins companion names with the localized comma, puts the last-with suffix before the final
	 * name, and records each known user's display name in withNameMap. Example with A, B, C: after
	 * B the trailing comma is replaced by the suffix, then C is appended with a comma that the
	 * last delete removes, giving "A,B" + suffix + "C". Companions not marked isVella contribute
	 * their raw id.
	 */
	private String buildWithUserName(Note note, boolean needMemo) {
		StringBuffer sbuf = new StringBuffer();
		String commaString = getResources().getString(R.string.common_comma);
		if (note.with != null && note.with.size() > 0) {
			int count = note.with.size();
			for (int i = 0; i < count; ++i) {
				Note.WithUser withUsr = note.with.get(i);
				if (withUsr.isVella) {
					User user = UserDao.getUserByID(withUsr.id);
					if (user != null) {
						if (needMemo) {
							sbuf.append(user.getFullNameAndMemoName()).append(commaString);
							withNameMap.put(user.id, user.getFullNameAndMemoName());
						} else {
							sbuf.append(user.getFullName()).append(commaString);
							withNameMap.put(user.id, user.getFullName());
						}
					}
				} else {
					sbuf.append(withUsr.id).append(commaString);
				}
				if (count > 1 && i == count - 2) {
					sbuf.delete(sbuf.length() - commaString.length(), sbuf.length());
					sbuf.append(getResources().getString(R.string.last_with_suffix));
				}
			}
			// The final trim runs only when the buffer is longer than one comma.
			if (sbuf.length() > commaString.length())
				sbuf.delete(sbuf.length() - commaString.length(), sbuf.length());
		}
		return sbuf.toString();
	}

	/**
	 * A draft can be commented on only if the stored copy with the same identity is now published.
	 * In that case, as a side effect, note is replaced by that copy.
	 */
	private boolean isEnableSendComment() {
		boolean enabled = true;
		if (note.isDraft()) {
			Note no = NoteDao.getNoteByIdentity(note.identity);
			// Converted the same way loadNote converts, so a repost is compared in the same form
			// as the note on screen.
			no = Note.transRepostToNormalNote(no);
			if (no != null && no.isDraft() == false) {
				note = no;
			} else {
				enabled = false;
			}
		}

		return enabled;
	}

	@Override
	public void setExpression(String facestr, int emojiId, int product_id) {
		StringBuffer message = new StringBuffer(editText.getText().toString());
		int lengthTotal =  message.length(); 
		if(facestr!=null && facestr.length()>=1){
				// emoji 以十六进制码点传入，转换为字符
				if(product_id == 5){
					int[] code = new int[] {Integer.parseInt(facestr.substring(2, facestr.length()), 16)};
					String exp = new String(code, 0, 1);
					facestr = exp;
				}
				if(facestr.length() + lengthTotal <= COMMENT_MESSAGE_MAX_LIMITED){
					// Inserts at the selection end, then places the cursor right after the
					// inserted text.
					int currentSelection = editText.getSelectionEnd();
					message.insert(currentSelection, facestr);
					editText.setText(message);
					
					currentSelection += facestr.length();
					editText.setSelection(currentSelection);
				}
				
		}
	}

	@Override
	public void setText(CharSequence text,int backward) {
		// Appends the text, then puts the cursor backward characters before the end; appending
		// "()" with backward 1 leaves it between the brackets.
		editText.append(text);
		editText.setSelection(editText.getText().length()-backward);
	}

	@Override
	public void showsoftinput() {
		InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if(manager!=null){
			manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	@Override
	public void showSubmitAttach(boolean isShowInputMethod) {
		// The flag is ignored; the keyboard is requested in every case.
		showsoftinput();
	}
	public void hideSubmitAttach() {
		try {
			// Hides the keyboard using the window's decor view token; a NullPointerException on
			// the way is reported to analytics, not thrown.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
            View docView = getWindow().getDecorView();  
            if (docView != null) {  
                imm.hideSoftInputFromWindow(docView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
            } 
		} catch (NullPointerException e) {
			UmengAnalyticsUtil.errorReport(e);
		}
	}

	private boolean isFirstItemRealComment() {
		return !hasAttachCmt;
	}

	private void copyText(String text) {
		try {
			// Uses the android.text ClipboardManager; any exception shows the copy-failed toast.
			ClipboardManager cm = (ClipboardManager) HztApp.context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (cm != null) {
				cm.setText(text);
			}
		} catch (Exception e) {
			activityToast.show(R.string.copy_to_clipboard_fail,
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Creation time of the comment being deleted, kept in a field that the background task reads.
	 */
	private long deleteCommentCreateAt;

	private void commentDelete(final long createAt) {
		deleteCommentCreateAt = createAt;
		TaskUtil.TaskThread thread = TaskUtil.executeProtocol(new AbstractTask() {
			@Override
			public void execute() throws Exception {
				CommentsProtocol commentsThread = new CommentsProtocol(noteId,
						deleteCommentCreateAt);
				commentsThread.execute();
				refreshNote(false);
			}
		}, new TaskUtil.ProtocolCompletion() {

			@Override
			public void onComplete(int code, HztException exception) {
				// 404 is handled like success: the note is marked changed, the comment is treated
				// as gone and the tabs are reloaded.
				if (code == 0) {
					note = loadNote();
					updateNoteInfo(note);

					doUpdateTimeLineComment();
				} else if (code == 404) {
					doUpdateTimeLineComment();
					note = loadNote();
					updateNoteInfo(note);
				} else {
					onException(code, exception, -1);
				}
			}
		});
		registerThread(thread);
	}

	private void setNoteId(String noteId) {
		// Switches to another note id. If that note is not in the local store, the old id is
		// restored and the screen keeps the old note.
		String oldNoteId = this.noteId;
		this.noteId = noteId;
		Note newNote = loadNote();
		if (newNote != null) {
			note = newNote;
			updateNoteInfo(note);
		} else {
			this.noteId = oldNoteId;
		}
	}

	/**
	 * Plays or stops a note's voice clip through the app-wide VoiceUtil. url holds the note text,
	 * and onClick requires VoiceUtil.isUrl to accept it.
	 */
	private class VoiceLayoutOnClickListener implements View.OnClickListener {
		private String url;
		private String noteId;
		private ImageView mVoiceLabel;

		public VoiceLayoutOnClickListener(String noteId, String url,
				ImageView voiceLable) {
			this.url = url;
			this.noteId = noteId;
			this.mVoiceLabel = voiceLable;
		}

		@Override
		public void onClick(View v) {
			LogUtils.e("\nlayout tag: " + v.getTag() + "\nnote.id: " + noteId);
			// Acts only while the clicked view's tag still equals this note's id.
			if(v.getTag() != null && v.getTag().equals(noteId)){
			if (noteId != null && VoiceUtil.isUrl(url)) {
				String voiceSessionId = HztApp.voiceUtil.getVoiceSessionId();
				// Clicking the clip that holds the current voice session stops it and clears the
				// play state; otherwise playback of this note starts.
				if (voiceSessionId != null && (noteId.equals(voiceSessionId))) {
					if (HztApp.voiceUtil.isPlaying()) {
						HztApp.voiceUtil.stopVoicePlay();
					}
					setPlayState(ARG_STATE_AUDIO_STOP, 0, noteId);

				} else {
					LogUtils.e("timeline voice url:" + url);
					HztApp.voiceUtil.playUrl(mActivity, url, false, noteId,
							new VoiceUtil.VoicePlayingStatusChangedListener() {
								@Override
								public void onPrepare() {
									// onPrepare records this note as playing. onStart and onStop
									// check that record before touching the label, so callbacks
									// that arrive after another note took over leave this label
									// alone.
									setPlayState(ARG_STATE_AUDIO_PLAY, 0,
											VoiceLayoutOnClickListener.this.noteId);
								}

								@Override
								public void onStart() {
									if (VoiceLayoutOnClickListener.this.noteId.equals(notePlayingId)) {
										mVoiceLabel
												.setImageResource(R.drawable.anim_voice_play);
										// The animated drawable becomes the label image and is
										// started; onStop puts back the still voice icon.
										AnimationDrawable animationDrawable = (AnimationDrawable) mVoiceLabel
												.getDrawable();
										animationDrawable.start();
									}
								}

								@Override
								public void onStop() {
									if (VoiceLayoutOnClickListener.this.noteId.equals(notePlayingId)) {
										mVoiceLabel.clearAnimation();
										mVoiceLabel.setImageDrawable(mActivity
												.getResources().getDrawable(
														R.drawable.tab_icon_label_voice_0));
										setPlayState(ARG_STATE_AUDIO_STOP, 0,
												VoiceLayoutOnClickListener.this.noteId);
									}
								}

								@Override
								public void onError() {
									mActivity.activityToast.show("播放出错",
											Toast.LENGTH_SHORT);
								}
							});
				}
			} else {
				mActivity.activityToast.show("播放出错: 数据格式错误(" + url + ")",
						Toast.LENGTH_SHORT);
			}
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	private void audioOnStopUI() {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtils.e("onError", "onError!!!!!!!!!");
		return false;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
	}

	public void audioOnClickHandle(final String url, String noteId,
			TextView txtTimer, ImageView imgControl, int audioLength) {
		// Plays the URL in the shared player view and attaches a listener built from the timer,
		// the control image, the length and the play and pause drawables.
		if (mAudioPlayer != null) {
			mAudioPlayer.playUrl(this, url);
			mAudioPlayer
					.setPlayStateChangeListener(new AudioPlayerView.OnPlayerStateChangeListener(
							txtTimer, imgControl, audioLength,
							R.drawable.voice_play_bt,
							R.drawable.voice_pause_bt));
		}
	}

	private void updatePhotoGridView() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10: {
				// Request 10 re-reads the note by id; unlike loadNote, this skips the repost
				// conversion.
				note = NoteDao.getNoteByID(noteId);
				updatePhotoGridView();
				break;
			}
			}
		}
	}

	@Override
	protected boolean onNotificationReceived(PushNotification push) {
		// Returns true only for a push about this note, which starts a silent refresh; any other
		// push returns false.
		boolean handled = true;

		if (push.noteId != null && push.noteId.length() > 0) {
			if (push.noteId.equals(noteId)) {
				noteUpdate(true);
			} else {
				handled = false;
			}
		} else {
			handled = false;
		}

		return handled;
	}

	private Note loadNote() {

		// Reloads go through here: the stored note for noteId, converted from a repost into a
		// normal note. onCreate and setNoteId treat a null result as a missing note.
		Note note = NoteDao.getNoteByID(noteId);

		return Note.transRepostToNormalNote(note);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean consume = true;
		// Only the bookmark and delete items act, and delete here runs without a confirmation
		// dialog. The other items of this menu are consumed with no action, and unknown ids go to
		// the superclass.
		switch (item.getItemId()) {
		case R.id.note_detail_menu_repost:
			break;
		case R.id.note_detail_menu_fav:
			setFavNote();
			break;
		case R.id.note_detail_menu_delete:
			deleteNote();
			break;
		case R.id.note_detail_menu_shield:
			break;
		case R.id.note_detail_menu_cancel:
			break;
		case R.id.note_detail_menu_top:
			break;
		default:
			consume = super.onContextItemSelected(item);
			break;
		}
		return consume;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v.getId() == R.id.title_bar) {
		}
	}

	private void setFavNote() {
		boolean defaultFlag = false;
		// Toggles the bookmark only when the cached flag agrees with FavoriteDao. If they differ,
		// the already-done toast is shown and no request is sent.
		if (hasFavorited == FavoriteDao.isFavorite(note.id)) {
			FavoriteProtocol protocol = FavoriteProtocol.getFavoriteProtocol(
					note.id, !hasFavorited ? true : defaultFlag);
			TaskUtil.executeProtocol(protocol, new TaskUtil.ProtocolCompletion() {

				@Override
				public void onComplete(int code, HztException exception) {
					closeProgressLayer();
					if (code == 0) {
						Profile pf = ProfileDao.getCurrent();
						if (pf != null && !pf.hasChargeOf()) {
						}
						// On success the local store and the flag follow the server, and unFavDone
						// remembers a removal for the title bar's back result.
						if (hasFavorited) {
							unFavDone = true;
							FavoriteDao.remove(note.id);
							hasFavorited = false;
							activityToast.show(getResources().getString(
									R.string.note_bookmark_remove_success),
									Toast.LENGTH_SHORT);
						} else {
							unFavDone = false;
							FavoriteDao.insert(note.id);
							hasFavorited = true;
							activityToast.show(getResources().getString(
									R.string.note_bookmark_success),
									Toast.LENGTH_SHORT);
						}
					} else if (code == 404) {
						activityToast.show(R.string.note_detail_note_not_exist,
								Toast.LENGTH_SHORT);

						String combinId = MiscUtils.getCombinId(note.createAt
								.getTimeInMillis(), noteId);
						NotesUpdater.removeNoteFromStores(combinId, -1, NoteDetailsActivity.this, note);
						finish();
					} else if (code == 50000) {
					} else {
						activityToast.show(getResources().getString(
								R.string.note_bookmark_failed),
								Toast.LENGTH_SHORT);
						onException(code, exception, -1);
					}
				}
			});
			showProgressLayer(getString(R.string.common_processing));
		} else {
			activityToast.show(getResources().getString(
					R.string.note_bookmark_done), Toast.LENGTH_SHORT);
		}
	}

	private void deleteNote() {
		SubmitNoteProtocol protocol = SubmitNoteProtocol.deleteNote(note.id);
		TaskUtil.executeProtocol(protocol, new TaskUtil.ProtocolCompletion() {

			@Override
			public void onComplete(int code, HztException exception) {
				closeProgressLayer();
				// 404 also counts as deleted. The note is removed from the stores, the deletion is
				// broadcast, and the caller gets an OK result with the flag extra set to true.
				if (code == 0 || code == 404) {
					String combinId = MiscUtils.getCombinId(note.createAt
							.getTimeInMillis(), noteId);
					NotesUpdater.removeNoteFromStores(combinId, -1, NoteDetailsActivity.this, note);
					NotesUpdater.notifyNoteDeleted(combinId, NoteDetailsActivity.this);
					Intent intent = new Intent();
					intent.putExtra("com.torlaren.minhang.jia.flag", true);
					setResult(Activity.RESULT_OK,intent);
					finish();
				} else if (code != 50000) {
					onException(code, exception, -1);
				}
			}
		});
		showProgressLayer(getString(R.string.delete_note_process));
	}

	public boolean isLoadingMore() {
		return isLoadingMore;
	}

	private void initTextView() {
		mNiceReTab = (RelativeLayout) findViewById(R.id.re_nice_content);
		mVisitsReTab = (RelativeLayout) findViewById(R.id.re_visits_content);
		mCommentReTab = (RelativeLayout) findViewById(R.id.re_comment_content);
		mNiceCount = (TextView) findViewById(R.id.tv_nice_count);
		mVisitsCount = (TextView) findViewById(R.id.tv_visits_count);
		mCommentCount = (TextView) findViewById(R.id.tv_comment_count);
		// Each tab header moves the pager to its page index.
		mNiceReTab.setOnClickListener(new MyOnClickListener(EMOTIONS_PAGE));
		mVisitsReTab.setOnClickListener(new MyOnClickListener(BROWSWS_PAGE));
		mCommentReTab.setOnClickListener(new MyOnClickListener(COMMENTS_PAGE));
		mView = (RelativeLayout) findViewById(R.id.text_container);
		initTabTextBg();
	}

	private void initTabTextBg() {
		// Highlights the header of the starting page; a page number outside 0 to 2 highlights
		// none.
		switch (initPage) {
		case EMOTIONS_PAGE:
			mNiceReTab.setBackgroundResource(R.drawable.bg_text_tab);
			break;
		case BROWSWS_PAGE:
			mVisitsReTab.setBackgroundResource(R.drawable.bg_text_tab);
			break;
		case COMMENTS_PAGE:
			mCommentReTab.setBackgroundResource(R.drawable.bg_text_tab);
			break;
		}
	}

	private void initViewPager() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		// Views are added in the order emotions, visitors, comments, so each list index equals its
		// page constant.
		mEmotionTabView = mInflater.inflate(R.layout.notedetails_tab_list_nice, null);
		listViews.add(mEmotionTabView);
		mVisitsTabView = mInflater.inflate(
				R.layout.notedetails_tab_list_visits, null);
		listViews.add(mVisitsTabView);
		mCommentTabView = mInflater.inflate(
				R.layout.notedetails_tab_list_comment, null);
		listViews.add(mCommentTabView);
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(initPage);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parent from intercepting touches, so horizontal swipes reach the
				// pager.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	public void initTabViews() {
		// Needs the tab views that initViewPager inflated.
		mEmotionListView = (ListView) mEmotionTabView.findViewById(R.id.notedetails_nice_list);
		mVisitsListView = (ListView) mVisitsTabView
				.findViewById(R.id.notedetails_visits_list);
		mComentListView = (ListView) mCommentTabView
				.findViewById(R.id.notedetails_comment_list);
		mEmotionListEmpty = (TextView) mEmotionTabView.findViewById(R.id.nice_list_empty_desc);
		mVisitsTextEmpty = (TextView) mVisitsTabView.findViewById(R.id.visits_list_empty_desc);
		mComentTextEmpty = (TextView) mCommentTabView.findViewById(R.id.comments_list_empty_desc);
		mComentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mView stays hidden while the comment menu is open; the menu's choice handler
				// shows it again.
				mView.setVisibility(View.GONE);
				showPopupMenu(position);
			}
		});
		
		mComentTextEmpty.setText(note.isCommentEnabled ? getResources().getString(
				R.string.comments_list_empty_desc) : getResources().getString(
				R.string.comments_cannot_comment));
	}


	/**
	 * Width and height in pixels of the photo grid box.
	 */
	class CurrentImageContainer{
		public int width;
		public int height;
	}
	/**
	 * Grid width computed by calcImageSize; it stays zero until that method runs.
	 */
	private int photoContainerWidth;


	private void calcImageSize() {
		// Grid width is four fifths of the screen width minus the image layout's side margins; the
		// method also writes two static ImageUtil limits. Example: a 1080 by 1920 screen with 20
		// px margins on each side gives (1080-40)*4/5 = 832, a maximum photo height of 576 and a
		// timeline photo width of 820.
		int displayWidth = ViewUtils.getDisplayWidth(this);
		int autherPhotoWidth = 0;
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageLayout.getLayoutParams();
		int photoWrapperWidth = 12;
		int marginAll = autherPhotoWidth+ lp.rightMargin + lp.leftMargin;
		photoContainerWidth = (displayWidth - marginAll)*4/5;
		// These are static fields, so the values remain after this screen closes.
		ImageUtil.MAX_PHOTO_SHOW_HEIGHT = ViewUtils.getDisplayHeight(mActivity)*3/10;
		ImageUtil.HOME_TIMELINE_PHOTO_WIDTH = photoContainerWidth - photoWrapperWidth;
		isCalcPhotoWidth = true;
	}

	/**
	 * Scales one picture by its longer side, keeping the ratio. A landscape or square picture is
	 * fitted to photoContainerWidth and a portrait one to MAX_PHOTO_SHOW_HEIGHT; smaller pictures
	 * keep their own size. Example with 832 and 576: 1600x900 becomes 832x468, 600x1200 becomes
	 * 288x576, and 400x300 is unchanged.
	 */
	public CurrentImageContainer  getOnePictSize(ImageUtil.Image image){
		CurrentImageContainer cImageContainer = new CurrentImageContainer();
		// 按宽高中较大的一边缩放：横图宽度不超过容器宽度，竖图高度不超过最大显示高度
		if (image.picWidth >= image.picHeight) {
			if (image.picWidth > photoContainerWidth) {
				cImageContainer.width = photoContainerWidth;
				cImageContainer.height = (int) (photoContainerWidth
						* 1f * image.picHeight / image.picWidth);
			} else {
				cImageContainer.width =  image.picWidth;
				cImageContainer.height =  image.picHeight ;
			}

		} else if (image.picWidth < image.picHeight) {
			if (image.picHeight > ImageUtil.MAX_PHOTO_SHOW_HEIGHT) {
				cImageContainer.height = ImageUtil.MAX_PHOTO_SHOW_HEIGHT ;
				cImageContainer.width = (int) (ImageUtil.MAX_PHOTO_SHOW_HEIGHT * 1f * image.picWidth / image.picHeight );
			} else {
				cImageContainer.width = image.picWidth;
				cImageContainer.height = image.picHeight;
			}
		}
		return cImageContainer;
	}
	/**
	 * Box size by image count with a 6 px gap; a single image uses getOnePictSize. With a width of
	 * 832: two images give 550x273, three give 832x273, four give 550x550, five or six give
	 * 832x550, and seven or more, or zero, give a square 832x832.
	 */
	private CurrentImageContainer getPhotoContainerHeight(List<ImageUtil.Image> images,
			int photoContainerWidth) {
		int photoMargin = 6;
		CurrentImageContainer cImageContainer = new CurrentImageContainer();
		switch (images.size()) {
		case 1:
			ImageUtil.Image firstImage = images.get(0);
			cImageContainer = getOnePictSize(firstImage);
			break;
		case 2:
			cImageContainer.height = (photoContainerWidth - (2 * photoMargin)) / 3;
			cImageContainer.width = (photoContainerWidth - photoMargin) * 2 / 3;
			
			break;
		case 3:
			cImageContainer.height = (photoContainerWidth - (2 * photoMargin)) / 3;
			cImageContainer.width = photoContainerWidth;
			
			break;
		case 4:
			cImageContainer.height = (photoContainerWidth - photoMargin) * 2 / 3;
			cImageContainer.width = (photoContainerWidth - photoMargin) * 2 / 3;
			
			break;
		case 5:
			cImageContainer.height = (photoContainerWidth - photoMargin) * 2 / 3;
			cImageContainer.width = photoContainerWidth;
			
			break;
		case 6:
			cImageContainer.height = (photoContainerWidth - photoMargin) * 2 / 3;
			cImageContainer.width = photoContainerWidth;
			
			break;
		default:
			cImageContainer.height = photoContainerWidth;
			cImageContainer.width = photoContainerWidth;
		}
		return cImageContainer;
	}
	@Override
	public void setPlayState(int state, int currentTime, String noteId) {
		// Records the playing note. Play stores the position, pause only the state, and stop
		// clears the id, state and position.
		this.notePlayingId = noteId;
		if (state == ARG_STATE_AUDIO_PLAY) {
			this.playState = state;
			this.playCurrentTime = currentTime;
		} else if (state == ARG_STATE_AUDIO_PAUSE) {
			this.playState = state;
		} else if (state == ARG_STATE_AUDIO_STOP) {
			this.notePlayingId = null;
			this.playState = 0;
			this.playCurrentTime = 0;

		}
		
	}

	@Override
	public void notfiyRefrsh() {
	}
	
	/**
	 * View holder shared by all three tab adapters; the lookups run once per inflated row and are
	 * kept in the row's tag.
	 */
	public class ItemHolder {
        public final ImageView userIcon;
        public final ImageView userCover;
        public final TextView userName;
        public final TextView itemTime;
        public final TextView itemText;
        public ItemHolder(View galleryItem) {
            userIcon = (ImageView) galleryItem.findViewById(R.id.tab_list_user_icon);
            userCover = (ImageView) galleryItem.findViewById(R.id.tab_list_user_cover);
            userName = (TextView) galleryItem.findViewById(R.id.tab_list_user_name);
            itemTime = (TextView) galleryItem.findViewById(R.id.tab_list_item_time);
            itemText = (TextView) galleryItem.findViewById(R.id.item_text_content);
        }
    }
	@SuppressLint("NewApi")
	private class CommentsItemAdapter extends BaseAdapter {
		private List<Comment> mCommentsList;
		private int selectedPosition;

		public CommentsItemAdapter(List<Comment> comments) {
			mCommentsList = comments;
		}

		public int getCount() {
			return mCommentsList != null ? mCommentsList.size() : 0;
		}
		
		public Object getItem(int position) {
			// Out-of-range positions return null instead of throwing; onCommentItemClicked checks
			// for that.
			return (mCommentsList != null && mCommentsList.size() > position) ? mCommentsList
					.get(position)
					: null;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LogUtils.e("GetView -- mCommentsList的长度： " + mCommentsList.size());
			View itemView;
			ItemHolder itemHolder;
			if (convertView == null) {
				LayoutInflater mInflater = mActivity.getLayoutInflater();
				itemView= mInflater.inflate(R.layout.notedetails_tab_list_comment_item, parent, false);
				assert itemView != null;
				itemHolder = new ItemHolder(itemView);
				itemView.setTag(itemHolder);
			} else {
				itemView = convertView;
				itemHolder = (ItemHolder) convertView.getTag();
			}
			Comment comment = mCommentsList.get(position);
			// Placeholder rows with a null userId, such as the one insertShowMoreComment adds, get
			// no data bound.
			if(comment!= null && comment.userId != null){
				User user = UserDao.getUserByID(comment.userId);
				ImageLoader.loadUserIcon(itemHolder.userIcon, mActivity, user);
				
				
				if (user != null) {
				if (user.who == 11) {
					itemHolder.userCover
							.setBackgroundResource(R.drawable.icon_user_pict_cover_master_s);
				} else if (noteUser.who == 12) {
					itemHolder.userCover
							.setBackgroundResource(R.drawable.icon_user_pict_cover_admin_l);
				} else if (noteUser.who == 9) {
					itemHolder.userCover
							.setBackgroundResource(R.drawable.icon_user_pict_cover_nurse_l);
				} else if ( user.who == 1
						|| user.who == 2
						|| user.who == 0) {
					itemHolder.userCover
							.setBackgroundResource(R.drawable.icon_user_pict_cover_parent_s);
				} else if (user.who == 10) {
					itemHolder.userCover
							.setBackgroundResource(R.drawable.icon_user_pict_cover_teacher_s);
				}
				}
				// A reply row reads author, reply label, target, with the label in blue. Example:
				// author memo "Ann" and a two-character label color characters 3 to 5.
				if(comment.replyUserId!=null&&comment.replyUserId.length()>0){
				User reply = UserDao.getUserByID(comment.replyUserId);
				if(user!=null && reply!=null){
					StringBuilder userName = new StringBuilder();
					userName.append(user.getMemoName());
					userName.append(mActivity.getResources().getString(R.string.comment_reply));
					userName.append(reply.getMemoName());
					SpannableString name = EmotionManager.buildExpression(userName, itemHolder.userName.getTextSize());
					SpannableStringBuilder style = new SpannableStringBuilder(name);
					itemHolder.userName.setMovementMethod(LinkMovementMethod.getInstance());
					int end = user.getMemoName().length()+mActivity.getResources().getString(R.string.comment_reply).length();

					style.setSpan(new ForegroundColorSpan(res.getColor(R.color.main_blue)), user.getMemoName().length(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					itemHolder.userName.setText(style);
					// LinkMovementMethod makes the text view focusable, and a focusable child
					// takes item clicks away from the ListView, so focus is switched off again.
					itemHolder.userName.setFocusable(false);
				}else if(user!=null){
					itemHolder.userName.setText(user.getMemoName());
				}
				}else if(user!=null){
					itemHolder.userName.setText(user.getMemoName());
				}
				itemHolder.itemTime.setText(DateUtil
						.timeString(mCommentsList.get(position).createAt));
				itemHolder.itemText
						.setText(mCommentsList.get(position).text);
			}
			return itemView;
		}
	}

	@SuppressLint("NewApi")
	private class VisitsItemAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return visits.size();
		}

		@Override
		public Object getItem(int position) {
			return visits.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView;
			ItemHolder itemHolder;
			if (convertView == null) {
				itemView = mActivity.getLayoutInflater().inflate(
						R.layout.notedetails_tab_list_item, parent, false);
				assert itemView != null;
				itemHolder = new ItemHolder(itemView);
				itemView.setTag(itemHolder);
			} else {
				itemView = convertView;
				itemHolder = (ItemHolder) convertView.getTag();
			}
			Note.Visit visit =  visits.get(position);
			User user = UserDao.getUserByID(visit.visitorId);
			// A visitor missing from UserDao gets the default icon and empty text.
			if (user == null) {
				itemHolder.userIcon.setImageResource(R.drawable.user_icon_default_male);
				itemHolder.userName.setText("");
				itemHolder.itemTime.setText("");
				return itemView;
			}
			// Gender 1 uses the female placeholder while the icon loads; every other value uses
			// the male one.
			if (user != null && user.gender == 1) {
				ImageLoader.load(DownloadedImageManager.getInstance(),
						user.icon, ImageProtocol.Shrink.THUMBNAIL, itemHolder.userIcon,
						mActivity, R.drawable.user_icon_default_female);
			}else if(user.gender == 2){
				ImageLoader.load(DownloadedImageManager.getInstance(),
						user.icon, ImageProtocol.Shrink.THUMBNAIL, itemHolder.userIcon,
						mActivity, R.drawable.user_icon_default_male);
			}else{
				ImageLoader.load(DownloadedImageManager.getInstance(),
						user.icon, ImageProtocol.Shrink.THUMBNAIL, itemHolder.userIcon,
						mActivity, R.drawable.user_icon_default_male);
			}
			
			if (user.who == 11) {
				itemHolder.userCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_master_s);
			} else if (user.who == 1
					|| user.who == 2
					|| user.who == 0) {
				itemHolder.userCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_parent_s);
			} else if (user.who == 10) {
				itemHolder.userCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_teacher_s);
			} else if (user.who == 12) {
				itemHolder.userCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_admin_l);
			} else if (user.who == 9) {
				itemHolder.userCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_nurse_l);
			}

			itemHolder.userName
					.setText(user.name);
			// The time is set only when the visit has one; the current user's own entry added in
			// updateNoteInfo has none.
			if(visit.useTime != null){
				itemHolder.itemTime
				.setText(DateUtil.timeString(visit.useTime));
			}
			return itemView;

		
		}
		
	}
	@SuppressLint("NewApi")
	private class EmotionItemAdapter extends BaseAdapter{
		private List<Note.Emotion> mEmotionList;
		public EmotionItemAdapter(List<Note.Emotion> emotions){
			this.mEmotionList = emotions;
		}
		@Override
		public int getCount() {
			return mEmotionList.size();
		}

		@Override
		public Object getItem(int position) {
			return mEmotionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView;
			ItemHolder itemHolder;
			if (convertView == null) {
				itemView = mActivity.getLayoutInflater().inflate(
						R.layout.notedetails_tab_list_item, parent, false);
				assert itemView != null;
				itemHolder = new ItemHolder(itemView);
				itemView.setTag(itemHolder);
			} else {
				itemView = convertView;
				itemHolder = (ItemHolder) convertView.getTag();
			}
			
			Note.Emotion em = (Note.Emotion) getItem(position);
			User user = UserDao.getUserByID(em.userId);
			if (user == null) {
				itemHolder.userIcon.setImageResource(R.drawable.user_icon_default_male);
				itemHolder.userName.setText("");
				itemHolder.itemTime.setText(DateUtil.timeString(em.clickTime));
				return itemView;
			}
			final int icon;
			if (user != null && user.gender == 1) {
				icon = R.drawable.user_icon_default_female;
			}else{
				icon = R.drawable.user_icon_default_male;
			}
			ImageLoader.load(DownloadedImageManager.getInstance(),
					user.icon, ImageProtocol.Shrink.THUMBNAIL, itemHolder.userIcon,
					mActivity, icon);
			
			if (user.who == 11) {
				itemHolder.userCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_master_s);
			} else if (user.who == 1
					|| user.who == 2
					|| user.who == 0) {
				itemHolder.userCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_parent_s);
			} else if (user.who == 10) {
				itemHolder.userCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_teacher_s);
			} else if (user.who == 12) {
				itemHolder.userCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_admin_l);
			} else if (user.who == 9) {
				itemHolder.userCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_nurse_l);
			}
			itemHolder.userName.setText(user.name);
			itemHolder.itemTime.setText(DateUtil.timeString(em.clickTime));
			return itemView;
		}
	}

	
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			 // Keeps the parent from taking over touches while the page moves.
			 mPager.getParent().requestDisallowInterceptTouchEvent(true);
		}

		/**
		 * Highlights the header of the selected page and resets the other two to white.
		 */
		public void onPageSelected(int arg0) {
			if(arg0 == EMOTIONS_PAGE){
				mNiceReTab.setBackgroundResource(R.drawable.bg_text_tab);
				mVisitsReTab.setBackgroundResource(R.color.white);
				mCommentReTab.setBackgroundResource(R.color.white);
			}else if (arg0 == BROWSWS_PAGE) {
				mNiceReTab.setBackgroundResource(R.color.white);
				mVisitsReTab.setBackgroundResource(R.drawable.bg_text_tab);
				mCommentReTab.setBackgroundResource(R.color.white);
					

			} else if (arg0 == COMMENTS_PAGE) {

				mNiceReTab.setBackgroundResource(R.color.white);
				mVisitsReTab.setBackgroundResource(R.color.white);
				mCommentReTab.setBackgroundResource(R.drawable.bg_text_tab);

			}

		}

	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		/**
		 * Moves the pager and highlights the header directly, the same result onPageSelected gives
		 * when the page changes.
		 */
		public void onClick(View v) {
			mPager.setCurrentItem(index);
			if(index == EMOTIONS_PAGE){
				mNiceReTab.setBackgroundResource(R.drawable.bg_text_tab);
				mVisitsReTab.setBackgroundResource(R.color.white);
				mCommentReTab.setBackgroundResource(R.color.white);
			}else if (index == BROWSWS_PAGE) {
				mNiceReTab.setBackgroundResource(R.color.white);
				mVisitsReTab.setBackgroundResource(R.drawable.bg_text_tab);
				mCommentReTab.setBackgroundResource(R.color.white);
					

			} else if (index == COMMENTS_PAGE) {

				mNiceReTab.setBackgroundResource(R.color.white);
				mVisitsReTab.setBackgroundResource(R.color.white);
				mCommentReTab.setBackgroundResource(R.drawable.bg_text_tab);

			}
		}

	}
	private class NoteUpdatedBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			NotesUpdaterNotification notification = intent.getParcelableExtra("notification");
			// Acts only when bit value 8 is set in updateFlags. The first item whose old combined
			// id carries this note's id moves the screen to that item's new id through setNoteId.
			if((notification.updateFlags & 8) != 0)
			{
				for(NotesUpdaterNotificationItem item: notification.items)
				{
					if(item.oldCombinId != null)
					{
						String id = MiscUtils.idFromCombinId(item.oldCombinId);
						if(id != null && id.equals(noteId))
						{
							String newId = MiscUtils.idFromCombinId(item.combinId);
							setNoteId(newId);
							break;
						}
					}
				}
			}
		}
	}
	private class InputTextChangeWatcher implements TextWatcher{

		private static final int MAX_LINE_COUNT = 3;
		private int prevLineCount = 1;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			final int cur = editText.getLineCount();
			// Reacts only when the line count changes while it is at most three. Going from 1 to 2
			// lines records 2, while growing from 3 to 4 records nothing.
			boolean needSetOverlayLayout = cur <= MAX_LINE_COUNT && cur != prevLineCount;
			if(needSetOverlayLayout){
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
					}
				}, 500);
				prevLineCount = cur;
			}
		}
	}
	
	
}
