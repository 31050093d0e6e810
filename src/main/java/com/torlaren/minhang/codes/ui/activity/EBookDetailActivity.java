/*
 * Shows one picture book's detail screen: cover, title, rating and type, plus comment, recording
 * and video sections, each with a total-count row that opens a full list. onCreate reads the book
 * id from the intent and, only when one is present, looks up views, attaches listeners and
 * registers three broadcast receivers; onDestroy unregisters them under the same condition. The
 * first onResume submits four asynchronous requests through addTask, and the package-visible bind
 * methods turn a PageResult or ElectronicBook into view state. A dirty flag paired with a pending
 * result field makes the next onResume bind that stored result.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.request.BookApiRequest;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.request.PageResult;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.activity.play_mv.PlayUserMvActivity;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.BookCommentInfo;
import com.torlaren.minhang.database.entity.EBookVideoEntity;
import com.torlaren.minhang.database.entity.ElectronicBook;
import com.torlaren.minhang.database.entity.FMRecordEntry;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.TabClassify;

import java.util.ArrayList;
import java.util.List;

public class EBookDetailActivity extends BaseActivity {
    /**
     * Static, so every instance of this activity shares them; loadBookDetail and loadRecordPreview
     * hold them only while building and submitting their request.
     */
    private static final Object commentLock = new Object();
    private static final Object recordLock = new Object();

    private static int PAGE_START = 1;
    private static int PAGE_SIZE = 10;
    static int REQUEST_CODE_COMMENT = 20011;
    static int REQUEST_CODE_RECORD = 20012;

    private TitleActionBar titleBar;

    private ImageView coverImage;
    private TextView titleText;
    private RatingBar ratingBar;
    private TextView descText;
    private TextView typeText;
    private RelativeLayout commentRow;
    private TextView commentCountText;
    private ImageView commentArrow;
    RelativeLayout commentPreviewSection;
    private RelativeLayout emptyCommentsRow;
    private RelativeLayout addCommentRow;

    private CommentAdapter commentAdapter;
    private ListView commentList;
    private RelativeLayout recordRow;
    private TextView recordCountText;
    private ImageView recordArrow;
    private LinearLayout audioSection;
    RelativeLayout recordsSection;
    private RelativeLayout mandarinRow;
    private ImageView mandarinCover;
    private ImageView mandarinIcon;
    private TextView mandarinLabel;
    private RelativeLayout shanghaineseRow;
    private ImageView shanghaineseCover;
    private ImageView shanghaineseIcon;
    private TextView shanghaineseLabel;
    private RelativeLayout addRecordButton;
    private RelativeLayout videoRow;
    private TextView videoCountText;
    private ImageView videoArrow;
    RelativeLayout mvSection;
    private RelativeLayout videoSection;
    private ImageView videoPlayButton;
    private ImageView videoPlayIcon;
    private RelativeLayout addVideoButton;

    /**
     * Each receiver holds this activity; they are registered in registerReceivers and unregistered
     * in onDestroy, both only when bookId is non-null, so the two conditions must stay in step.
     */
    private EBookDetailSyncReceiver editCommentReceiver = new EBookDetailSyncReceiver(this);
    private EBookDetailRefreshReceiver deleteCommentReceiver = new EBookDetailRefreshReceiver(this);
    private EBookDetailStateReceiver fmUpdateReceiver = new EBookDetailStateReceiver(this);

    // 绘本编号
    String bookId = null;

    //个人信息
    private Profile currentUser;
    // 当前用户评论
    private BookCommentInfo currentComment;
    // 当前用户录音
    FMRecordEntry userRecord = null;
    // 视频
    private EBookVideoEntity video;
    private String currentVideoId;

    /**
     * Searched by findClassifyTitle; while it is empty every book type shows the default type
     * string.
     */
    ArrayList<TabClassify> classifies = new ArrayList<>();
    /**
     * Read from the launching intent with default 0; any other value makes onBackPressed start the
     * book list before finishing.
     */
    private int entryType = 0;
    /**
     * Keeps the four loads in onResume to the first resume of this instance, not every return to
     * the screen.
     */
    private boolean firstResume = true;
    /**
     * When true at onResume it is cleared and pendingCommentResult is bound; while true,
     * loadCommentPreview leaves the preview section's visibility alone.
     */
    boolean commentsDirty = false;
    /**
     * Set from the player's isUpdate extra in onActivityResult; bindRecordResult clears it at its
     * start.
     */
    boolean recordsDirty = false;
    /**
     * Set by bindMandarinRecord and bindShanghaineseRecord: true when the user's own record has
     * non-empty audio for that language.
     */
    boolean mandarinAvailable = false;
    boolean shanghaineseAvailable = false;

    /**
     * Totals from the last bound PageResult; a value above 0 is what enables the matching count
     * row.
     */
    int commentCount = 0;
    int recordCount = 0;
    int videoCount = 0;

    /**
     * Every listener is built with this activity; countRowListener serves the three count rows and
     * actionButtonListener the two add buttons, so one handler receives clicks from several views.
     */
    AlignChangeListener titleBarListener = new EBookDetailViewsListener(this);

    View.OnClickListener countRowListener = new EBookDetailButtonClickListener(this);

    View.OnClickListener commentSectionListener = new EBookDetailFavoriteClickListener(this);

    View.OnClickListener recordSectionListener = new EBookDetailDownloadClickListener(this);

    View.OnClickListener videoPlayListener = new EBookDetailClickListener(this);

    View.OnClickListener actionButtonListener = new EBookDetailActionClickListener(this);

    /**
     * Results bound by onResume when the matching dirty flag is set; the bind methods cast them to
     * PageResult.
     */
    Object pendingCommentResult;
    Object pendingRecordResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_detail_layout);
        // Fetched first because bindLatestComment and bindRecordResult compare each result's owner
        // against this profile's id.
        currentUser = ProfileDao.getProfile();
        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null) {
            // openQrCode passes bookId on under the same key, and EBookQRCodeActivity reads it
            // back from there.
            this.bookId = intentBundle
                    .getString("com.torlaren.minhang.jia.String");
            // get entry type
            this.entryType = intentBundle.getInt(
                    "com.torlaren.minhang.jia.Int", 0);
        }

        // Without a book id nothing is looked up or registered, and onResume and onDestroy skip
        // their work on the same check.
        if (this.bookId != null) {
            setupTitleBar();
            initCoverViews();
            initCountRows();
            initCommentList();
            initRecordSection();
            initVideoSection();
            // Record action buttons
            addRecordButton = (RelativeLayout) findViewById(R.id.btn_add_record);
            addVideoButton = (RelativeLayout) findViewById(R.id.btn_add_video);
            // Must follow every lookup above, since it attaches listeners to all the views they
            // assign.
            bindClickListeners();
            registerReceivers();

        }
    }

    private void setupTitleBar() {
        titleBar = (TitleActionBar) findViewById(R.id.title_actionbar);
        titleBar.configure(1, getString(R.string.book_detail_title), -1, null, 0, null,
                R.drawable.icon_back_blue);
        titleBar.applyThemeColors();
        titleBar.setLeftBtnTextColor(R.color.green_04a666);
        // Title bar events go to titleBarListener, which holds this activity.
        titleBar.setTitleActionBarListener(this.titleBarListener);
    }

    private void initCoverViews() {
        this.coverImage = (ImageView) findViewById(R.id.cover_image);
        this.titleText = (TextView) findViewById(R.id.title_text);
        this.ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        this.descText = (TextView) findViewById(R.id.description);
        this.typeText = (TextView) findViewById(R.id.type);

    }

    /**
     * The comment and record rows are two copies of one item layout sharing child ids, so their
     * children are found inside each row's view; the video row has its own ids and is searched
     * from the activity root. All three start disabled with the arrow hidden until a count above 0
     * is bound.
     */
    private void initCountRows() {
        // 绘本评论
        final View commentView = findViewById(R.id.book_detail_item_comment_count);
        ((TextView) commentView.findViewById(R.id.book_detail_label)).setText(R.string.book_detail_book_comment);
        // Same view as commentView, found again under the same id.
        this.commentRow = (RelativeLayout) findViewById(R.id.book_detail_item_comment_count);
        this.commentCountText = (TextView) commentView.findViewById(R.id.book_detail_count_comment);
        this.commentArrow = (ImageView) commentView.findViewById(R.id.book_detail_im_arrow);
        this.commentRow.setClickable(false);
        this.commentRow.setEnabled(false);
        this.commentArrow.setVisibility(View.GONE);
        // 录音
        final View recordView = findViewById(R.id.book_detail_item_record_count);
        ((TextView) recordView.findViewById(R.id.book_detail_label)).setText(R.string.book_detail_book_record);
        this.recordRow = (RelativeLayout) findViewById(R.id.book_detail_item_record_count);
        this.recordCountText = (TextView) recordView.findViewById(R.id.book_detail_count_comment);
        this.recordArrow = (ImageView) recordView.findViewById(R.id.book_detail_im_arrow);
        this.recordRow.setClickable(false);
        this.recordRow.setEnabled(false);
        this.recordArrow.setVisibility(View.GONE);
        // 录像
        this.videoRow = (RelativeLayout) findViewById(R.id.book_detail_item_video_count);
        this.videoCountText = (TextView) findViewById(R.id.book_detail_count_video);
        this.videoArrow = (ImageView) findViewById(R.id.book_detail_im_arrow_video);
        this.videoRow.setClickable(false);
        this.videoRow.setEnabled(false);
        this.videoArrow.setVisibility(View.GONE);
    }

    /**
     * bindCommentResult switches between commentList and emptyCommentsRow depending on whether
     * items came back.
     */
    private void initCommentList() {
        this.commentPreviewSection = (RelativeLayout) findViewById(R.id.book_detail_comment_background);
        this.emptyCommentsRow = (RelativeLayout) findViewById(R.id.book_detail_text);
        this.addCommentRow = (RelativeLayout) findViewById(R.id.book_detail_item_add_comment);
        this.commentList = (ListView) findViewById(R.id.book_detail_item_comment);

        this.commentAdapter = new CommentAdapter(this, this, this);
        this.commentList.setAdapter(this.commentAdapter);
    }

    private void initRecordSection() {
        this.audioSection = (LinearLayout) findViewById(R.id.book_detail_audio);
        this.recordsSection = (RelativeLayout) findViewById(R.id.book_detail_record_background);
        this.mandarinRow = (RelativeLayout) findViewById(R.id.book_detail_item_mandarin);
        this.mandarinCover = (ImageView) findViewById(R.id.book_detail_mandarin_cover);
        this.mandarinIcon = (ImageView) findViewById(R.id.book_detail_mandarin_record_status);
        this.mandarinLabel = (TextView) findViewById(R.id.book_detail_mandarin_label);
        this.shanghaineseRow = (RelativeLayout) findViewById(R.id.book_detail_item_shanghainese);
        this.shanghaineseCover = (ImageView) findViewById(R.id.book_detail_shanghainese_cover);
        this.shanghaineseIcon = (ImageView) findViewById(R.id.book_detail_shanghainese_record_status);
        this.shanghaineseLabel = (TextView) findViewById(R.id.book_detail_shanghainese_label);
    }

    private void initVideoSection() {
        this.videoSection = (RelativeLayout) findViewById(R.id.video_play_background_rl);
        this.mvSection = (RelativeLayout) findViewById(R.id.mv_play_background_rl);
        this.videoPlayButton = (ImageView) findViewById(R.id.video_play_iv);
        this.videoPlayIcon = (ImageView) findViewById(R.id.video_play_item_is_play_iv);

    }

    private void bindClickListeners() {
        this.commentRow.setOnClickListener(this.countRowListener);
        this.recordRow.setOnClickListener(this.countRowListener);
        this.videoRow.setOnClickListener(this.countRowListener);
        this.addCommentRow.setOnClickListener(this.commentSectionListener);
        this.mandarinRow.setOnClickListener(this.recordSectionListener);
        this.shanghaineseRow.setOnClickListener(this.recordSectionListener);
        this.videoPlayButton.setOnClickListener(this.videoPlayListener);
        this.addRecordButton.setOnClickListener(this.actionButtonListener);
        this.addVideoButton.setOnClickListener(this.actionButtonListener);
        // Item taps on the comment preview go to their own listener, separate from the count-row
        // listener.
        this.commentList.setOnItemClickListener(new EBookDetailItemClickListener(this));
    }

    /**
     * Three actions: a successful comment edit, a comment delete and an update from the recording
     * screen.
     */
    private void registerReceivers() {

        IntentFilter filter = new IntentFilter("com.torlaren.minhang.rating_and_comment_activity.broadcast.edit_book_comment_success");
        this.registerReceiver(this.editCommentReceiver, filter);
        IntentFilter deleteCommentFilter = new IntentFilter("com.torlaren.minhang.rating_and_comment_activity.broadcast.delete_book_comment_success");
        this.registerReceiver(this.deleteCommentReceiver, deleteCommentFilter);
        IntentFilter fmUpdateFilter = new IntentFilter("com.torlaren.jia.electorrecord.fm_update");
        this.registerReceiver(this.fmUpdateReceiver, fmUpdateFilter);
    }

    /**
     * The rating is cast to int first, so a star value of 4.5 shows as 4; the type label comes
     * from findClassifyTitle, so it depends on classifies already holding entries.
     */
    void bindBook(ElectronicBook book) {
        //图片缓存
        ImageLoader.display(DownloadedImageCache.getImageDirName(), book.coverUrl, ImageSize.MEDIUM, coverImage, this, R.drawable.default_book_cover);

        titleText.setText(book.bookName);
        ratingBar.setRating((int) book.star);
        descText.setText(book.desc);
        typeText.setText(findClassifyTitle(book.type));
    }

    /**
     * The count row uses totalCount, not the number of items: totalCount 7 with 2 items shows 7 on
     * the row and 2 rows in the list. With no items the placeholder replaces the list and
     * currentComment is cleared.
     */
    void bindCommentResult(Object result) {
        this.commentCount = ((PageResult) result).totalCount;
        List comments = ((PageResult) result).items;
        showCommentCount(this.commentCount);
        if ((comments != null) && (comments.size() > 0)) {
            this.emptyCommentsRow.setVisibility(View.GONE);
            this.commentList.setVisibility(View.VISIBLE);
            this.commentAdapter.setItems(comments);
            this.commentAdapter.notifyDataSetChanged();

            bindLatestComment(comments);
        } else {
            this.emptyCommentsRow.setVisibility(View.VISIBLE);
            this.commentList.setVisibility(View.GONE);

            bindLatestComment((List) null);
        }
    }

    /**
     * Only the first item is checked, and currentComment is set only when it belongs to the
     * signed-in user, letting openAddComment prefill an edit; if that user's comment sits second,
     * currentComment stays null.
     */
    private void bindLatestComment(List comments) {
        if ((comments != null) && (comments.size() > 0)) {
            BookCommentInfo comment = (BookCommentInfo) comments.get(0);
            if (currentUser.id.equals(comment.getUserId())) {
                this.currentComment = comment;
            } else {
                this.currentComment = null;
            }
        } else {
            this.currentComment = null;
        }
    }

    /**
     * Example: count 12 formats book_detail_power_number with 12 and enables the row; 0 or less
     * hides the text and arrow and disables it.
     */
    private void showCommentCount(int count) {
        if (count > 0) {
            this.commentCountText.setText(String.format(getString(R.string.book_detail_power_number), count));
            this.commentCountText.setVisibility(View.VISIBLE);
            this.commentArrow.setVisibility(View.VISIBLE);
            this.commentRow.setClickable(true);
            this.commentRow.setEnabled(true);
        } else {
            this.commentCountText.setVisibility(View.GONE);
            this.commentArrow.setVisibility(View.GONE);
            this.commentRow.setClickable(false);
            this.commentRow.setEnabled(false);
        }
    }

    void bindRecordResult(Object result) {
        // Cleared first, so the onResume that passed pendingRecordResult does not bind it again on
        // the next resume.
        this.recordsDirty = false;
        // Both language rows become visible whatever the result holds.
        this.mandarinRow.setVisibility(View.VISIBLE);
        this.shanghaineseRow.setVisibility(View.VISIBLE);
        this.recordCount = ((PageResult) result).totalCount;
        if (this.recordCount > 0) {
            this.recordCountText.setVisibility(View.VISIBLE);
            this.recordCountText.setText(String.format(getString(R.string.book_detail_power_number), this.recordCount));
            this.recordArrow.setVisibility(View.VISIBLE);
            this.recordRow.setClickable(true);
            this.recordRow.setEnabled(true);
        } else {
            this.recordCountText.setVisibility(View.GONE);
            this.recordArrow.setVisibility(View.GONE);
            this.recordRow.setClickable(false);
            this.recordRow.setEnabled(false);
        }

        // Only the first record is examined, and only if its userId matches the current user; each
        // language counts as available when its audio string is non-null and non-empty, and both
        // use record.cover. Example: mandarin set and shanghainese "" gives mandarin its play
        // state and shanghainese its record state.
        List items = ((PageResult) result).items;
        if ((items != null) && (items.size() > 0)) {
            FMRecordEntry record = (FMRecordEntry) items.get(0);
            if (record.userId.equals(this.currentUser.id)) {
                this.userRecord = record;
                if ((record.mandarin == null) || ("".equals(record.mandarin))) {
                    bindMandarinRecord(false, null);
                } else {
                    bindMandarinRecord(true, record.cover);
                }
                if ((record.shanghainese == null) || ("".equals(record.shanghainese))) {
                    bindShanghaineseRecord(false, null);
                } else {
                    bindShanghaineseRecord(true, record.cover);
                }
            } else {
                // Someone else's record came first, so userRecord is dropped and both rows show
                // their record state.
                this.userRecord = null;
                bindMandarinRecord(false, null);
                bindShanghaineseRecord(false, null);
            }
        } else {
            this.userRecord = null;
            bindMandarinRecord(false, null);
            bindShanghaineseRecord(false, null);
        }
    }

    /**
     * Available shows the cover with the play icon and label; unavailable hides the cover and
     * shows the record icon and label.
     */
    private void bindMandarinRecord(boolean available, String cover) {
        this.mandarinAvailable = available;
        if (this.mandarinAvailable) {
            this.mandarinCover.setVisibility(View.VISIBLE);

            ImageLoader.display(DownloadedImageCache.getImageDirName(), cover, ImageSize.MEDIUM, this.mandarinCover, this, R.drawable.default_book_cover);
            this.mandarinIcon.setBackgroundResource(R.drawable.com_no_n_play);
            this.mandarinLabel.setText(getString(R.string.book_detail_play_mandarin));
        } else {
            this.mandarinCover.setVisibility(View.GONE);
            this.mandarinIcon.setBackgroundResource(R.drawable.com_no_n);
            this.mandarinLabel.setText(getString(R.string.book_detail_mandarin));
        }
    }

    /**
     * Same switch as bindMandarinRecord, with the shanghainese drawables and strings.
     */
    private void bindShanghaineseRecord(boolean available, String cover) {
        this.shanghaineseAvailable = available;
        if (this.shanghaineseAvailable) {
            this.shanghaineseCover.setVisibility(View.VISIBLE);
            ImageLoader.display(DownloadedImageCache.getImageDirName(), cover, ImageSize.MEDIUM, this.shanghaineseCover, this, R.drawable.default_book_cover);
            this.shanghaineseIcon.setBackgroundResource(R.drawable.shanghainese_n_play);
            this.shanghaineseLabel.setText(getString(R.string.book_detail_play_shanghainese));
        } else {
            this.shanghaineseCover.setVisibility(View.GONE);
            this.shanghaineseIcon.setBackgroundResource(R.drawable.shanghainese_no_n);
            this.shanghaineseLabel.setText(getString(R.string.book_detail_shanghainese));
        }

    }

    /**
     * The video section is shown as soon as any result is bound, even an empty one.
     */
    void bindVideoResult(Object result) {
        this.videoSection.setVisibility(View.VISIBLE);

        this.videoCount = ((PageResult) result).totalCount;
        if (this.videoCount > 0) {
            this.videoCountText.setVisibility(View.VISIBLE);
            this.videoCountText.setText(String.format(getString(R.string.book_detail_power_number), this.videoCount));
            this.videoArrow.setVisibility(View.VISIBLE);
            this.videoRow.setClickable(true);
            this.videoRow.setEnabled(true);
        } else {
            this.videoCountText.setVisibility(View.GONE);
            this.videoArrow.setVisibility(View.GONE);
            this.videoRow.setClickable(false);
            this.videoRow.setEnabled(false);
        }

        List items = ((PageResult) result).items;
        if ((items != null) && (items.size() > 0)) {
            // The first item becomes the entity playVideo sends on; its URL is loaded into
            // videoPlayButton as its image with no placeholder drawable.
            this.video = (EBookVideoEntity) items.get(0);
            this.currentVideoId = this.video.getId();

            ImageLoader.display(DownloadedImageCache.getImageDirName(), this.video.getUrl() + "", ImageSize.MEDIUM, this.videoPlayButton, this, null);


            this.videoPlayButton.setClickable(true);
            this.videoPlayButton.setEnabled(true);
            this.videoPlayIcon.setVisibility(View.VISIBLE);
        } else {
            // With no items the play button gets a fixed background and is disabled, and the small
            // play icon is hidden.
            this.videoPlayButton.setBackgroundResource(R.drawable.video_paly_bottom);
            this.videoPlayButton.setClickable(false);
            this.videoPlayButton.setEnabled(false);
            this.videoPlayIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Initial loads run here rather than in onCreate, at most once per instance and only with
        // a book id.
        if (this.firstResume && this.bookId != null) {
            loadBookDetail();
            loadCommentPreview();
            loadRecordPreview();
            loadVideoPreview();
            this.firstResume = false;
        }
        // The dirty checks run on every resume, including the first, right after the loads are
        // submitted.
        if (this.commentsDirty) {
            this.commentsDirty = false;
            // The flag is cleared before binding here; for records, bindRecordResult clears its
            // own flag.
            bindCommentResult(this.pendingCommentResult);
        }
        if (this.recordsDirty) {
            bindRecordResult(this.pendingRecordResult);
        }
    }

    /**
     * Submits the type list request with a callback holding this activity, inside the static
     * commentLock.
     */
    private void loadBookDetail() {
        synchronized (commentLock) {
            addTask(TaskUtils.start(BookApiRequest.typeListRequest(), new EBookDetailCommentsCallback(this)));
        }
    }

    @Override
    protected void onDestroy() {
        // The receivers are registered only when onCreate found a book id.
        if (this.bookId != null) {
            unregisterReceiver(this.editCommentReceiver);
        }
        if (this.bookId != null) {
            unregisterReceiver(this.deleteCommentReceiver);
        }
        if (this.bookId != null) {
            unregisterReceiver(this.fmUpdateReceiver);
        }
        // The superclass runs last, after all three receivers are unregistered.
        super.onDestroy();
    }

    final void loadAllComments() {
        // Requests the detail of the current bookId through addTask.
        addTask(TaskUtils.start(BookApiRequest.bookDetail(bookId), new EBookDetailBookCallback(this)));
    }

    final void loadCommentPreview() {
        // Requests the comment list with arguments 1 and 2, then shows the preview section
        // straight away, before any result, unless commentsDirty is set.
        addTask(TaskUtils.start(BookApiRequest.commentList(bookId, 1, 2), new EBookDetailCoverCallback(this)));
        if (!this.commentsDirty) {
            this.commentPreviewSection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When onActivityResult calls this after setting recordsDirty, the request is still submitted
     * but recordsSection's visibility is left as it is.
     */
    final void loadRecordPreview() {
        synchronized (recordLock) {
            addTask(TaskUtils.start(BookApiRequest.recordList(bookId), new EBookDetailPreviewCallback(this)));
            if (!this.recordsDirty) {
                this.recordsSection.setVisibility(View.VISIBLE);
            }
        }

    }

    private void loadVideoPreview() {
        // Requests bookCommentList with arguments 1 and 1 and always shows mvSection straight
        // away.
        addTask(TaskUtils.start(BookApiRequest.bookCommentList(bookId, 1, 1), new EBookDetailLoadCallback(this)));
        this.mvSection.setVisibility(View.VISIBLE);
    }

    /**
     * Scans every entry without stopping, so with duplicate ids the last match wins. Example: ids
     * 1 and 2 with typeId 2 return the title of id 2; typeId 5 returns default_tab_type.
     */
    private String findClassifyTitle(int typeId) {
        String type = getString(R.string.default_tab_type);
        if (this.classifies.size() > 0) {
            for (TabClassify classify : this.classifies) {
                type = classify.getId() == typeId ? classify.getTitle() : type;
            }
        }

        return type;
    }

    private void returnToList() {
        startActivity(new Intent(context, EBooksListActivity.class));
        overridePendingTransition(R.anim.of_anim_no_fade, R.anim.of_anim_out_from_left);
    }

    @Override
    public void onBackPressed() {
        // A nonzero entryType starts the book list first with a slide animation; finish runs in
        // every case, and super.onBackPressed is never called.
        if (this.entryType != 0) {
            returnToList();
        }
        finish();
    }


    final void openQrCode() {
        // bookId goes under the same extra key this activity reads in onCreate.
        Intent i = new Intent(this, EBookQRCodeActivity.class);
        i.putExtra("com.torlaren.minhang.jia.String", bookId);
        startActivity(i);
    }

    void openCommentList(String bookId, int total) {
        Log.e("", "in EBookDetailActivity showCommentList");
        Intent i = new Intent(context, BookCommentListActivity.class);
        i.putExtra("com.torlaren.minhang.book_comment_list_activity.extras.book_id", bookId);
        i.putExtra("com.torlaren.minhang.book_comment_list_activity.extras.total_num", total);
        startActivity(i);
    }

    /**
     * Without currentComment only the book id is sent, opening an empty form; with it, the comment
     * id, star, text, edit title and hint are added so the existing comment is edited.
     */
    void openAddComment(String bookId) {
        Log.e("", "in EBookDetailActivity addComment");
        Intent i = new Intent(context, RatingAndCommentActivity.class);
        i.putExtra("com.torlaren.minhang.rating_and_comment_activity.extras.book_id", bookId);
        if (this.currentComment != null) {
            i.putExtra("com.torlaren.minhang.rating_and_comment_activity.extras.coment_id", this.currentComment.getId());
            i.putExtra("com.torlaren.minhang.rating_and_comment_activity.extras.title_text", getString(R.string.rating_and_comment_edit_title_label));
            i.putExtra("com.torlaren.minhang.rating_and_comment_activity.extras.hint_text", getString(R.string.action_notify_msg_hint));
            i.putExtra("com.torlaren.minhang.rating_and_comment_activity.extras.rating", this.currentComment.getStar());
            i.putExtra("com.torlaren.minhang.rating_and_comment_activity.extras.input_text", this.currentComment.getComment());
        }
        startActivity(i);
    }

    void openRecordList(String bookId, int total) {
        Intent i = new Intent(this, FMRecordListActivity.class);
        i.putExtra("com.torlaren.jia.fm_playlist.act", "ebookdetailactivity");
        i.putExtra("bookId", bookId);
        i.putExtra("totalCount", total);
        startActivity(i);
    }

    /**
     * hasAvailableAudio chooses playback of the existing record in that language; otherwise the
     * recording screen opens with the language type, bookId and record.
     */
    void openRecord(boolean hasAvailableAudio, int languageType, FMRecordEntry record) {
        if (hasAvailableAudio) {
            playFmRecord(languageType, record);
        } else {
            openElectorRecord(languageType, record);
        }
    }

    void openElectorRecord(int languageType, FMRecordEntry record) {
        Intent i = new Intent(this, ElectorRecord.class);
        i.putExtra("com.torlaren.jia.electorrecord.language_type_key", languageType);
        i.putExtra("bookId", this.bookId);
        i.putExtra("com.torlaren.jia.electorrecord.fmrecord_key", record);
        startActivity(i);
    }

    private void playFmRecord(int playType, FMRecordEntry fmRecord) {
        Intent i = new Intent(this, FMPlayActivity.class);
        i.putExtra("com.torlaren.jia.fm_playlist.act", "ebookdetailactivity");
        i.putExtra("play_type_key", playType);
        i.putExtra("com.torlaren.jia.electorrecord.fmrecord_key", fmRecord);
        // Request code 81 is what onActivityResult matches before deciding whether to reload
        // records.
        startActivityForResult(i, 81);
    }

    final void openMvList(String bookId, int total) {
        Intent i = new Intent(this, MVListActivity.class);
        i.putExtra("com.torlaren.jia.fm_playlist.act", "ebookdetailactivity");
        i.putExtra("bookId", bookId);
        i.putExtra("totalCount", total);
        startActivity(i);
    }

    /**
     * Does nothing until bindVideoResult has stored a video.
     */
    final void playVideo() {
        if (null != video) {
            Intent intent = new Intent(this, PlayUserMvActivity.class);
            intent.putExtra("videoEntity", this.video);
            startActivity(intent);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android delivers this before onResume, so a recordsDirty set here is seen by the next
        // onResume, which binds pendingRecordResult. Other result codes, other request codes or
        // missing data leave the flag as it was.
        if (resultCode == Activity.RESULT_OK) {
            if ((requestCode == 81) &&
                    (data != null)) {
                this.recordsDirty = data.getBooleanExtra("isUpdate", false);
                if (this.recordsDirty) {
                    loadRecordPreview();
                }
            }
        }
    }

}
