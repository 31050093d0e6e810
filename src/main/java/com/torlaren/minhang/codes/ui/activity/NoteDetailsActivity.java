/*
 * Shows one note in full: its sender, text or voice row, photo grid, and a three-page pager of
 * visitors, emotions and comments. onCreate reads the note id and flags from the intent extras and
 * loads the note from NoteDao. It then builds each view group in a fixed order and calls bindNote
 * to fill the pager pages. bindNote runs again whenever broadcasts or callbacks bring a newer copy
 * of the note. Three broadcast receivers are registered on the success path and released in
 * onDestroy. Any change made here sets `edited`, and onBackPressed then broadcasts the note's
 * combined id so other lists can refresh it.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.NormalPullView;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.expression.ExpressionListener;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.Tool.util.DialogHelper;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.Tool.util.NotesUpdaterConfig;
import com.torlaren.minhang.Tool.util.PicInfo;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.Tool.util.URLSpanUtil;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.NoteListRequest;
import com.torlaren.minhang.codes.request.NoteRequest;
import com.torlaren.minhang.codes.request.NoteSyncRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;
import com.torlaren.minhang.codes.ui.adapter.NoteCommentAdapter;
import com.torlaren.minhang.codes.ui.adapter.PhotoGridAdapter;
import com.torlaren.minhang.codes.ui.notelist.NoteTextBuilder;
import com.torlaren.minhang.codes.ui.widget.AudioPlayerView;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ActivityDao;
import com.torlaren.minhang.database.dao.CommentDao;
import com.torlaren.minhang.database.dao.FavoriteDao;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.ActivityEntity;
import com.torlaren.minhang.database.entity.Comment;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.Sharable;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;
import com.torlaren.minhang.modules.logger.LogUtils;
import com.torlaren.minhang.modules.maths.sort.SortUtil;
import com.jingchen.pulltorefreshandload.pullableview.PullableGridView;
import com.jingchen.pulltorefreshandload.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.noties.scrollable.ScrollableLayout;
import com.torlaren.minhang.Tool.util.NoteShareMenu;

public class NoteDetailsActivity extends BaseActivity implements
	MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaRecorder.OnInfoListener,ExpressionListener {

	/**
	 * Intent extra key for the starting pager page; onCreate copies it into tabIndex. It is built
	 * from HztApp.appContext when the class loads, so that context must exist before this class is
	 * first referenced.
	 */
	public static final String pageNumberKey = HztApp.appContext.getPackageName() + ".pagenumber";
	/**
	 * Intent extra key read into fromActivity.
	 */
	public static final String fromActivityKey = HztApp.appContext.getPackageName() + ".fromactivity";
	private static Object lock = new Object();
	/**
	 * Broadcast action that bodyReceiver is registered for in onCreate.
	 */
	public static String pushAction = HztApp.appContext.getPackageName() + ".push";

	private ScrollableLayout scrollLayout;
	/** The share menu of this note, built by NoteMoreClickListener. */
	NoteShareMenu dataCache;
	LinearLayout detailsContainer;
	LinearLayout headerContainer;

    public final int  modeOne = 1;

    public final int modeTwo = 2;

    public final int modeThree = 3;

    /**
     * Upper bound on the comment input length, checked in onExpressionSelected before an
     * expression is inserted.
     */
    private final int maxTextLength = 1700;
    private AudioPlayerView player;
	Note note = null;
	private boolean loaded = false;
	/**
	 * Set by computeImageLayout so the screen-based sizing runs once; after that contentWidth and
	 * the ImageUtil limits are reused.
	 */
	private Boolean imagesLaidOut = false;
	/**
	 * Working copy of note.visitors, which may also hold the current user; bindNote clears and
	 * rebuilds it on every call.
	 */
	private List<Note.Visit> visitors = new ArrayList<Note.Visit>();
	private List<Comment> comments = new ArrayList<Comment>();
	Account currentAccount = AccountDao.getCurrentAccount();
	/**
	 * Set through markEdited; when true, onBackPressed broadcasts that this note changed.
	 */
	private boolean edited = false;
	private boolean scrollDown = false;
	int pageNumber = 4;
	private Boolean isOwnNote = false;
	public HashMap<String, PicInfo> attachments = new HashMap<String, PicInfo>();

	private Handler handler = new Handler();
	private boolean busy = false;
	private boolean refreshing = false;
	boolean favorited = false;
	boolean pinned = false;
	private boolean autoScroll = true;


	private int pendingPageUnused = 0;
	/**
	 * Maps a user id to that user's emotion value. bindNote fills it, and a non-null entry for the
	 * current account makes both like controls use the selected drawable.
	 */
	Map<String, Integer> emotionsByUser = new HashMap<String, Integer>();
	/**
	 * Cleared and refilled by each bindNote; the emotion grid shows a prefix of this list.
	 */
	List<Note.Emotion> emotionsList = new ArrayList<Note.Emotion>();
	int loadCount = 0;
	int retryCount = 0;
	/**
	 * Selected page: 0 visitors, 1 emotions, 2 comments. This matches the order of pageViews and
	 * the indices given to NoteTabClickListener.
	 */
	int tabIndex = 0;
	int fromActivity = 0;
	

	// header view set
	private TextView titleText;
	private View backButton;
	private View menuButton;
	private ImageView headerIcon;

	// detail body view set
	private TextView nameText;
	private TextView timeText;
	private TextView operatorLabel;
	private TextView operatorNameText;
	private NoteReloadReceiver bodyReceiver;
	private RelativeLayout repostContainer;
	private TextView repostLabel;
	private RelativeLayout imageContainer;
	private GridView imageGrid;
	private TextView visitorsTabIcon;
	private TextView emotionsTabIcon;
	private TextView commentsTabIcon;
	ImageView likeIcon;
	private TextView likeLabel;
	private TextView commentLabel;
	private TextView shareLabel;

	// comment view
	private EditText commentInput;

	private TextView emotionCountText;
	private TextView visitCountText;
	private TextView commentCountText;
	private NoteIdReceiver noteChangeReceiver;

	private ImageView entryIcon;
	private ImageView entryIconAlt;

	private View visitorPage;
	private View emotionPage;
	private View commentPage;
	/**
	 * Holds visitorPage, emotionPage and commentPage in that order, so a pager position equals a
	 * tabIndex value.
	 */
	private List<View> pageViews;

	private GridView visitorGrid;
	private TextView teacherHint;
		
	/**
	 * Adapter for the emotion grid; bindNote replaces it each time it binds a note with emotions.
	 */
	private NoteVisitorAdapter emotionAdapter;
	/**
	 * Adapter for the visitor grid; bindNote replaces it on every call.
	 */
	private NoteVisitAdapter visitorAdapter;


	private ListView commentList;
	NoteCommentAdapter commentAdapter;
	private TextView emotionsIndicator;
	private TextView visitorsIndicator;
	private TextView commentsIndicator;

	ViewPager pager;
	NoteDetailsPagerAdapter pagerAdapter;
	RelativeLayout tabEmotions;
	
	private TextView emptyVisitorText;
	private TextView emptyCommentText;
	private TextView emptyEmotionText;
	
	
	Button likeButton;

	private Button commentButton;
	private RelativeLayout commentEntry;
	
	RelativeLayout tabVisitors;
	RelativeLayout tabComments;

	private RelativeLayout commentRow;
	private RelativeLayout shareRow;
	private GridView emotionGrid;

	private NoteUpdateReceiver refreshReceiver;

	private Resources resources;
	private boolean replyPending;

	/**
	 * Holds a commenter's id only for the span of replyToComment, while the reply intent is built.
	 */
	String replyToUserId;
	
	/**
	 * Set by setReplyTarget, together with replyTarget and replyIndex: 1 or 2 when a target is
	 * set, 0 after it is cleared.
	 */
	private int replyType;
	String replyTarget;
	private int replyIndex;
	String noteId;
	int senderOrgType;
	String avatarUrl;
	int avatarSize;
	private User author;
	/**
	 * Stored by loadNoteAt just before NoteDetailsFavTask starts.
	 */
	long targetTime;
	private boolean flagged;

	/**
	 * Width in pixels that computeImageLayout leaves for the photo grid; computeGridSize splits it
	 * into cells.
	 */
	private int contentWidth;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_activity);
		// Setup is skipped entirely when setContentFailed is set.
		if(!setContentFailed){
			Bundle extras = getIntent().getExtras();
			// With no extras there is no note id, so the activity closes.
			if(extras != null){
				noteId = extras.getString("com.torlaren.minhang.jia.noteid");
				flagged = extras.getBoolean("com.torlaren.minhang.jia.flag");
				scrollDown = extras.getBoolean("com.torlaren.minhang.jia.scroll_down");
				tabIndex = extras.getInt(pageNumberKey);
				fromActivity = extras.getInt(fromActivityKey);
				// Called after tabIndex is read from the extras, so an activity id of a known type
				// overrides the requested page.
				applyActivityType(extras.getString("activityid"));
				resources = HztApp.appContext.getResources();
				RelativeLayout globalFrame = (RelativeLayout) findViewById(R.id.report_global_scroll_frame);
				bodyReceiver = new NoteReloadReceiver(this);
				IntentFilter pushFilter = new IntentFilter(pushAction);
				// bodyReceiver is registered before the note is loaded. If the note turns out to
				// be missing, it stays registered until onDestroy removes it.
				this.registerReceiver(bodyReceiver, pushFilter);
				// Loads by the noteId field that was just read from the extras.
				note = loadNote();
				if (note == null) {
					// finish() does not return early; every later setup step sits in the else
					// branch, so none of them runs with a null note.
					finish();
				}else{
					// Calls equals on senderId, so the stored note is expected to carry a sender
					// id.
					if(note.senderId.equals(AccountDao.defaultId)){
						isOwnNote = true;
					}else{
						isOwnNote = false;
					}
					initHeader();
					bindHeaderClicks();
					Profile p = ProfileDao.getProfile();
					if (p != null && !p.hasChargeOf())
						favorited = FavoriteDao.isFavorite(note.id);
					else
						favorited = FavoriteDao.isFavorite(note.id);
					// Provisional value; setupSenderNames replaces author according to the note's
					// entry and operator.
					author = UserRepository.getUser(note.senderId);
					player = (AudioPlayerView) findViewById(R.id.list_filterable_note);
					detailsContainer = (LinearLayout) findViewById(R.id.child);
					scrollLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
					// detailsContainer is the view that can be dragged inside the scrollable
					// layout; the two delegates decide when inner content may scroll and react to
					// scroll changes.
					scrollLayout.setDraggableView(detailsContainer);
					scrollLayout
							.setCanScrollVerticallyDelegate(new NoteDetailsCanScrollListener(
									this));
					scrollLayout
							.setOnScrollChangedListener(new NoteDetailsScrollListener(this));
					headerContainer = (LinearLayout) findViewById(R.id.de_header_bg);
					// Order matters. setupContent finds entryIcon for updateEntryIcon. setupTabs,
					// setupPager and setupLists create the views bindNote writes to. bindNote
					// fills emotionsByUser, which setupActionButtons and setupLikeAndCommentButtons read
					// to pick the like icon.
					setupSenderInfo();
					setupContent();
					setupImages();
					setupTabs();
					setupPager();
					setupLists();
					bindNote(note);
					setupActionButtons();
					setupLikeAndCommentButtons();
					updateEntryIcon();
					noteChangeReceiver = new NoteIdReceiver(this);
					IntentFilter filter = new IntentFilter(
							"com.torlaren.minhang.jia.notedetail.refresh");
					registerReceiver(noteChangeReceiver, filter);
					refreshReceiver = new NoteUpdateReceiver(this);
					IntentFilter refreshFilter = new IntentFilter(
							NotesUpdaterConfig.notesUpdaterAction);
					// noteChangeReceiver and refreshReceiver are created only on this path, which
					// is why onDestroy checks each receiver for null.
					registerReceiver(refreshReceiver, refreshFilter);
				}
			}else{
				finish();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Positions are known only after layout, so the header's scroll range is reset when focus
		// changes. It is set to the top of detailsContainer, which lets the header scroll away
		// until the details reach the top.
		scrollLayout.setMaxScrollY(detailsContainer.getTop());
	}

	private void applyActivityType(String activityId) {
		// A null id or an unknown activity leaves tabIndex as the intent gave it.
		if (activityId == null)
			return;
		ActivityEntity activity = ActivityDao.getActivityById(activityId);
		if (activity == null)
			return;

		switch (activity.type) {
		// Activity type 1 opens the comments page and type 3 opens the emotions page. Other types
		// keep the page the intent asked for.
		case 1:
			tabIndex = 2;
			break;
		case 3:
			tabIndex = 1;
			break;
		default:
			break;
		}
	}

	/**
	 * 构建页头
	 */
	private void initHeader() {
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setTextColor(getResources().getColor(R.color.white));
		// Header text is white on the depression background colour. The add-student icon and the
		// more button are hidden on this screen.
		findViewById(R.id.header_title_layout).setBackgroundColor(getResources().getColor(R.color.depression));
		backButton = findViewById(R.id.back);
		ImageView imgAddStu = (ImageView)findViewById(R.id.addstudent_img);
		imgAddStu.setVisibility(View.GONE);
		TextView titleName = (TextView) findViewById(R.id.titleName);
		titleName.setTextColor(getResources().getColor(R.color.white));
		titleText.setText(getResources().getString(
				R.string.mc_cl_emotions));
		titleName.setText(getString(R.string.mc_cl_comefrom));
		backButton.setVisibility(View.VISIBLE);
		menuButton = findViewById(R.id.more_btn);
	    menuButton.setVisibility(View.GONE);
		// headerIcon is only looked up here; no method in this class writes to it.
		headerIcon = (ImageView) findViewById(R.id.user_status_icon);

	}

	private void bindHeaderClicks() {
		backButton.setOnClickListener(new NoteDetailsBackClickListener(this));
	}

	private void setupImages() {
		imageContainer = (RelativeLayout) findViewById(R.id.rl_container);
		imageGrid = (GridView) findViewById(R.id.photoCameraGrid);
		
	
		// Only ref types 2 and 10 lay out the photo grid. For every other type the grid and its
		// container keep the visibility the layout gives them.
		if (note.getRefType() == 2
				|| note.getRefType() == 10) {
			
			if (imagesLaidOut == false) {
				// Must come first, because it fills contentWidth and the ImageUtil sizes that
				// computeGridSize and computeImageSize read.
				computeImageLayout();
			}
			
				List<PicInfo> list = note.images;
				PagingState gs = new PagingState(NoteDetailsActivity.this);
				if (list != null) {
					gs = computeGridSize(list, contentWidth);
					// gs.length is the grid width and gs.offset its height. For example, four
					// pictures with contentWidth 1040 give (1040-10)*2/3 = 686 for both, a square
					// that fits two columns.
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							gs.length, gs.offset);
					imageGrid.setLayoutParams(layoutParams);
					imageGrid.setVisibility(View.VISIBLE);
				}
			
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(50, 50);
				param.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				imageContainer.setVisibility(View.VISIBLE);
			
			
				if (list != null) {
					imageGrid.setNumColumns(columnCount(list));
				}
				// A 10px gap goes between rows only when there are more than three pictures, since
				// fewer always fit on one row. A 10px gap goes between columns whenever there is
				// more than one picture.
				if (list != null && list.size() > 3)
					imageGrid.setVerticalSpacing(10);
				else
					imageGrid.setVerticalSpacing(0);
				if (list != null && list.size() > 1)
					imageGrid.setHorizontalSpacing(10);
				else
					imageGrid.setHorizontalSpacing(0);
				
				if (list != null) {
					// The adapter gets the grid width to size its cells, plus whether the note is
					// ref type 10, whether it is a draft, and its HLS support flag.
					PhotoGridAdapter adapter = new PhotoGridAdapter(
							note.images, this, gs.length,
							note.getRefType() == 10, note
									.isDraft(), note.hlsSupported);
					Profile profile = ProfileDao.getProfile();
					// A caption holding the note id is attached only when the profile allows
					// deleting this note's pictures.
					if (profile != null && profile.canDeleteNotePicture(note))
						adapter.setCaption(note.id);
					imageGrid.setAdapter(adapter);
				} else {
					imageGrid.setAdapter(null);
				}
				imageContainer.setVisibility(View.VISIBLE);
			
			
		} 
	}

	private void updateEntryIcon() {
		// Starts from a known state: entryIcon shown and entryIconAlt hidden. An entry value with
		// no case keeps that state and whatever background entryIcon already had.
		entryIcon.setVisibility(View.VISIBLE);
		entryIconAlt.setVisibility(View.GONE);
		switch (note.entry) {
		// Entries 1, 2 and 7 hide the icon. Entries 3, 4, 5, 6, 10 and 11 show it with their own
		// drawable.
		case 1:
			entryIcon.setVisibility(View.GONE);
			entryIcon
					.setBackgroundResource(R.drawable.de_img_icon_xiaolao_blue);
			break;
		case 2:
			entryIconAlt.setVisibility(View.GONE);
			entryIcon.setVisibility(View.GONE);
			break;
		case 3:
			entryIcon.setVisibility(View.VISIBLE);
			entryIcon.setBackgroundResource(R.drawable.de_img_icon_personal);
			break;
		case 4:
			entryIcon.setVisibility(View.VISIBLE);
			entryIcon
					.setBackgroundResource(R.drawable.de_img_icon_recommand_blue);
			break;
		case 5:
			entryIcon.setVisibility(View.VISIBLE);
			entryIcon
					.setBackgroundResource(R.drawable.de_img_icon_notice_public);
			break;
		case 6:
			entryIcon.setVisibility(View.VISIBLE);
			entryIcon
					.setBackgroundResource(R.drawable.de_img_icon_mastergroup);
			break;
		case 7:
			entryIcon.setVisibility(View.GONE);
			break;
		case 10:
			entryIcon.setVisibility(View.VISIBLE);
			entryIcon.setBackgroundResource(R.drawable.de_img_icon_jiaoxiao);
			break;
		case 11:
			entryIcon.setVisibility(View.VISIBLE);
			entryIcon.setBackgroundResource(R.drawable.de_img_icon_chunyou);
			break;
		default:
			break;
		}
	}

	private void setupActionButtons() {

		commentRow = (RelativeLayout) findViewById(R.id.comment);
		commentEntry = (RelativeLayout)findViewById(R.id.rl_comment);
		shareRow = (RelativeLayout) findViewById(R.id.share_rl);
		likeIcon = (ImageView) findViewById(R.id.zan_img);
		likeLabel = (TextView) findViewById(R.id.zan_tv);
		commentLabel = (TextView) findViewById(R.id.comment_tv);

		shareLabel = (TextView) findViewById(R.id.share_tv);
		
		// The comment entry row appears only when the note allows comments.
		commentEntry.setVisibility((note != null && note.isCommentEnabled ? View.VISIBLE
				: View.GONE));
		commentEntry.setOnClickListener(new NoteCommentClickListener(this));
		
		// Reads emotionsByUser, so this gives the right icon only after bindNote has run.
		if(currentAccount != null && emotionsByUser.get(currentAccount.userid) != null){
			likeIcon.setBackgroundResource(R.drawable.note_item_operator_zan_sel);
		}else{
			likeIcon.setBackgroundResource(R.drawable.note_item_operator_zan_selector);
		}
		// The commentRow view receives NoteLikeClickListener, and shareRow receives
		// NoteMoreClickListener.
		commentRow.setOnClickListener(new NoteLikeClickListener(this));
		shareRow.setOnClickListener(new NoteMoreClickListener(this));
	}

	private void setupSenderInfo() {
		nameText = (TextView) findViewById(R.id.body_title1);
		timeText = (TextView) findViewById(R.id.body_title2);
		operatorLabel = (TextView) findViewById(R.id.operator_label);
		operatorNameText = (TextView) findViewById(R.id.body_title3);

		// Fills author, avatarUrl, avatarSize and senderOrgType, which the avatar and status icon
		// below depend on.
		setupSenderNames();

		ImageView photo = (ImageView) findViewById(R.id.body_icon1);
		// The size argument passed here is the value that setupSenderNames read through
		// UserRepository.getUserGender.
		ImageLoader.displayImage(photo, activity, avatarUrl, avatarSize, senderOrgType);
		ImageView statusIcon = (ImageView) findViewById(R.id.body_icon1_status);
		// Author type 1 takes its status icon from IconResolver, keyed by author.who. Type 2 shows
		// an organisation badge for orgType 1 or 3. Any other combination leaves the status icon
		// unset.
		if (author.type == 1)
			statusIcon.setBackgroundResource(IconResolver.getStatusIcon(author.who, 0, false));
		else if (author.type == 2){
			if(author.orgType == 1)
    			statusIcon.setBackgroundResource(R.drawable.note_item_org_postion_kindergarten_postion_selector);
    		else if(author.orgType == 3)
    			statusIcon.setBackgroundResource(R.drawable.note_item_org_postion_school_postion_selector);
		}

		timeText.setText(TimeFormatter.formatRelative(note
				.getRealCreateAtTime()));
	}

	public void showCommentOptions(int position) {
		Comment comment = (Comment) commentAdapter.getItem(position);
		// The option dialog opens only when a profile exists; otherwise a tap does nothing.
		if (ProfileDao.getProfile() != null) {
			List<Sharable> options = buildCommentOptions(position);
			// The listener receives the same option list and the tapped comment, so it can tell
			// which option was chosen.
			DialogHelper.showGridDialog(this, options,
					new CommentMenuListener(this, options, comment, position));
		}
	}

	private List<Sharable> buildCommentOptions(int position) {
		// Always returns one option. It is the delete entry when the comment's author is the
		// current account; otherwise it is the performance entry, whether or not the current user
		// is a teacher. A commenter missing from UserRepository falls through to the non-author
		// branches.
		List<Sharable> options = new ArrayList<Sharable>();
		String uid = ((Comment) commentAdapter.getItem(position)).userId;
		// currentAccount is dereferenced here, so this needs a signed-in account.
		User currentUser = UserRepository.getUser(currentAccount.userid);
		User otherUser = UserRepository.getUser(uid);
		Sharable t = null;
		boolean placeHoldered = false;
		if (otherUser != null && otherUser.id.equals(currentAccount.userid)) {

			Sharable delete = new Sharable();
			delete.mLabel = getString(R.string.mc_delete_this_mind);
			delete.mIcon = R.drawable.public_dialog_list_account_delete;

			t = delete;

		} else if (currentUser != null && currentUser.isTeacher()) {

			Sharable delete = new Sharable();
			delete.mLabel = getString(R.string.mc_the_student_record_his_scores);
			delete.mIcon = R.drawable.public_dialog_list_account_performance;

			t = delete;

		} else {

			Sharable picture = new Sharable();
			picture.mLabel = getString(R.string.mc_the_student_record_his_scores);
			picture.mIcon = R.drawable.public_dialog_list_account_performance;

			t = picture;
		}

		options.add(t);

		if (placeHoldered) {
			options.add(null);
		}

		return options;
	}

	
    private void setupSenderNames() {
        // Entry 1 hides the operator row. If there is an operator, the sender's name and avatar
        // are shown but author becomes the operator, which setupSenderInfo then uses for the
        // status icon.
        if( note.entry == 1 ){
        	operatorLabel.setVisibility(View.GONE);
			operatorNameText.setVisibility(View.GONE);
            // Both the null check and the empty-string check decide whether the note has an
            // operator.
            if(note.operator != null && !"".equals(note.operator)) {
            	// Dereferences the returned user without a null check, so the sender is expected
            	// to be in UserRepository.
            	User senderUser = UserRepository.getUser(note.senderId);
    			String n = senderUser.name;
    			nameText.setText(n);

    			avatarUrl = UserRepository.getUserIcon(note.senderId);
    			avatarSize = UserRepository.getUserGender(note.senderId);
    			senderOrgType = senderUser.orgType;
                author = UserRepository.getUser(note.operator);
            }
            else {
                author = UserRepository.getUser(note.senderId);
                nameText.setText(author.name);
                avatarUrl = UserRepository.getUserIcon(note.senderId);
    			avatarSize = UserRepository.getUserGender(note.senderId);
    			// With no operator on an entry 1 note, the org type is fixed at 1 rather than read
    			// from the sender.
    			senderOrgType = 1;
            }
        }
        else {
        	operatorLabel.setVisibility(View.VISIBLE);
			operatorNameText.setVisibility(View.VISIBLE);

            // Other entries with an operator show the operator as the main name and avatar, and
            // the sender's name in the operator row.
            if( note.operator != null && !"".equals(note.operator) ) {
                author = UserRepository.getUser(note.operator);
                String n = author.name;
                nameText.setText(n);
                avatarUrl = UserRepository.getUserIcon(note.operator);
                avatarSize = UserRepository.getUserGender(note.operator);

                
                User senderUser = UserRepository.getUser(note.senderId);
               
                operatorNameText.setText(senderUser.name);
                senderOrgType = author.orgType;
                
            }
            else {
                author = UserRepository.getUser(note.senderId);
                String n = author.name;
                nameText.setText(n);
               

                avatarUrl = UserRepository.getUserIcon(note.senderId);
    			avatarSize = UserRepository.getUserGender(note.senderId);
    			senderOrgType = author.orgType;
    			
                // When the author's who value is 0, 1 or 2, the operator row shows the full name
                // of the user at clsUserId. If that user is unknown, or who has any other value,
                // the row is hidden.
                if( author.who == 1 || author.who == 2 || author.who == 0 ) {
					User jobUser = UserRepository.getUser(author.clsUserId);
					if (jobUser != null) {
						String name = jobUser.getFullName();
						operatorNameText.setText(name);
					} else {
						operatorLabel.setVisibility(View.GONE);
						operatorNameText.setVisibility(View.GONE);
					}
				} else {
					operatorLabel.setVisibility(View.GONE);
					operatorNameText.setVisibility(View.GONE);
				}
                
              
            }
        }
    }
	private void setupContent() {

		repostContainer = (RelativeLayout) findViewById(R.id.id_7f0d054f);
		repostLabel = (TextView) findViewById(R.id.id_7f0d030a);
		TextView tv = (TextView) findViewById(R.id.body_content_holder);
		RelativeLayout radioRow = (RelativeLayout) findViewById(R.id.body_raw_radio);
		ImageView imageView = (ImageView) findViewById(R.id.body_item_play_background);
		ImageView iconView = (ImageView) findViewById(R.id.body_item_play_icon);
		TextView time = (TextView) findViewById(R.id.body_item_play_time);
		entryIcon = (ImageView) findViewById(R.id.body_entry_icon);
		entryIconAlt = (ImageView) findViewById(R.id.body_entry_icon_alt);

		findViewById(R.id.id_7f0d037f).setVisibility(View.VISIBLE);
		findViewById(R.id.id_7f0d0380).setVisibility(View.VISIBLE);

		String text = note.text;

		// First pass: the raw note text, with emoji and links. The builder text below replaces it
		// whenever the builder returns something non-empty.
		if (text != null && text.length() > 0) {
			EmojiUtils.setEmojiText(tv, text);
			URLSpanUtil.wrapUrls(tv);
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}

		if (note.repostId != null) {
			repostLabel.setVisibility(View.VISIBLE);
			repostContainer.setBackgroundResource(R.drawable.de_img_same);
		} else {
			repostLabel.setVisibility(View.GONE);
			repostContainer.setBackgroundResource(0);
		}

		// NoteTextBuilder produces the display text; styleSpans turns it into spans sized to the
		// text view's font size.
		NoteTextBuilder builder = new NoteTextBuilder(note, resources, null);
		String t = builder.buildText();

		if (t != null && t.length() > 0) {
			SpannableString tt = builder.styleSpans(t, tv.getTextSize());
			SpannableStringBuilder html = new SpannableStringBuilder(tt);
			tv.setVisibility(View.VISIBLE);

			// If the spans throw IndexOutOfBoundsException while the text is set, the plain
			// builder text is shown instead.
			try {
				tv.setText(html);
			} catch (IndexOutOfBoundsException e) {
				tv.setText(t);
			}
			URLSpanUtil.wrapUrls(tv);

			// For reposts the built text goes into repostLabel, and tv goes back to the reposter's
			// own note.text, hidden when that is empty.
			if (note.repostId != null) {

				try {
					repostLabel.setText(html);
				} catch (IndexOutOfBoundsException e) {
					repostLabel.setText(t);
				}

				URLSpanUtil.wrapUrls(repostLabel);

				if (note.text != null && note.text.length() > 0) {
					EmojiUtils.setEmojiText(tv, note.text);
					URLSpanUtil.wrapUrls(tv);
					tv.setVisibility(View.VISIBLE);
				} else
					tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);

				SpannableStringBuilder html1 = new SpannableStringBuilder(tt);
				try {
					tv.setText(html1);
				} catch (IndexOutOfBoundsException e) {
					tv.setText(t);
				}
				URLSpanUtil.wrapUrls(tv);
			}
		}
		// voice notes (ref type 17) or notes with a recording length show the player row
		if (note.getRefType() == 17 || note.len > 0) {
			// Voice notes hide the text view whatever the earlier steps showed, and show the
			// player row. The row is tagged with the note id.
			tv.setVisibility(View.GONE);
			radioRow.setVisibility(View.VISIBLE);
			imageView.setTag(note.id);
			iconView.clearAnimation();
			iconView.setImageDrawable(this.getResources().getDrawable(
					R.drawable.chat_voiceplay_icon_ok));
			// A length of at least 1 sets the bubble width from the length through ScreenUtils,
			// shows the length followed by a unit suffix, and wires playback. A voice note of ref
			// type 17 with length 0 shows the row without a click handler.
			if (note.len >= 1) {
				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				params.width = ScreenUtils.getVoiceBubbleWidth(this, note.len);
				imageView.setLayoutParams(params);
				time.setText(String.valueOf(note.len + "秒"));
				imageView.setOnClickListener(new VoicePlayClickListener(this,
						note.id, note.text, iconView));
			}
		} else {
			radioRow.setVisibility(View.GONE);
		}

	}

	public void setupLikeAndCommentButtons() {
		likeButton = (Button) findViewById(R.id.login_btn);
		commentButton = (Button) findViewById(R.id.register_btn);
		// Same check as setupActionButtons, applied to the second like control, so it too must run
		// after bindNote.
		if(currentAccount != null && emotionsByUser.get(currentAccount.userid) != null){
			likeButton.setBackgroundResource(R.drawable.note_item_operator_zan_sel);
		}else{
			likeButton.setBackgroundResource(R.drawable.note_item_operator_zan_selector);
		}
		commentButton.setOnClickListener(new NoteDetailsCommentClickListener(this));
		likeButton.setOnClickListener(new NoteDetailsLikeClickListener(this));
	}

	public void replyToComment(int position) {

		// Replies are refused when comments are disabled on the note, and the reply user is
		// cleared.
		if (!note.isCommentEnabled) {
			replyToUserId = null;
			return;
		}

		Comment comment = (Comment) commentAdapter.getItem(position);

		// Returns quietly for a missing comment or one whose canReply is false.
		if (comment == null || !comment.canReply()) {
			return;
		}
		replyToUserId = comment.userId;

		final User user = UserRepository.getUser(comment.userId);

		Intent intent = new Intent(NoteDetailsActivity.this, TimeLineCommentActivity.class);
		intent.putExtra("noteId", noteId);
		intent.putExtra("replyUserId", replyToUserId);
		startActivity(intent);
		// The id has already been copied into the intent, so the field is cleared at once.
		// replyPending records that a reply screen was opened.
		replyToUserId = null;
		replyPending = true;
		
	}

	@Override
	protected void onDestroy() {

		 // Each receiver is unregistered only if it was created. bodyReceiver exists even when the
		 // note failed to load; the other two exist only after a full setup.
		 if(bodyReceiver != null){
			NoteDetailsActivity.this.unregisterReceiver(bodyReceiver);
		 }
		 if(noteChangeReceiver != null){
			NoteDetailsActivity.this.unregisterReceiver(noteChangeReceiver);
		 }
		 if(refreshReceiver != null){
			NoteDetailsActivity.this.unregisterReceiver(refreshReceiver);
		 }

			super.onDestroy();
	}

	private int columnCount(List<PicInfo> list) {
		// One picture takes one column. Two or four pictures take two columns, giving a 1x2 row or
		// a 2x2 square. Every other count, including zero, takes three.
		switch (list.size()) {
		case 1:
			return 1;
		case 2:
		case 4:
			return 2;
		default:
			return 3;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Enter is consumed and inserts a line break into the comment input rather than reaching
		// the default key handling.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			insertLineBreak(commentInput);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	final void markEdited() {
		edited = true;
	}

	private boolean containsVisitor(List<Note.Visit> list, String id) {
		// Scans the whole list with no early exit and returns true if any visitor id matches. Each
		// visitorId must be non-null, because equals is called on it.
		boolean hasIt = false;
		for (Note.Visit v : list) {
			hasIt |= v.visitorId.equals(id);
		}
		return hasIt;
	}

	void bindNote(Note note) {

		if (note != null) {
			visitors.clear();
			if (note.visitors != null)
				visitors.addAll(note.visitors);
			// A current user who is not yet a visitor is added both to the local list and to
			// note.visitors, creating that list if needed. The note is marked edited, and
			// NoteDetailsListTask starts for this note id under trackThread.
			if (currentAccount != null
					&& !containsVisitor(visitors, currentAccount.userid)) {

				Note.Visit visitor = new Note.Visit();
				visitor.visitorId = currentAccount.userid;
				visitor.useTime = Calendar.getInstance();
				visitor.useTime.setTimeInMillis(System.currentTimeMillis());
				visitors.add(visitor);
				if (note.visitors != null)
					note.visitors.add(visitor);
				else {
					note.visitors = new ArrayList<Note.Visit>();
					note.visitors.add(visitor);
				}

				markEdited();

				List<String> list = new ArrayList<String>();
				list.add(note.id);
				trackThread(TaskUtils.start(new NoteDetailsListTask(this, list),
						new NoteDetailsRefreshCallback(this)));
			}

			visitCountText.setText("" + visitors.size());
			// The grid shows at most three rows. For example, a 1080px screen with 70dp equal to
			// 210px gives 5 columns and a limit of 15: 20 visitors show the first 15 with more
			// set, 14 show all with more cleared, and exactly 15 also set more.
			int c = computeColumns(this);
			visitorGrid.setNumColumns(c);
			boolean more = true;

			List<Note.Visit> list;
			int limit = c * 3;
			if (visitors.size() < limit) {
				list = visitors;
				more = false;
			} else {
				// subList is a view backed by visitors, not a copy; the adapter reads through it
				// until the next bindNote rebuilds the list.
				list = visitors.subList(0, limit);
			}

			visitCountText.setText("" + visitors.size());
			visitorAdapter = new NoteVisitAdapter(this, list, more);
			visitorGrid.setAdapter(visitorAdapter);

			emotionsList.clear();

			if (note.emotions != null && note.emotions.size() > 0) {
				for (Note.Emotion emotion : (List<Note.Emotion>) note.emotions) {

					// Later entries for the same user overwrite earlier ones in emotionsByUser.
					// Entries from an earlier binding are not removed here.
					emotionsByUser.put(emotion.userId, emotion.emotion);
					emotionsList.add(emotion);
					
				}

				emotionCountText.setText("" + emotionsList.size());

				int k = computeColumns(this);
				emotionGrid.setNumColumns(k);
				boolean moreEmotions = true;

				List<Note.Emotion> shownEmotions;
				// Uses the same three-row limit as the visitor grid, so a count equal to the limit
				// still sets moreEmotions.
				int emotionLimit = k * 3;
				if (emotionsList.size() < emotionLimit) {
					shownEmotions = emotionsList;
					moreEmotions = false;
				} else {
					shownEmotions = emotionsList.subList(0, emotionLimit);
				}

				emotionAdapter = new NoteVisitorAdapter(this, shownEmotions, moreEmotions);
				emotionGrid.setAdapter(emotionAdapter);
				emotionGrid.setVisibility(View.VISIBLE);
				emptyEmotionText.setVisibility(View.GONE);
				emotionPage.findViewById(R.id.list_filterable_content).setVisibility(View.VISIBLE);
				emotionPage.findViewById(R.id.details_vlist_more).setVisibility(View.GONE);
			} else {
				emotionCountText.setText("" + 0);
				emotionGrid.setVisibility(View.GONE);
				emptyEmotionText.setVisibility(View.VISIBLE);
				emotionPage.findViewById(R.id.list_filterable_content).setVisibility(View.GONE);
				emotionPage.findViewById(R.id.details_vlist_more).setVisibility(View.GONE);
			}

			if(comments != null){
			   comments.clear();
			}
			// The cleared list is replaced by a fresh list from CommentDao; a null or empty result
			// shows the empty text instead of the list.
			comments = CommentDao.listComments(note.id);
			if (comments != null && comments.size() > 0) {

				
				// Sorted on the createAt field before it reaches the adapter.
				SortUtil.fsortDrop(Comment.class, comments, "createAt");
				// The tab count comes from note.commentCount, not from the number of comments
				// stored locally.
				commentCountText.setText("" + note.commentCount);
				commentList.setVisibility(View.VISIBLE);
				emptyCommentText.setVisibility(View.GONE);
				commentAdapter.setComments(comments,false);
				commentAdapter.notifyDataSetChanged();
			} else {
				commentCountText.setText("" + 0);
				commentList.setVisibility(View.GONE);
				emptyCommentText.setVisibility(View.VISIBLE);
			}
		}
	}

	public int computeColumns(BaseActivity activity) {
		// Integer division of the screen width by 70dp in pixels; for example 1080 / 210 gives 5
		// columns.
		int columns = ScreenUtils.getScreenWidth(activity)
				/ ScreenUtils.dipToPx(activity, 70.0F);
		LogUtils.e(columns);
		return columns;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so push notifications for this note id are handled each time the
		// screen returns.
		markPushHandled();

	}

	public void markPushHandled() {
		NotificationHelper.handlePushAction(1, noteId);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops both the in-page player and the shared HztApp.helper, so no audio keeps playing
		// once the screen is paused.
		player.stop();
		if (HztApp.helper.isPlaying()) {
			HztApp.helper.stop();
		}
	}

	@Override
	public void onBackPressed() {
		// Only the back key sends this broadcast. The id joins the note's creation time in
		// milliseconds with its id, so note lists can find and refresh the entry.
		if (edited && note != null) {
			NotesUpdater.broadcastUpdated(
					CombinIdUtil.buildCombinId(note.createAt.getTimeInMillis(),
							note.id), this);
		}
		super.onBackPressed();
	}

	void submitNoteAction(boolean forceSync) {

		// Builds a request for this single note id; forceSync is passed as the third flag.
		Set<String> ids = new HashSet<String>();
		ids.add(noteId);
		NoteListRequest request = new NoteListRequest(ids, true, forceSync,
				false);
		request.execute();
	}

	public void updateNote(boolean forceSync) {

		// Drafts exist only locally, so they are never synced.
		if (note.isDraft()) {
			return;
		}

		// forceSync runs NoteDetailsDeleteTask through requestNoteRefresh; otherwise
		// NoteDetailsEmotionTask runs through requestNoteUpdate. Both are tracked with
		// trackThread. Their noteId arguments are not read; the tasks receive only this activity.
		if (forceSync) {
			requestNoteRefresh(noteId);
		} else {
			requestNoteUpdate(noteId);
		}
	}

	void requestNoteUpdate(String noteId) {
		NoteDetailsEmotionTask task = new NoteDetailsEmotionTask(this);
		trackThread(TaskUtils.start(task, new NoteDetailsCreateCallback(this)));
	}

	void requestNoteRefresh(String noteId) {

		NoteDetailsDeleteTask task = new NoteDetailsDeleteTask(this);
		trackThread(TaskUtils.start(task, new NoteDetailsDeleteCallback(this)));
	}

	@Override
	public void onExpressionSelected(String key, int index, int type) {
		StringBuffer sb = new StringBuffer(commentInput.getText().toString());
		int textLength = sb.length();
		String add = null;
		// A null or empty key inserts nothing.
		if (key == null || key.length() < 1) {
			return;
		}
		// type 5 keys carry a hex code point after a two-character prefix
		if (type == 5) {

			// Skips the two-character prefix and parses the rest as hexadecimal. For example
			// "0x41" gives 65, which becomes "A". A key that is not hex throws
			// NumberFormatException.
			int code = Integer.parseInt(key.substring(2, key.length()), 16);
			int[] codePoints = new int[1];
			codePoints[0] = code;
			add = new String(codePoints, 0, 1);

		} else {

			add = key;
		}
		// Rejects the whole insertion if it would go past 1700 characters. For example, 1699
		// existing characters plus a 2-char surrogate pair gives 1701, so nothing is inserted.
		if ((textLength + add.length()) > maxTextLength) {
			return;
		}
		// The text is inserted at the selection end, and the cursor is then placed just after it.
		int cursor = commentInput.getSelectionEnd();
		sb.insert(cursor, add);
		commentInput.setText(sb);
		commentInput.setSelection(add.length() + cursor);

	}

	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) (getSystemService(Context.INPUT_METHOD_SERVICE));

		if (imm != null) {
			imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	@Override
	public void onVisibilityChanged(boolean shown) {
		// Shows the keyboard on every visibility change, whatever the value of shown.
		showKeyboard();
	}

	void loadNoteAt(long time) {
		// targetTime must be set before the task starts, because NoteDetailsFavTask receives only
		// this activity.
		targetTime = time;
		trackThread(TaskUtils.start(new NoteDetailsFavTask(this), new NoteDetailsFavCallback(this)));
	}


	private void onNoteReceived(String noteId) {

		Note n = loadNote();

		// A null result leaves the current note and noteId as they were.
		if (n != null) {
			note = n;
			this.noteId = noteId;
			bindNote(note);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtils.e("onError", "onError!!!!!!!!!");
		// Returning false means MediaPlayer goes on to call onCompletion after the error.
		return false;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
	}

	private void onNoteChanged() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Canceled or failed results are ignored.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {

		case 10:
			// Request 10 reloads straight from NoteDao, without the repost conversion that
			// loadNote applies.
			note = NoteDao.getNote(noteId);
			onNoteChanged();
			break;

		default:
			break;
		}
	}

	final Note loadNote() {
		// Reads the noteId field and converts a repost into a normal note through
		// Note.transRepostToNormalNote.
		return Note.transRepostToNormalNote(NoteDao.getNote(noteId));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The post item runs reportNote, which sends a delete request. Share, friend, plus and
		// timetable are consumed without any action. Unknown items go to the superclass.
		case R.id.post:
			reportNote();
			break;
		case R.id.favourite:
			toggleFavorite();
			break;
		case R.id.share:
		case R.id.friend:
		case R.id.plus:
		case R.id.timetable:
			break;
		default:
			return super.onContextItemSelected(item);
			
		}
		return true;
	}

	

	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		if (view.getId() == R.id.id_7f0d00a6) {

		}
	}

	private void toggleFavorite() {

		boolean isFav = FavoriteDao.isFavorite(this.note.id);

		// The cached flag must still match the database before a change is sent. For example, with
		// favorited true and the database true, the request asks for false and a loading dialog
		// shows. A mismatch shows a retry toast instead.
		if (this.favorited == isFav) {

			NoteSyncRequest txn = NoteSyncRequest.forKey(note.id,
					favorited ? false : true);

			TaskUtils.start(txn, new NoteDetailsLikeCallback(this));

			showLoading(getString(R.string.mc_the_favorite_deal_hint));
		} else {

			toast.show(
					getResources()
							.getString(R.string.mc_please_retry_operation),
					Toast.LENGTH_SHORT);
		}
	}

	private void reportNote() {

		// Sends a delete request for the note, and the callback handles the result while a
		// deleting message is shown.
		NoteRequest req = NoteRequest.createDelete(note.id);
		TaskUtils.start(req,
				new NoteDetailsSaveCallback(this));

		showLoading(getString(R.string.mc_deleting_this_item));

	}

	private void setupTabs() {

		tabVisitors = (RelativeLayout) findViewById(R.id.details_tab_availables);
		tabEmotions = (RelativeLayout) findViewById(R.id.details_tab_emotions);
		tabComments = (RelativeLayout) findViewById(R.id.details_tab_comments);
		emotionsIndicator = (TextView) findViewById(R.id.details_tab_emotions_unfocus_bg);
		emotionsTabIcon = (TextView) findViewById(R.id.details_tab_emotions_icon);
		emotionCountText = (TextView) findViewById(R.id.details_tab_emotion_count);
		visitorsTabIcon = (TextView) findViewById(R.id.details_tab_availables_icon);
		visitCountText = (TextView) findViewById(R.id.details_tab_availables_count);
		visitorsIndicator = (TextView) findViewById(R.id.details_tab_availables_unfocus_bg);
		commentsTabIcon = (TextView) findViewById(R.id.details_tab_comments_icon);
		commentCountText = (TextView) findViewById(R.id.details_tab_comment_count);
		commentsIndicator = (TextView) findViewById(R.id.details_tab_comment_unfocus_bg);

		// Tab listener indices follow pageViews order: visitors 0, emotions 1, comments 2.
		tabEmotions.setOnClickListener(new NoteTabClickListener(this, 1));
		tabVisitors.setOnClickListener(new NoteTabClickListener(this, 0));
		tabComments.setOnClickListener(new NoteTabClickListener(this, 2));

		updateTabStyle();
	}

	final void updateTabStyle() {

		// Shows the indicator only under the selected tab and colours that tab's count. A tabIndex
		// outside 0 to 2 changes nothing.
		switch (tabIndex) {
		case 0:
			emotionsIndicator.setVisibility(View.GONE);
			visitorsIndicator.setVisibility(View.VISIBLE);
			commentsIndicator.setVisibility(View.GONE);
			emotionCountText.setTextColor(getResources().getColor(
					R.color.de_img_works_name));
			commentCountText.setTextColor(getResources().getColor(
					R.color.de_img_works_name));
			visitCountText.setTextColor(getResources().getColor(
					R.color.de_works_comment));
			emotionsTabIcon.setBackgroundResource(R.drawable.de_note_tabi_ben);
			commentsTabIcon.setBackgroundResource(R.drawable.de_note_tabi_ply);
			visitorsTabIcon.setBackgroundResource(R.drawable.note_item_operator_zan_selector);
			break;
		case 1:
			emotionsIndicator.setVisibility(View.VISIBLE);
			visitorsIndicator.setVisibility(View.GONE);
			commentsIndicator.setVisibility(View.GONE);
			emotionCountText.setTextColor(getResources().getColor(
					R.color.de_img_works_number));
			commentCountText.setTextColor(getResources().getColor(
					R.color.de_img_works_name));
			visitCountText.setTextColor(getResources().getColor(
					R.color.de_img_works_name));
			emotionsTabIcon.setBackgroundResource(R.drawable.de_note_tabi_bel);
			commentsTabIcon.setBackgroundResource(R.drawable.de_note_tabi_ply);
			visitorsTabIcon
					.setBackgroundResource(R.drawable.de_img_icon_teacher);
			break;
		case 2:
			emotionsIndicator.setVisibility(View.GONE);
			visitorsIndicator.setVisibility(View.GONE);
			commentsIndicator.setVisibility(View.VISIBLE);
			emotionCountText.setTextColor(getResources().getColor(
					R.color.de_img_works_name));
			commentCountText.setTextColor(getResources().getColor(
					R.color.de_works_comment));
			visitCountText.setTextColor(getResources().getColor(
					R.color.de_img_works_name));
			emotionsTabIcon.setBackgroundResource(R.drawable.de_note_tabi_bel);
			commentsTabIcon.setBackgroundResource(R.drawable.de_note_tabi_ple);
			visitorsTabIcon.setBackgroundResource(R.drawable.note_item_operator_zan_selector);
			break;
		}
	}

	private void setupPager() {
		LayoutInflater layout = LayoutInflater.from(this);
		pager = (ViewPager) findViewById(R.id.details_tabs_viewpager);
		pageViews = new ArrayList<View>();
		// The visitor and emotion pages inflate the same layout, so their child views must be
		// found through each page view, not through the activity.
		visitorPage = layout.inflate(R.layout.layout_filterable_staic, null);
		pageViews.add(visitorPage);

		emotionPage = layout.inflate(R.layout.layout_filterable_staic, null);
		pageViews.add(emotionPage);

		commentPage = layout.inflate(
				R.layout.pull_to_refresh_filterable_dynamic, null);
		pageViews.add(commentPage);

		((NormalPullView) commentPage).setOnRefreshListener(new NoteRefreshListener(this));
		pagerAdapter = new NoteDetailsPagerAdapter(this, pageViews);

		pager.setAdapter(pagerAdapter);

		// The page is selected before the change listener is attached, so the initial selection
		// does not reach NoteDetailsPageChangeListener.
		pager.setCurrentItem(tabIndex);

		pager.setOnPageChangeListener(new NoteDetailsPageChangeListener(this));
		pager.setOnTouchListener(new NoteDetailsPagerTouchListener(this));

	}

	
	public void setupLists() {

		// init emotions list
		emotionGrid = (GridView) emotionPage
				.findViewById(R.id.list_filterable_view);
		// init visitors list
		visitorGrid = (GridView) visitorPage
				.findViewById(R.id.list_filterable_view);
		teacherHint = (TextView) visitorPage
				.findViewById(R.id.details_vlist_more);

		commentList = (ListView) commentPage
				.findViewById(R.id.list_filterable_view);
		((PullableGridView) emotionGrid).pullableConfig.disablePull();
		((PullableGridView) visitorGrid).pullableConfig.disablePull();
		((PullableListView) commentList).pullableConfig.disablePullDown();
		emptyEmotionText = (TextView) emotionPage
				.findViewById(R.id.list_filterable_inset);
		emptyVisitorText = (TextView) visitorPage
				.findViewById(R.id.list_filterable_inset);
		emptyCommentText = (TextView) commentPage
				.findViewById(R.id.list_filterable_inset);
		emptyEmotionText.setText(R.string.mc_send_you_first_comment_courage);
		emptyVisitorText.setText(R.string.mc_there_no_record_web_hunter_log_yet);
		emptyCommentText.setText(R.string.mc_there_no_comments_yet);

		// Bind adapters
		commentAdapter = new NoteCommentAdapter(this);
		commentList.setAdapter(commentAdapter);

		commentList
				.setOnItemClickListener(new NoteDetailsCommentItemClickListener(
						this));

		// Replaces the empty-comments text set a few lines above with a message that depends on
		// whether comments are enabled.
		emptyCommentText.setText(note.isCommentEnabled ? getResources()
				.getString(R.string.mc_there_no_comments_yet)
				: getResources().getString(R.string.mc_cl_no_comment));

		// ProfileDao.getProfile() is dereferenced directly, so a profile must exist here; the hint
		// shows only for teachers.
		teacherHint
				.setVisibility((ProfileDao.getProfile().isTeacher() ? View.VISIBLE
						: View.GONE));
		teacherHint.setOnClickListener(new NoteDetailsBrowseClickListener(this));
	}

	private void computeImageLayout() {

		int screenWidth = ScreenUtils.getScreenWidth(this);
		// The container's layout params are cast to MarginLayoutParams, so its parent must supply
		// margin params.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageContainer
				.getLayoutParams();
		int margin = 0;
		margin += lp.rightMargin;
		margin += lp.leftMargin;
		// Usable width is the screen width minus the container's left and right margins. For
		// example, 1080 - (20 + 20) = 1040.
		int allocatableWidth = (screenWidth - margin) * 1;

		// These are static ImageUtil fields, shared beyond this screen. A 1920px screen height
		// gives 576 as the long side of a single picture, and the width limit is 12px under the
		// usable width.
		ImageUtil.imageQuality = (ScreenUtils.getScreenHeight(this) * 3) / 10;
		ImageUtil.imageWidthLimit = allocatableWidth - 12;
		contentWidth = allocatableWidth;
		imagesLaidOut = true;

	}

	public PagingState computeImageSize(PicInfo meter) {

		PagingState result = new PagingState(this);
		// Scales the longer side to ImageUtil.imageQuality and the other side in proportion;
		// length is the width and offset the height. With 576, an 800x600 picture gives 576x432
		// and a 600x800 picture gives 432x576.
		if (meter.picWidth >= meter.picHeight) {

			result.length = ImageUtil.imageQuality;
			result.offset = (int) ((float) ((float) ImageUtil.imageQuality * 1 * meter.picHeight) / (float) meter.picWidth);

		} else if (meter.picWidth < meter.picHeight) {

			result.offset = ImageUtil.imageQuality;
			result.length = (int) ((float) ((float) ImageUtil.imageQuality * 1 * meter.picWidth) / (float) meter.picHeight);

		}

		return result;
	}

	private PagingState computeGridSize(List<PicInfo> list, int width) {

		// Sizes the whole grid from the picture count, using a 10px gap. For width 1040: two
		// pictures give 686x340, three give 1040x340, four give 686x686, five or six give
		// 1040x686, and seven or more give 1040x1040. One picture uses its own aspect ratio.
		int spaceSize = 10;
		PagingState gs = new PagingState(NoteDetailsActivity.this);
		switch (list.size()) {
		case 1:
			gs = computeImageSize(list.get(0));
			break;
		case 2:

			gs.offset = (width - 2 * spaceSize) / 3;
			gs.length = (width - spaceSize) * 2 / 3;
			break;
		case 3:
			gs.offset = (width - 2 * spaceSize) / 3;
			gs.length = width;
			break;
		case 4:
			gs.offset = (width - spaceSize) * 2 / 3;
			gs.length = (width - spaceSize) * 2 / 3;
			break;
		case 5:
			gs.offset = (width - spaceSize) * 2 / 3;
			gs.length = width;
			break;
		case 6:
			gs.offset = (width - spaceSize) * 2 / 3;
			gs.length = width;
			break;
		default:
			gs.offset = width;
			gs.length = width;
			break;

		}
		return gs;
	}

	// type 1 and 2 set the reply target, type 3 clears it
	public void setReplyTarget(int type, int index, String name) {
		// The name is always stored first. Type 2 keeps the previous replyIndex, type 3 clears
		// everything including the name, and any other type stores only the name.
		replyTarget = name;

		if (type == 1) {

			replyType = type;
			replyIndex = index;

		} else if (type == 2) {

			replyType = type;

		} else if (type == 3) {

			replyTarget = null;
			replyType = 0;
			replyIndex = 0;
		}
	}
	
	private void showCommentPage(final String refId) {
		note = NoteDao.getNote(refId);
		note = loadNote();
		// Enables pull-up on the comment list, rebinds, switches to the comments page and marks
		// the note edited, so going back broadcasts the change.
		finishCommentLoad(true);
		bindNote(note);
		pager.setCurrentItem(2);
		markEdited();
	}
	
	void finishCommentLoad(boolean noComment) {
		// true re-enables pull-up. false disables it and appends a placeholder comment through the
		// adapter.
		if (noComment) {
			((PullableListView) commentList).pullableConfig.enablePullUp();
		} else {
			((PullableListView) commentList).pullableConfig.disablePullUp();
			commentAdapter.addPlaceholderComment();
		}
	}
	
}
