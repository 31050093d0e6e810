/*
 * Binds stored timeline entries to list rows. Each entry is resolved to a Note through NoteDao,
 * and each row is filled from that note. getCount, getItem and the click handlers all index the
 * list returned by getSubTypeItem, which may be filtered by note entry type. getView reuses row
 * views through a TimeNoteItemViewHolder kept in the view tag, then hands the note to a single
 * shared NoteContentAdapter. That adapter lays out, in a fixed order, the header, tags, text,
 * voice, comments, photos, likes and click handlers. Voice playback state is held in notePlayingId
 * and playState: setPlayState writes it, and row binding reads it back to restore the playing
 * animation.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.comparator.CommentComparable;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Comment;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.entity.Note.Emotion;
import com.torlaren.minhang.jia.entity.NoteStoreItem;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.NoteDetailsActivity;
import com.torlaren.minhang.jia.ui.activity.UserProfileActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.ui.timeline.KeyWordListener;
import com.torlaren.minhang.jia.ui.timeline.TimelineContentMaker;
import com.torlaren.minhang.jia.ui.timeline.TimelineContentMaker.KeyWordWrapper;
import com.torlaren.minhang.jia.util.DateUtil;
import com.torlaren.minhang.jia.util.ImageUtil;
import com.torlaren.minhang.jia.util.ImageUtil.Image;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.util.NotesUpdater;
import com.torlaren.minhang.jia.util.URLSpanUtil;
import com.torlaren.minhang.jia.util.ViewUtils;
import com.torlaren.minhang.jia.util.VoiceUtil;
import com.torlaren.minhang.jia.util.VoiceUtil.VoicePlayingStatusChangedListener;
import com.torlaren.minhang.jia.views.helpers.TimeNoteItemViewHolder;
import com.torlaren.minhang.jia.views.helpers.TimeNoteItemViewHolder.PhotoHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses must supply sendEmotion. setPlayState and notfiyRefrsh implement AudioPlayInterface,
 * so playback callbacks can update shared state and then redraw every visible row.
 */
public abstract class TimelineFragmentAdapter extends BaseAdapter implements
		AudioPlayInterface {

	/**
	 * Timeline kinds that are compared against TIMELINE_TYPE. In the code here, USERTIMELINE
	 * changes the header and photo margins, and DEMOTIMELINE suppresses the browse and show-more
	 * listeners.
	 */
	public static final int HOMETIMELINE = 0;
	public static final int USERTIMELINE = 1;
	public static final int DEMOTIMELINE = 2;
	public static final int SEARCHTIMELINE = 4;
	public static final float IMAGE_HEIGHT_SCALE = 0.3125f;
	public static final float PHOTO_CONTAINER_WIDTH_SCALE = 0.73f;
	public static final float IMAGE_ONE_PIC_WIDTH_SCALE = 0.55f;

	/**
	 * The playback states that setPlayState recognises. When playback stops, playState is set back
	 * to 0, so 0 means nothing is playing.
	 */
	public final int ARG_STATE_AUDIO_PLAY = 0x01;
	public final int ARG_STATE_AUDIO_PAUSE = 0x02;
	public final int ARG_STATE_AUDIO_STOP = 0x03;
	private List<String> noPackUpIds = new ArrayList<String>();

	/**
	 * Raw store entries. When a sub-type filter is active, adapter positions refer to the filtered
	 * list from getSubTypeItem, not to indexes in this list.
	 */
	public List<NoteStoreItem> listStoreItems;

	private LayoutInflater mListContainer;
	/**
	 * 自定义列表项的View
	 */
	private int mItemViewResource;
	private Resources res;
	private BaseActivity mActivity;
	/**
	 * Row callback. It is handed to NoteContentAdapter as mCallBack on every bind.
	 */
	IItemOperateInterface mOpInter;
	/**
	 * 是否是来自home page 的timeline
	 */
	private boolean mIsFromHomeTimeline = false;

	/**
	 * Note entry type to filter by. The values -1, 8 and 9 disable filtering; any other value
	 * keeps only notes whose entry equals it.
	 */
	private int mNoteSubType;
	private int mWindowWidth;
	/**
	 * Number of 14dp characters that fit beside the 45dp avatar area. With a width of 1080 and
	 * density 3, (1080 - 135) / 42 gives 22 characters.
	 */
	private int mMaxAtLabelLen;
	/**
	 * Full physical screen size. It is used to measure text that has not been laid out yet, and to
	 * decide whether collapsing long text needs a scroll callback.
	 */
	private ScreenDemension mScreenDemension;
	/**
	 * Id of the note whose voice clip is playing, or null. Row binding compares it with each note
	 * id to restart the playing animation on rows that have been recycled.
	 */
	private String notePlayingId;
	private int playState;
	private int playCurrentTime;
	private CommentComparable commentComparable;
	/**
	 * Defaults to -1, which lays rows out as neither the user timeline nor the demo timeline.
	 */
	int TIMELINE_TYPE = -1;

	public TimelineFragmentAdapter(BaseActivity activity,
			final int itemViewResource, IItemOperateInterface opInter,
			boolean isFromHomeTimeline, int noteSubType) {

		listStoreItems = new ArrayList<NoteStoreItem>();
		this.mActivity = activity;
		this.mListContainer = LayoutInflater.from(activity);
		this.mItemViewResource = itemViewResource;
		this.res = HztApp.context.getResources();
		this.mOpInter = opInter;
		this.mIsFromHomeTimeline = isFromHomeTimeline;
		this.mNoteSubType = noteSubType;
		// Must run after mActivity is assigned, because getScreenDemension reads the window
		// manager through mActivity.
		this.mScreenDemension = getScreenDemension();
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		// The width reported by the default Display. It can be smaller than the real size measured
		// by getScreenDemension.
		mWindowWidth = wm.getDefaultDisplay().getWidth();
		int headWidth = dip2px(45);// 头像左右边距
		int textWidth = dip2px(14);
		// Integer division rounds down, so any partial character at the end is dropped.
		mMaxAtLabelLen = (mWindowWidth - headWidth) / textWidth;
		LogUtils.e("windowWidth:" + mWindowWidth + " headWidth:" + headWidth
				+ " textWidth:" + textWidth);
	}

	/**
	 * Measures the full display size with one of three strategies chosen by API level. Each
	 * strategy falls back to the plain Display width and height when nothing better is available.
	 */
	private ScreenDemension getScreenDemension() {
		ScreenDemension demension = null;
		android.view.Display display = mActivity.getWindowManager()
				.getDefaultDisplay();
		int realWidth = 0, realHeight = 0;

		if (Build.VERSION.SDK_INT >= 17) {
			// new pleasant way to get real metrics
		
			DisplayMetrics realMetrics = new DisplayMetrics();
			// getRealMetrics reports the whole display, including areas taken by system
			// decorations, from API 17.
			display.getRealMetrics(realMetrics);
			realWidth = realMetrics.widthPixels;
			realHeight = realMetrics.heightPixels;

		} else if (Build.VERSION.SDK_INT >= 14) {
			// reflection for this weird in-between time
			try {
				// From API 14 through 16 the raw size is read by reflection. Any failure, such as
				// a missing method or a failed invoke, drops to the catch block, which uses the
				// plain getWidth and getHeight.
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				realWidth = (Integer) mGetRawW.invoke(display);
				realHeight = (Integer) mGetRawH.invoke(display);
			} catch (Exception e) {
				// this may not be 100% accurate, but it's all we've got
				realWidth = display.getWidth();
				realHeight = display.getHeight();
				LogUtils.e("Display Info",
						"Couldn't use reflection to get the real display metrics.");
			}

		} else {
			// This should be close, as lower API devices should not have window
			// navigation bars
			realWidth = display.getWidth();
			realHeight = display.getHeight();
		}
		demension = new ScreenDemension(realWidth, realHeight);
		return demension;
	}

	/**
	 * Rebuilds the filtered list on every call. When a filter is active, that means one NoteDao
	 * lookup per stored entry.
	 */
	public int getCount() {
		return getSubTypeItem(listStoreItems).size();
	}

	/**
	 * Returns null for a position outside the filtered list. A missing note triggers removal of
	 * its store entry through NotesUpdater before the result is returned.
	 */
	public Note getItem(int position) {
		// 根据列表项信息提取数据
		if (position < getSubTypeItem(listStoreItems).size() && position >= 0) {
			NoteStoreItem noteItem = getSubTypeItem(listStoreItems).get(
					position);
			Note note = NoteDao.getNoteByID(noteItem.extId);
			if (note == null) {
				NotesUpdater.removeNoteFromStores(noteItem.combinId, -1,
						mActivity, null);
			}
			return Note.transRepostToNormalNote(note);
		} else {
			return null;
		}
	}

	/**
	 * Ids are simply positions, so they change whenever entries are inserted or filtered.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		TimeNoteItemViewHolder noteHolder;
		View view;
		// 如果没获取到ItemView 则被动生成
		if (convertView != null) {

			// A recycled view already carries its holder in the tag. Every row state set below
			// must therefore be set explicitly, or the previous row's state will show through.
			view = convertView;
			noteHolder = (TimeNoteItemViewHolder) convertView.getTag();
		} else {

			view = mListContainer.inflate(mItemViewResource, null);
			noteHolder = new TimeNoteItemViewHolder(view);
			view.setTag(noteHolder);
		}

		// When no note is available, the view is returned without binding.
		Note note = getItem(position);
		if (note == null) {
			return view;
		}

		// Notes of an unsupported type are replaced by a substitute note with entry 4 and fixed
		// text. doFlag then gives it the icon_game tag.
		if (note.unsupportedType()) {
			Note fakeNote = note.getFakeNoteForUnsupportType();
			fakeNote.entry = 4;
			fakeNote.text = res.getString(R.string.note_unknown_type);
			note = fakeNote;
		}
		// setMainContent must come before doContentAdaption, because the shared adapter reads the
		// note, position and holder fields that setMainContent just stored.
		noteAdapter.setMainContent(note, position, noteHolder, mOpInter);
		noteAdapter.doContentAdaption();
		return view;
	}

	/**
	 * A single instance serves every row. Its fields always describe the row bound most recently.
	 */
	NoteContentAdapter noteAdapter = new NoteContentAdapter();

	/**
	 * Fills one row from one note. The work is split into steps for the header, tag, text and
	 * voice, comments, photos, likes and clicks, all driven by doContentAdaption.
	 */
	private class NoteContentAdapter {

		private TimeNoteItemViewHolder mNoteHolder;
		private int photoContainerWidth;
		private int photoContainerMinHeight;
		private Note note;
		private int mPosition;
		/**
		 * Photo sizes are computed once per adapter, from the layout params of the first row that
		 * is bound.
		 */
		private Boolean isCalcPhotoWidth = false;
		private IItemOperateInterface mCallBack;
		private TextView commentView;
		private TextView commentView1;
		private TextView commentView2;
		private TextView commentView3;

		public void setMainContent(Note note, int position,
				TimeNoteItemViewHolder noteHolder, IItemOperateInterface callBack) {
			this.note = note;
			this.mNoteHolder = noteHolder;
			this.mPosition = position;
			commentView = noteHolder.mCommentTv;
			commentView1 = noteHolder.mCommentTv1;
			commentView2 = noteHolder.mCommentTv2;
			commentView3 = noteHolder.mCommentTv3;
			this.mCallBack = callBack;
		}

		/**
		 * @param profile
		 * @description:判断是否属于自己
		 * @return
		 * */
		private boolean isSelf(Profile profile) {
			// The acting user is note.operator when it is non-empty, and note.senderId otherwise.
			// A null profile always yields false.
			return profile != null
					&& profile.id
							.equals(TextUtils.isEmpty(note.operator) ? note.senderId
									: note.operator);
		}

		/**
		 * Only the current user's own notes show the mention line. Its text is capped by
		 * mMaxAtLabelLen characters.
		 */
		private void processAtLayer(TimelineContentMaker maker) {
			Profile profile = ProfileDao.getCurrent();
			if (isSelf(profile)) {
				LogUtils.e("mMaxAtLableLen:" + mMaxAtLabelLen);
				mNoteHolder.mTimelineAtLayout.setVisibility(View.VISIBLE);
				mNoteHolder.mTimelineAtUserLabel.setText(maker
						.getFormatedAboutListString(profile, mMaxAtLabelLen));
			} else

				mNoteHolder.mTimelineAtLayout.setVisibility(View.GONE);
		}

		private void doTopFlag() {
			ImageView topFlag = mNoteHolder.mItemTop;
			if (note.isOnTopNote())
				topFlag.setVisibility(View.VISIBLE);
			else
				topFlag.setVisibility(View.GONE);
		}

		/**
		 * 
		 * @description:对note的各个类型进行适应性处理，重新组合布局
		 * @return void
		 * */
		public void doContentAdaption() {
			// calcImageSize must run before doPhoto, because doPhoto sizes the grid from
			// photoContainerWidth. doComment sets mAllContent visibility from both comments and
			// emotions.
			LogUtils.d("UPGRADE", "note type " + note.getRefType()
					+ " note entry " + note.entry);
			if (!isCalcPhotoWidth) {
				calcImageSize();
			}
			// 处理置顶标志
			doTopFlag();
			// 处理三种布局
			if (TIMELINE_TYPE != USERTIMELINE) {
				doUser();
			}
			doFlag();
			doThought(note.getRefType());
			doComment();
			doPhoto();
			doEmotions();
			doClick();
			// A visit count of 0 shows a fixed label instead of a number.
			if (note.visitCount != 0)
				mNoteHolder.mBrowseCount.setText(note.visitCount + "");
			else
				mNoteHolder.mBrowseCount.setText("浏览");
		}

		/**
		 * Drafts get a disabled comment button with a white background. The user area listener is
		 * only attached for the home timeline.
		 */
		private void doClick() {
			mNoteHolder.mOperatorArrow
					.setOnClickListener(new doClickListner(mPosition));
			if (!note.isDraft()) {
				mNoteHolder.mCommentContent.setClickable(true);
				mNoteHolder.mCommentContent.setEnabled(true);
				mNoteHolder.mCommentContent
						.setBackgroundResource(R.drawable.btn_tab_selector);
				mNoteHolder.mCommentContent.setOnClickListener(new doClickListner(mPosition));
			} else {
				mNoteHolder.mCommentContent.setClickable(false);
				mNoteHolder.mCommentContent.setEnabled(false);
				mNoteHolder.mCommentContent
						.setBackgroundResource(R.color.white);
			}
			if (mIsFromHomeTimeline)
				mNoteHolder.mUserPressContent.setOnClickListener(new doClickListner(
						mPosition));
		}

		/**
		 * Derives the photo area width from the display width and row margins. Example: display
		 * 1080 with left and right margins of 20 each gives (1080 - 40) * 4 / 5 = 832, so the
		 * published photo width is 832 - 12 = 820.
		 */
		private void calcImageSize() {
			// 计算图片大小
			int displayWidth = ViewUtils.getDisplayWidth(mActivity);
			int autherPhotoWidth = 0;
			RelativeLayout lly = mNoteHolder.photoView;
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) lly.getLayoutParams();
			ViewGroup.MarginLayoutParams permalinkMargin = (ViewGroup.MarginLayoutParams) mNoteHolder.note
					.getLayoutParams();

			// Room for two 6px photo margins.
			int photoWrapperWidth = 2 * 6;
			int marginAll = 0;
			if (TIMELINE_TYPE == USERTIMELINE)
				marginAll = permalinkMargin.leftMargin + lp.rightMargin
						+ lp.leftMargin;
			else
				marginAll = lp.rightMargin + autherPhotoWidth + lp.leftMargin;
			photoContainerWidth = (displayWidth - marginAll) * 4 / 5;
			photoContainerMinHeight = 53;

			// Caps shown photo height at 30% of the display height; a 1920px display gives 576.
			// This writes static fields in ImageUtil, which other readers of ImageUtil share.
			ImageUtil.MAX_PHOTO_SHOW_HEIGHT = (int) (ViewUtils
					.getDisplayHeight(mActivity) * 3 / 10);
			// Only the field for the current timeline kind is updated.
			if (TIMELINE_TYPE == USERTIMELINE)
				ImageUtil.USER_TIMELINE_PHOTO_WIDTH = photoContainerWidth
						- photoWrapperWidth;
			else
				ImageUtil.HOME_TIMELINE_PHOTO_WIDTH = photoContainerWidth
						- photoWrapperWidth;
			isCalcPhotoWidth = true;
		}

		/**
		 * Fits a single photo while keeping its aspect ratio. A landscape or square image larger
		 * than the container is scaled to the container width: 1600x1200 into 832 becomes 832x624.
		 * A portrait image taller than MAX_PHOTO_SHOW_HEIGHT is scaled to that height: 900x1800
		 * with a cap of 576 becomes 288x576. Smaller images keep their own size.
		 */
		public CurrentImageContainer getOnePictSize(Image image) {

			int picWidth = image.picWidth;
			int picHeight = image.picHeight;

			CurrentImageContainer cImageContainer = new CurrentImageContainer();
			if (picWidth >= picHeight) {
				if (picWidth > photoContainerWidth) {
					cImageContainer.width = photoContainerWidth;
					cImageContainer.height = (int) (1.0f
							* photoContainerWidth * picHeight / picWidth);
				} else {
					cImageContainer.width = picWidth;
					cImageContainer.height = picHeight;
				}
			} else if (picWidth < picHeight) {
				if (picHeight > ImageUtil.MAX_PHOTO_SHOW_HEIGHT) {
					cImageContainer.height = ImageUtil.MAX_PHOTO_SHOW_HEIGHT;
					cImageContainer.width = (int) (1.0f
							* ImageUtil.MAX_PHOTO_SHOW_HEIGHT * picWidth / picHeight);
				} else {
					cImageContainer.width = picWidth;
					cImageContainer.height = picHeight;
				}
			}
			return cImageContainer;
		}

		/**
		 * Chooses the grid size from the image count, for a container width w. Example with w =
		 * 832: 2 images give 550 wide by 273 high; 3 images give 832 by 273; 4 images give 550 by
		 * 550; 5 or 6 images give 832 by 550. Any other count, including 0, gives an 832 square.
		 */
		private CurrentImageContainer getPhotoContainerHeight(
				List<Image> images, int photoContainerWidth) {
			int photoMargin = 6;
			CurrentImageContainer cImageContainer = new CurrentImageContainer();
			// photoContainer 不定宽度，定高度
			switch (images.size()) {
			case 1:
				Image im0 = images.get(0);
				cImageContainer = getOnePictSize(im0);
				break;
			case 2:
				cImageContainer.height = (photoContainerWidth - 12) / 3;
				cImageContainer.width = (photoContainerWidth - photoMargin)
						* 2 / 3;
				break;
			case 3:
				cImageContainer.height = (photoContainerWidth - 12) / 3;
				cImageContainer.width = photoContainerWidth;
				break;
			case 4:
				cImageContainer.height = (photoContainerWidth - photoMargin)
						* 2 / 3;
				cImageContainer.width = (photoContainerWidth - photoMargin)
						* 2 / 3;
				break;
			case 5:
				cImageContainer.height = (photoContainerWidth - photoMargin)
						* 2 / 3;
				cImageContainer.width = photoContainerWidth;
				break;
			case 6:
				cImageContainer.height = (photoContainerWidth - photoMargin)
						* 2 / 3;
				cImageContainer.width = photoContainerWidth;
				break;
			default:
				cImageContainer.height = photoContainerWidth;
				cImageContainer.width = photoContainerWidth;
			}
			return cImageContainer;
		}

		class CurrentImageContainer {
			public int height;
			public int width;
		}

		/**
		 * Column count that matches getPhotoContainerHeight: 1 column for one image, 2 columns for
		 * two or four images, and 3 columns otherwise.
		 */
		private int getProperNumColumns(List<Image> images) {
			int num = 3;
			switch (images.size()) {
			case 1:
				num = 1;
				break;
			case 2:
			case 4:
				num = 2;
				break;
			default:
				num = 3;
			}
			return num;
		}

		/**
		 * If the grid currently has a TimelinePhotoAdapter, asks it to release its photos.
		 */
		private void cleanPhotoGridView(GridView gv) {
			TimelinePhotoAdapter adapter = (TimelinePhotoAdapter) gv
					.getAdapter();
			if (adapter != null) {
				adapter.cleanPhotoes();
			}
		}

		/**
		 * Only notes whose ref type is 2 or 10 show the photo grid. Every other note hides the
		 * container and detaches the grid's adapter.
		 */
		private void doPhoto() {
			RelativeLayout photoContainer = mNoteHolder.photoView;
			PhotoHolder photoHolder = mNoteHolder.photoHolder;

			if (note.getRefType() == 2
					|| note.getRefType() == 10) {
				GridView gv = photoHolder.photoGv;
				List<Image> images = note.images;
				// 设置高度宽度
				CurrentImageContainer mCurrentImageContainer = new CurrentImageContainer();
				if (images != null) {
					mCurrentImageContainer = getPhotoContainerHeight(images,
							photoContainerWidth);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							mCurrentImageContainer.width,
							mCurrentImageContainer.height);
					gv.setLayoutParams(lp);
				}

				RelativeLayout.LayoutParams videolp = new RelativeLayout.LayoutParams(50, 50);
				videolp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				photoContainer.setVisibility(View.VISIBLE);
				int photoMargin = 6;
				if (images != null) {
					gv.setNumColumns(getProperNumColumns(images));
				}
				// Vertical spacing is only needed when there is more than one row, which means
				// more than 3 images. Horizontal spacing is needed whenever there is more than 1
				// image.
				if (images != null && images.size() > 3)
					gv.setVerticalSpacing(photoMargin);
				else
					gv.setVerticalSpacing(0);
				if (images != null && images.size() > 1)
					gv.setHorizontalSpacing(photoMargin);
				else
					gv.setHorizontalSpacing(0);
				if (images != null) {
					// Ref type 10 is passed as a flag, along with the draft state and
					// hlsSupported, so the photo adapter can vary how it shows each tile.
					TimelinePhotoAdapter adapter = new TimelinePhotoAdapter(
							note.images, mActivity,
							mCurrentImageContainer.width,
							note.getRefType() == 10, note.isDraft(), note.hlsSupported);
					Profile profile = ProfileDao.getCurrent();
					// The note id is handed to the photo adapter only when the current profile is
					// allowed to delete this note's pictures.
					if (profile != null && profile.canDeleteNotePicture(note)) {
						adapter.setOpNoteId(note.id);
					}
					gv.setAdapter(adapter);
					// Lets a tap on the grid open the note detail page, while the grid still
					// handles the touch itself.
					gv.setOnTouchListener(new GvOnTouchListener(note));
				} else {
					gv.setAdapter(null);
				}
			} else {
				photoContainer.setVisibility(View.GONE);
				photoHolder.photoGv.setAdapter(null);
				cleanPhotoGridView(photoHolder.photoGv);

			}
		}

		/**
		 * Opens the detail page for the note with request code 14, passing the activity's current
		 * title and title picture. The page number is 1 when coming from the photo grid and 2 when
		 * coming from the comment button.
		 */
		private void entryNoteDetail(Note note, int pageNumber) {
			Intent intent = new Intent(mActivity, NoteDetailsActivity.class);
			intent.putExtra("com.torlaren.minhang.jia.noteid", note.id);
			intent.putExtra("com.torlaren.minhang.jia.flag", false);
			intent.putExtra("com.torlaren.minhang.jia.scroll_down", false);
			intent.putExtra("com.torlaren.minhang.jia.pagenumber", pageNumber);
			mActivity.startActivityForResultWithTitle(intent,
					14, mActivity.curTitle,
					mActivity.curTitlePicId);
		}

		/**
		 * True only for photo notes (ref type 2 or 10) that also carry an at name, with list,
		 * about list or repost id.
		 */
		private boolean isCmtHasAttachInfo(Note note) {
			return note != null
					&& (note.getRefType() == 2 || note
							.getRefType() == 10)
					&& (note.atName != null
							|| (note.with != null && note.with.size() > 0)
							|| (note.aboutList != null && note.aboutList
									.size() > 0) || note.repostId != null);
		}

		@SuppressLint("NewApi")
		private void doEmotions() {
			if (!note.unsupportedType()) {
				List<Emotion> emotions = note.emotions;
				if (emotions != null && emotions.size() > 0) {
					if (checkClickStatus(emotions)) {
						mNoteHolder.mNiceImg
								.setBackgroundResource(R.drawable.icon_tab_nice_pressed);
						mNoteHolder.mNiceContent.setClickable(false);
					} else {
						mNoteHolder.mNiceContent.setClickable(true);
						mNoteHolder.mNiceImg
								.setBackgroundResource(R.drawable.icon_tab_nice_normal);
					}
					mNoteHolder.mNiceCount.setText(emotions.size() + "");
					String name = null;
					for (int i = 0; i < emotions.size(); i++) {
						if (i == 0) {
							name = UserDao.getUserNameById(emotions.get(i).userId);
						} else {
							name = name + ","
									+ UserDao.getUserNameById(emotions.get(i).userId);
						}

					}
					mNoteHolder.mNameContent.setText(name);
					mNoteHolder.mClickNameContent.setVisibility(View.VISIBLE);

				} else {
					mNoteHolder.mNiceImg
							.setBackgroundResource(R.drawable.icon_tab_nice_normal);
					mNoteHolder.mNiceCount.setText("赞");
					mNoteHolder.mClickNameContent.setVisibility(View.GONE);
				}
				// Drafts cannot be liked. Non-drafts get the click listener re-attached on every
				// bind.
				if (!note.isDraft()) {
					mNoteHolder.mNiceContent.setClickable(true);
					mNoteHolder.mNiceContent.setEnabled(true);
					mNoteHolder.mNiceContent
							.setBackgroundResource(R.drawable.btn_tab_selector);
					mNoteHolder.mNiceContent.setOnClickListener(new doClickListner(mPosition));
				} else if (note.isDraft()) {
					mNoteHolder.mNiceContent.setClickable(false);
					mNoteHolder.mNiceContent.setEnabled(false);
					mNoteHolder.mNiceContent
							.setBackgroundResource(R.color.white);
				}
			}
			// Applied to every note, including unsupported types, so a recycled draft row never
			// leaves the tab bar disabled for a normal note.
			if (note.isDraft()) {
				mNoteHolder.mButtonTab.setEnabled(false);
				mNoteHolder.mButtonTab.setClickable(false);
			} else {
				mNoteHolder.mButtonTab.setEnabled(true);
				mNoteHolder.mButtonTab.setClickable(true);
			}
		}

		/**
		 * Returns true as soon as any emotion belongs to the current account. The current user id
		 * is the receiver of equals, so it must be non-null whenever the list is non-empty.
		 */
		public boolean checkClickStatus(List<Emotion> emotions) {
			boolean isClicked = false;
			String mCurrentUserId = AccountDao.getCurrentUserId();
			if (emotions != null) {
				for (int i = 0; i < emotions.size(); i++) {
					String mClickedUserId = emotions.get(i).userId;
					if (mCurrentUserId.equals(mClickedUserId))
						return true;

				}
			}
			return isClicked;
		}

		@SuppressLint("NewApi")
		private void doComment() {
			List<Comment> comments = new ArrayList<Comment>();
			commentComparable = new CommentComparable();
			List<Emotion> emotions;
			if (note.unsupportedType()) {
				comments = null;
				emotions = null;
			} else {
				comments = note.getComments();
				// An empty list is turned into null, so the empty state below covers both null and
				// empty lists.
				if (comments != null && comments.isEmpty())
					comments = null;
				emotions = note.emotions;
			}
			if (comments != null) {
				Collections.sort(comments, commentComparable);
			}
			// 处理评论显示
			if (comments != null && comments.size() > 0) {
				mNoteHolder.mCommentCount
						.setText(note.commentCount + "");
				// Trace: one comment shows only commentView; two comments show views 0 and 1 and
				// hide view 2; three or more show views 0 to 2.
				if (comments.size() > 1) {
					if (comments.size() > 2) {
						if (comments.size() > 3) {
							commentView1.setVisibility(View.VISIBLE);
							commentView2.setVisibility(View.VISIBLE);
							User comment1user = UserDao
									.getUserByID(comments.get(1).userId);
							commentView1.setText(getStyle(comment1user,
									comments.get(1)));
							User comment2user = UserDao
									.getUserByID(comments.get(2).userId);
							commentView2.setText(getStyle(comment2user,
									comments.get(2)));
						} else {
							commentView2.setVisibility(View.VISIBLE);
							User comment2user = UserDao
									.getUserByID(comments.get(2).userId);
							commentView2.setText(getStyle(comment2user,
									comments.get(2)));
							commentView1.setVisibility(View.VISIBLE);
							User comment1user = UserDao
									.getUserByID(comments.get(1).userId);
							commentView1.setText(getStyle(comment1user,
									comments.get(1)));
						}
					} else {
						commentView1.setVisibility(View.VISIBLE);
						User comment1user = UserDao.getUserByID(comments
								.get(1).userId);
						commentView1.setText(getStyle(comment1user,
								comments.get(1)));
						// a recycled item may still show a third comment
						commentView2.setVisibility(View.GONE);
					}
				} else {
					commentView1.setVisibility(View.GONE);
					commentView2.setVisibility(View.GONE);
					commentView3.setVisibility(View.GONE);
				}
				User user = UserDao.getUserByID(comments.get(0).userId);
				commentView.setVisibility(View.VISIBLE);
				commentView.setText(getStyle(user, comments.get(0)));
				// The show-more link appears only when there are more comments than the three
				// slots.
				if (comments.size() > 3) {
					mNoteHolder.mShowMoreContent.setVisibility(View.VISIBLE);
				} else {
					mNoteHolder.mShowMoreContent.setVisibility(View.GONE);
				}

			} else {
				mNoteHolder.mCommentCount.setText("评论");
				commentView.setVisibility(View.GONE);
				commentView1.setVisibility(View.GONE);
				commentView2.setVisibility(View.GONE);
				commentView3.setVisibility(View.GONE);
				mNoteHolder.mShowMoreContent.setVisibility(View.GONE);
			}
			// The whole like and comment area is hidden only when the note has neither emotions
			// nor comments.
			if ((emotions == null || emotions.size() == 0)
					&& (comments == null || comments.size() == 0)) {
				mNoteHolder.mAllContent.setVisibility(View.GONE);
			} else {

				mNoteHolder.mAllContent.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Builds the colored comment line. With a reply it reads name, reply word, reply name,
		 * colon, then text. For example, with a 3-letter name and a reply word of length r, [0,3)
		 * and [3+r, end of prefix) get item_send_time, while [3, 3+r) and the text get
		 * item_comment_text. A null user yields null.
		 */
		private SpannableStringBuilder getStyle(final User user, Comment comment) {
			if (comment.replyUserId != null
					&& comment.replyUserId.length() > 0) {
				User reply = UserDao.getUserByID(comment.replyUserId);
				if (user != null && reply != null) {
					StringBuilder ssbuilder = new StringBuilder();
					ssbuilder.append(user.getMemoName());
					ssbuilder.append(res.getString(R.string.comment_reply));
					ssbuilder.append(reply.getMemoName());
					ssbuilder.append("：");
					StringBuilder ssbuilder1 = new StringBuilder();
					ssbuilder1.append(ssbuilder);
					ssbuilder1.append(comment.text);

					SpannableStringBuilder aStyle = new SpannableStringBuilder(
							ssbuilder1);

					aStyle.setSpan(new ForegroundColorSpan(
							res.getColor(R.color.item_send_time)), 0, user
							.getMemoName().length(),
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					int reply2 = user.getMemoName().length()
							+ mActivity.getResources().getString(
									R.string.comment_reply).length();
					aStyle.setSpan(new ForegroundColorSpan(res
							.getColor(R.color.item_comment_text)), user
							.getMemoName().length(), reply2,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					aStyle.setSpan(new ForegroundColorSpan(
							res.getColor(R.color.item_send_time)), reply2,
							ssbuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					aStyle.setSpan(new ForegroundColorSpan(
							res.getColor(R.color.item_comment_text)), ssbuilder
							.length(), ssbuilder1.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					return aStyle;
				} else if (user != null) {
					StringBuilder ssbuilder = new StringBuilder();
					ssbuilder.append(user.getMemoName());
					ssbuilder.append("：");
					ssbuilder.append(comment.text);
					SpannableStringBuilder aStyle = new SpannableStringBuilder(
							ssbuilder);
					// The span covers the name plus the colon that follows it.
					aStyle.setSpan(new ForegroundColorSpan(
							res.getColor(R.color.item_send_time)), 0, user
							.getMemoName().length() + 1,
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					return aStyle;
				}

			} else {
				if (user != null) {
					StringBuilder ssbuilder = new StringBuilder();
					ssbuilder.append(user.getMemoName());
					ssbuilder.append("：");
					ssbuilder.append(comment.text);
					SpannableStringBuilder aStyle = new SpannableStringBuilder(
							ssbuilder);
					aStyle.setSpan(new ForegroundColorSpan(
							res.getColor(R.color.item_send_time)), 0, user
							.getMemoName().length() + 1,
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					return aStyle;
				}
			}
			return null;
		}

		/**
		 * Chooses the name, icon, org type and cover user for the header. For entry 1 the sender's
		 * own name and icon are shown. With an operator, that sender's org type is used but the
		 * cover comes from the operator. For other entries with an operator, the operator is shown
		 * along with the sender's name as organization. Lookups are assumed to return non-null
		 * users.
		 */
		private void doUser() {
			ImageView autherPhotoView = mNoteHolder.mUserPhoto;
			// Stays -1 for a non-1 entry without an operator.
			int userOrgType = -1;
			String iconUrl;
			int userGender;
			User sender;

			if (note.entry == 1) {
				mNoteHolder.mFromLabel.setVisibility(View.GONE);
				mNoteHolder.mOrganizationName.setVisibility(View.GONE);
				if (note.operator == null || "".equals(note.operator)) {
					sender = UserDao.getUserByID(note.senderId);
					mNoteHolder.mUserName.setText(sender.name);
					iconUrl = UserDao.getUserIconUrlById(note.senderId);
					userGender = UserDao.getUserGenderById(note.senderId);
					userOrgType = 1;
				} else {
					User organization = UserDao.getUserByID(note.senderId);
					String name = organization.name;
					mNoteHolder.mUserName.setText(name);
					iconUrl = UserDao.getUserIconUrlById(note.senderId);
					userGender = UserDao.getUserGenderById(note.senderId);
					sender = UserDao.getUserByID(note.operator);
					userOrgType = organization.orgType;
				}
			} else {
				mNoteHolder.mFromLabel.setVisibility(View.VISIBLE);
				mNoteHolder.mOrganizationName.setVisibility(View.VISIBLE);
				if (note.operator == null || "".equals(note.operator)) {
					sender = UserDao.getUserByID(note.senderId);
					String name = sender.name;
					mNoteHolder.mUserName.setText(name);
					iconUrl = UserDao.getUserIconUrlById(note.senderId);
					userGender = UserDao.getUserGenderById(note.senderId);
					mNoteHolder.mFromLabel.setVisibility(View.GONE);
					mNoteHolder.mOrganizationName.setVisibility(View.GONE);
				} else {
					sender = UserDao.getUserByID(note.operator);
					String name = sender.name;
					mNoteHolder.mUserName.setText(name);
					iconUrl = UserDao.getUserIconUrlById(note.operator);
					userGender = UserDao.getUserGenderById(note.operator);
					User organization = UserDao.getUserByID(note.senderId);
					mNoteHolder.mOrganizationName.setText(organization.name);
					userOrgType = sender.orgType;
				}

			}
			
			ImageLoader.loadUserIcon(autherPhotoView, mActivity, iconUrl,
					userGender, userOrgType);
			mNoteHolder.mSendTime.setText(DateUtil.timeString(note
					.getRealCreateAtTime()));
			doUserCircleCover(sender);
		}

		/***
		 * 
		 * @param sender
		 *            :note发送用户信息
		 * @description:处理用户封面
		 * */
		private void doUserCircleCover(User sender) {
			// Picks the avatar cover from the sender's who value. Values other than 0, 1, 2, 9,
			// 10, 11 and 12 leave the cover background as it was.
			if (sender.who == 11) {

				mNoteHolder.mUserCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_master_m);
			} else if (sender.who == 1
					|| sender.who == 2
					|| sender.who == 0) {
				mNoteHolder.mUserCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_parent_m);

			} else if (sender.who == 10) {
				mNoteHolder.mUserCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_teacher_m);

			} else if (sender.who == 12) {
				mNoteHolder.mUserCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_admin_l);
			} else if (sender.who == 9) {
				mNoteHolder.mUserCover
						.setBackgroundResource(R.drawable.icon_user_pict_cover_nurse_l);
			}
		}

		/**
		 * Resets both tag views before the switch, so a recycled row starts from the normal tag.
		 * Entry 2 swaps to the daily-school tag, entry 7 hides the tag, and unlisted entries keep
		 * the current background.
		 */
		private void doFlag() {
			mNoteHolder.mItemTagNormal.setVisibility(View.VISIBLE);
			mNoteHolder.mItemTagDailySchool.setVisibility(View.GONE);
			switch (note.entry) {
			case 1:
				mNoteHolder.mItemTagNormal
						.setBackgroundResource(R.drawable.icon_notice);
				break;
			case 2:
				mNoteHolder.mItemTagDailySchool.setVisibility(View.VISIBLE);
				mNoteHolder.mItemTagNormal.setVisibility(View.GONE);
				break;
			case 10:
				mNoteHolder.mItemTagNormal
						.setBackgroundResource(R.drawable.icon_flag_food);
				break;
			case 4:
				mNoteHolder.mItemTagNormal
						.setBackgroundResource(R.drawable.icon_game);
				break;
			case 6:
				mNoteHolder.mItemTagNormal
						.setBackgroundResource(R.drawable.icon_study);
				break;
			case 5:
				mNoteHolder.mItemTagNormal
						.setBackgroundResource(R.drawable.icon_sports);
				break;
			case 11:
				mNoteHolder.mItemTagNormal
						.setBackgroundResource(R.drawable.icon_flag_health);
				break;
			case 7:
				mNoteHolder.mItemTagNormal.setVisibility(View.GONE);

				break;
			case 3:
				mNoteHolder.mItemTagNormal
						.setBackgroundResource(R.drawable.icon_left);
				break;
			default:
				break;
			}
		}

		/**
		 * 
		 * @param noteType
		 *            :动态类型
		 * @description:处理打标内容，主界面收听，观看，更多点击
		 * @return void
		 * */
		private void doThought(int noteType) {
			final Note note = this.note;
			String contantText = note.text;
			if (note.atName != null && !"".equals(note.atName)) {
				String contantTextAddAtName = contantText + note.atName;
				mNoteHolder.mContentText.setText(contantTextAddAtName);
			} else {
				mNoteHolder.mContentText.setText(contantText);

			}
			final View rootView = mNoteHolder.rootView;
			TimelineContentMaker maker = new TimelineContentMaker(note,
					res, null);
			// 处理转发的内容
			boolean isDone = false;

			if (!isDone) {
				TextView mainThought = mNoteHolder.mContentText;
				// Repost notes get the repost background. Other notes clear both the background
				// and the padding that the background may have added.
				if (note.repostId != null) {
					mNoteHolder.mRepostText.setVisibility(View.VISIBLE);
					mNoteHolder.mContentContainer
							.setBackgroundResource(R.drawable.repost_bg);

				} else {
					mNoteHolder.mRepostText.setVisibility(View.GONE);
					mNoteHolder.mContentContainer.setBackgroundResource(0);
					mNoteHolder.mContentContainer.setPadding(0, 0, 0, 0);
				}
				processAtLayer(maker);

				// No content means the main text view is hidden entirely.
				String content = maker.makeThoughtContent();
				if (content == null || content.length() <= 0) {

					mNoteHolder.mContentText.setVisibility(View.GONE);
				} else {

					SpannableString sp = maker.makeThought(content,
							mainThought.getTextSize());
					SpannableStringBuilder repostStyle = new SpannableStringBuilder(
							sp);

					mNoteHolder.mContentText.setVisibility(View.VISIBLE);
					// If applying the spans throws IndexOutOfBoundsException, the plain content
					// string is shown instead.
					try {
						mNoteHolder.mContentText.setText(repostStyle);
					} catch (IndexOutOfBoundsException e) {
						mNoteHolder.mContentText.setText(content);

					}
					// For a repost, the spanned content goes into the repost box. The note's own
					// text is then rendered through EmotionManager into the main view, or the main
					// view is hidden when that text is empty.
					if (note.repostId != null) {
						try {
							mNoteHolder.mRepostText.setText(repostStyle);

						} catch (IndexOutOfBoundsException e) {
							mNoteHolder.mRepostText.setText(content);
						}

						URLSpanUtil.wrapUrl(mNoteHolder.mRepostText);
						if (note.text != null && note.text.length() > 0) {
							String text = note.text;
							EmotionManager.dealContent(
									mNoteHolder.mContentText, text);
							URLSpanUtil.wrapUrl(mNoteHolder.mContentText);
							mNoteHolder.mContentText.setVisibility(View.VISIBLE);
						} else {
							mNoteHolder.mContentText.setVisibility(View.GONE);
						}
					} else {
						mNoteHolder.mContentText.setVisibility(View.VISIBLE);

						SpannableStringBuilder normalStyle = new SpannableStringBuilder(
								sp);
						try {
							mainThought.setText(normalStyle);
						} catch (IndexOutOfBoundsException e) {
							mainThought.setText(content);
						}
						URLSpanUtil.wrapUrl(mNoteHolder.mContentText);
					}

				}

				// 处理录音附带内容
				if (note.getRefType() != 17
						&& note.len <= 0) {
					mNoteHolder.mVoiceThoughtLayout.setVisibility(View.GONE);

				} else {
					if (note.repostId != null) {
						mNoteHolder.mRepostText.setVisibility(View.VISIBLE);
						mNoteHolder.mContentContainer
								.setBackgroundResource(R.drawable.repost_bg);

					} else {
						mNoteHolder.mRepostText.setVisibility(View.GONE);
						mNoteHolder.mContentContainer.setBackgroundResource(0);
						mNoteHolder.mContentContainer.setPadding(0, 0, 0, 0);
					}
					mNoteHolder.mContentText.setVisibility(View.GONE);
					mNoteHolder.mVoiceThoughtLayout.setVisibility(View.VISIBLE);
					mNoteHolder.mVoicePlay.setTag(note.id);
					mNoteHolder.mVoicePlay
							.setOnClickListener(new VoiceLayoutOnClickListener(
									note.id, note.text, mNoteHolder.mVoiceLabel));
					// Resets the label to its static frame first, so an animation left on a
					// recycled row does not carry over to this note.
					mNoteHolder.mVoiceLabel.clearAnimation();
					mNoteHolder.mVoiceLabel.setImageDrawable(mActivity
							.getResources().getDrawable(
									R.drawable.tab_icon_label_voice_0));
					// If this note is the one playing, the animation is restarted. Otherwise, the
					// button width and the seconds label follow note.len.
					if (note.id.equals(notePlayingId)) {
						if (playState == ARG_STATE_AUDIO_PLAY) {
							mNoteHolder.mVoiceLabel
									.setImageResource(R.drawable.anim_voice_play);
							AnimationDrawable ad = (AnimationDrawable) mNoteHolder.mVoiceLabel
									.getDrawable();
							ad.start();
						}
					} else {
						if (note.len >= 1) {
							ViewGroup.LayoutParams para = mNoteHolder.mVoicePlay
									.getLayoutParams();
							para.width = ViewUtils.setUpPlayButtonWidthByTime(
									mActivity, note.len);
							mNoteHolder.mVoicePlay.setLayoutParams(para);
							mNoteHolder.mVoiceTime.setText(String
									.valueOf(note.len + "秒"));
							LogUtils.e("TimelineFragmentAdapter: voice url="
									+ note.text);
						}

					}

				}

			}
			List<KeyWordWrapper> keyWordWapperList = maker.getKeyWordList();
			// The demo timeline gets no browse, show-more or detail listeners.
			if (TIMELINE_TYPE != DEMOTIMELINE) {
				if (!note.isDraft()) {
					mNoteHolder.mBrowseContent.setClickable(true);
					mNoteHolder.mBrowseContent.setEnabled(true);
					mNoteHolder.mBrowseContent
							.setBackgroundResource(R.drawable.btn_tab_selector);
					mNoteHolder.mBrowseContent.setOnClickListener(new KeyWordListener(
							mActivity, keyWordWapperList, true, note.identity,
							false, 1));
				} else {
					mNoteHolder.mBrowseContent.setClickable(false);
					mNoteHolder.mBrowseContent.setEnabled(false);
					mNoteHolder.mBrowseContent
							.setBackgroundResource(R.color.white);
				}

				mNoteHolder.mShowMore.setOnClickListener(new KeyWordListener(
						mActivity, keyWordWapperList, true, note.identity,
						false, 2));

				mNoteHolder.mAllContentContainer
						.setOnClickListener(new KeyWordListener(mActivity,
								keyWordWapperList, true, note.identity, false,
								1));
			}
			// These tags let the collapse and voice listeners check that a recycled view still
			// belongs to the note they were made for.
			mNoteHolder.mContentText.setTag(note.id);
			mNoteHolder.mPackUpOrOpen.setTag(note.id);

			// Clears earlier line limits so the measurement below sees the full text.
			mNoteHolder.mContentText.setSingleLine(false);
			mNoteHolder.mContentText.setEllipsize(null);

			// getLineCount is 0 until the view has been laid out. The text is then measured with a
			// StaticLayout at the screen width minus 15dp on each side; a 1080 screen at density 3
			// gives 990px.
			int lineCount = mNoteHolder.mContentText.getLineCount();
			if (lineCount == 0) {
				// not laid out yet: measure the text against the screen width
				TextPaint paint = mNoteHolder.mContentText.getPaint();
				int tempLc = 5;
				StaticLayout layout = new StaticLayout(
						mNoteHolder.mContentText.getText(), paint,
						mScreenDemension.width - dip2px(15) * 2,
						Layout.Alignment.ALIGN_NORMAL, 0.0f, 0.0f, false);
				tempLc = layout.getLineCount();
				// lineCount is 0 on this path, so it takes tempLc.
				lineCount = lineCount < tempLc ? tempLc : lineCount;
			}
			LogUtils.e("wrapUrl line len:" + mNoteHolder.mContentText.getLineCount() +" sl len:"+lineCount+"\n" + mNoteHolder.mContentText.getText().toString());
			
			// Text over 5 lines gets the expand and collapse label. The state is kept in
			// note.isContentPackupLabelClosed: closed shows 5 lines with an ending ellipsis.
			if (lineCount > 5) {
				LogUtils.e("wrapUrl in 5");
				mNoteHolder.mPackUpOrOpen.setVisibility(View.VISIBLE);
				if (note.isContentPackupLabelClosed) {
					mNoteHolder.mPackUpOrOpen
							.setText(R.string.show_all_text);
					mNoteHolder.mContentText.setEllipsize(TextUtils.TruncateAt.END);
					mNoteHolder.mContentText.setLines(5);
				} else {
					mNoteHolder.mPackUpOrOpen
							.setText(R.string.collapse_text);
					mNoteHolder.mContentText.setSingleLine(false);
					mNoteHolder.mContentText.setEllipsize(null);
				}

				mNoteHolder.mPackUpOrOpen
						.setOnClickListener(new ShowAllContentOnClickListener(
								mPosition, note, mNoteHolder, mCallBack));
			} else {
				LogUtils.e("wrapUrl in single");
				mNoteHolder.mPackUpOrOpen.setVisibility(View.GONE);
				mNoteHolder.mPackUpOrOpen.setText(R.string.show_all_text);
				// Short text is fixed to its measured line count, with no ellipsis.
				mNoteHolder.mContentText.setLines(lineCount);
				mNoteHolder.mContentText.setEllipsize(null);
			}
		}

		/**
		 * Opens the profile of the note's header user. Entry 1 always uses senderId; other entries
		 * use the operator when one is present. The user id and org type are passed as extras.
		 */
		private void jumpProfileInfo(View v, Note note) {
			User sender;
			int userOrgType;
			if (note.entry == 1) {
				if (note.operator == null || "".equals(note.operator)) {
					User organization = UserDao.getUserByID(note.senderId);
					sender = organization;
					userOrgType = organization.orgType;
				} else {
					UserDao.getUserByID(note.senderId);
					sender = UserDao.getUserByID(note.senderId);
					userOrgType = sender.orgType;
				}
			} else {
				if (note.operator == null || "".equals(note.operator)) {
					sender = UserDao.getUserByID(note.senderId);
					userOrgType = sender.orgType;
				} else {

					sender = UserDao.getUserByID(note.operator);
					userOrgType = sender.orgType;
				}
			}
			Intent intent = new Intent(mActivity, UserProfileActivity.class);
			intent.putExtra("com.torlaren.minhang.jia.String", sender.id);
			intent.putExtra("com.torlaren.minhang.jia.Int", userOrgType);
			intent.putExtra("from_flag", "主页");
			mActivity.startActivity(intent);
		}

		@SuppressLint("NewApi")
		private void onEmotionClick(View v, int position) {

			LogUtils.e("position", String.format("!!!!!!!!!!!!%d", position));
			Note note = getItem(position);
			List<Emotion> emotions = note.emotions;
			if (!checkClickStatus(emotions)) {
				mNoteHolder.mNiceImg
						.setBackgroundResource(R.drawable.icon_tab_nice_pressed);
				if (note.emotions != null && note.emotions.size() >= 0)
					mNoteHolder.mNiceCount.setText((note.emotions.size() + 1)
							+ "");
				else {
					mNoteHolder.mNiceCount.setText("1");
				}
				LogUtils.e("emotion", String.format("!!!!!!!!!!!!%d", 4));
				// The action name, the combined store id and the value 4 are passed to sendEmotion
				// as-is.
				Object[] objects = new Object[] {
						"emotion",
						getSubTypeItem(listStoreItems).get(position).combinId,
						4 };
				sendEmotion(position,
						getSubTypeItem(listStoreItems).get(position).combinId,
						objects);
				notfiyRefrsh();
			} else {
				mNoteHolder.mNiceImg
						.setBackgroundResource(R.drawable.icon_tab_nice_normal);
				if (note.emotions != null && note.emotions.size() > 0)
					mNoteHolder.mNiceCount.setText((note.emotions.size() - 1)
							+ "");
				else {
					mNoteHolder.mNiceCount.setText("赞");
				}
				LogUtils.e("emotion", String.format("!!!!!!!!!!!!%d", 4));
				Object[] objects = new Object[] {
						"delete",
						getSubTypeItem(listStoreItems).get(position).combinId,
						4 };
				sendEmotion(position,
						getSubTypeItem(listStoreItems).get(position).combinId,
						objects);
				notfiyRefrsh();
			}
		}

		/**
		 * Toggles a long text between 5 lines and full length. The state is stored on the Note and
		 * flipped after each click. The tag check skips clicks on a label that has since been
		 * rebound to another note.
		 */
		private class ShowAllContentOnClickListener implements View.OnClickListener {

			private int mPosition;

			private TimeNoteItemViewHolder mHolder;

			private Note mNote;

			private String mTag;

			private IItemOperateInterface mCallBack;

			public ShowAllContentOnClickListener(int position, Note note,
					TimeNoteItemViewHolder holder, IItemOperateInterface callBack) {
				mPosition = position;
				mNote = note;
				mTag = note.id;
				mHolder = holder;
				mCallBack = callBack;
			}

			public void onClick(View v) {
				if (v.getTag() != null && v.getTag().equals(mTag)) {
					if (mNote.isContentPackupLabelClosed) {
						((TextView) v).setText(R.string.collapse_text);
						mHolder.mContentText.setSingleLine(false);
						mHolder.mContentText.setEllipsize(null);
					} else {
						// When the expanded text is at least a screen tall, the callback is asked
						// to handle the position before collapsing. Example: 60 lines of 40px is
						// 2400, which exceeds a 1920 screen.
						float screenHeight = mScreenDemension.height;
						float textHeight = mHolder.mContentText.getLineCount()
								* mHolder.mContentText.getLineHeight();
						LogUtils.e("wrapUrl screenHeight:" + screenHeight
								+ " textHeight:" + textHeight);
						if (textHeight >= screenHeight) {
							mCallBack.pickUpFullText(mPosition);
						}
						((TextView) v).setText(R.string.show_all_text);
						mHolder.mContentText.setEllipsize(TextUtils.TruncateAt.END);
						mHolder.mContentText.setLines(5);
					}
					mNote.isContentPackupLabelClosed = !mNote.isContentPackupLabelClosed;
				}
			}
		}

		/**
		 * Starts or stops the clip for one note. The url is the note text, and the label view is
		 * captured so that callbacks can animate it.
		 */
		private class VoiceLayoutOnClickListener implements View.OnClickListener {

			private String url;
			private ImageView mVoiceLabel;
			private String noteId;

			public VoiceLayoutOnClickListener(String id, String url,
					ImageView voiceLable) {
				this.url = url;
				noteId = id;
				mVoiceLabel = voiceLable;
			}

			@Override
			public void onClick(View v) {
				LogUtils.e("\nlayout tag: " + v.getTag() + "\nnote.id: "
						+ noteId);
				if (v.getTag() != null && v.getTag().equals(noteId)) {
					if (noteId != null
							&& (VoiceUtil.isUrl(url) || VoiceUtil.isDraftVoice(url))) {
						String voiceSessionId = HztApp.voiceUtil.getVoiceSessionId();
						// Clicking the note whose session is already open stops playback. Any
						// other valid clip is played through the shared HztApp.voiceUtil.
						if (voiceSessionId != null
								&& noteId.equals(voiceSessionId)) {
							if (HztApp.voiceUtil.isPlaying()) {

							}
							HztApp.voiceUtil.stopVoicePlay();
						} else {
							LogUtils.e("timeline voice url:" + url);
							HztApp.voiceUtil.playUrl(mActivity, url, false, noteId,
									new VoicePlayingStatusChangedListener() {

										@Override
										public void onPrepare() {
											// Records this note as playing before it starts, so
											// onStart and later rebinds see it as the current one.
											setPlayState(ARG_STATE_AUDIO_PLAY,
													0, noteId);

										}

										@Override
										public void onStart() {

											// The animation runs only if no other note has taken
											// over playback since this listener was created.
											if (noteId
													.equals(TimelineFragmentAdapter.this.notePlayingId)) {

												mVoiceLabel
														.setImageResource(R.drawable.anim_voice_play);
												AnimationDrawable ad = (AnimationDrawable) mVoiceLabel
														.getDrawable();
												ad.start();
											}
										}

										@Override
										public void onStop() {

											if (noteId
													.equals(TimelineFragmentAdapter.this.notePlayingId)) {

												mVoiceLabel.clearAnimation();
												mVoiceLabel
														.setImageDrawable(mActivity
																.getResources()
																.getDrawable(
																		R.drawable.tab_icon_label_voice_0));
												// Clears the shared play state so that rebinding
												// shows this row idle again.
												setPlayState(
														ARG_STATE_AUDIO_STOP, 0,
														VoiceLayoutOnClickListener.this.noteId);
											}
										}

										@Override
										public void onError() {
											mActivity.activityToast
													.show("播放出错", Toast.LENGTH_SHORT);
										}

									});
						}
					} else {
						mActivity.activityToast.show("播放出错", Toast.LENGTH_SHORT);
					}
				}
			}
		}

		/**
		 * Dispatches row button clicks by view id. It reads the note again from the stored
		 * position, and each click is reported through HztApp.clickEReport.
		 */
		private class doClickListner implements View.OnClickListener {

			private int mPos;

			public doClickListner(int position) {
				this.mPos = position;
			}

			public void onClick(View v) {
				Note note = getItem(mPos);
				if (note != null)
					switch (v.getId()) {
					case R.id.user_press_content:
						HztApp.clickEReport("主页按钮点击个人信息区域");
						jumpProfileInfo(v, note);
						break;
					case R.id.re_nice_content:
						HztApp.clickEReport("主页点赞按钮点击");
						onEmotionClick(v, mPos);
						break;
					case R.id.re_comment_content:
						HztApp.clickEReport("主页评论按钮点击");
						// When commenting is disabled, the comment button opens the detail page at
						// page 2 instead.
						if (note.isCommentEnabled)
							mCallBack.showComentEdit(mPos, note.id);
						else
							entryNoteDetail(note, 2);
						break;
					case R.id.item_right_more_btn:
						HztApp.clickEReport("主页更多按钮点击");
						// The combined id is taken from the filtered list, at the same position as
						// the note.
						mCallBack.showOperateDialog(mPos,
								getSubTypeItem(listStoreItems).get(mPos).combinId,
								note.id);
						break;
					default:
						break;
					}

			}
		}

		/** 处理多图GridView上的按钮被触屏不能进入详情页的问题 */
		private class GvOnTouchListener implements View.OnTouchListener {
			private int x = -1;
			private int y = -1;
			private Note note;

			public GvOnTouchListener(Note note) {
				this.note = note;
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = (int) event.getX();
					y = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP:
					int upX = (int) event.getX();
					int upY = (int) event.getY();
					if (x != -1 && y != -1 && Math.abs(x - upX) < 10
							&& Math.abs(y - upY) < 10) {
						entryNoteDetail(note, 1);
					}
					break;
				default:
					break;
				}
				return v.onTouchEvent(event);
			}
		}
	}

	/**
	 * Rounds to the nearest pixel. 45dp at density 2.75 gives 123.75 + 0.5, which truncates to
	 * 124.
	 */
	private int dip2px(float dpVlaue) {
		float scale = mActivity.getResources().getDisplayMetrics().density;
		return (int) (dpVlaue * scale + 0.5f);

	}

	private class ScreenDemension {
		public int width;
		public int height;

		public ScreenDemension(int w, int h) {
			width = w;
			height = h;
		}
	}

	/**
	 * Returns listItem itself when filtering is off. Otherwise it returns a new list of the
	 * entries whose note exists and has entry equal to mNoteSubType; entries without a note are
	 * left out.
	 */
	private List<NoteStoreItem> getSubTypeItem(List<NoteStoreItem> listItem) {
		List<NoteStoreItem> newListItem;
		if (mNoteSubType != -1
				&& mNoteSubType != 8
				&& mNoteSubType != 9) {
			newListItem = new ArrayList<NoteStoreItem>();
			if (listItem != null && listItem.size() > 0) {
				Iterator<NoteStoreItem> ite = listItem.iterator();
				while (ite.hasNext()) {
					NoteStoreItem noteStoreItem = ite.next();
					Note note = NoteDao.getNoteByID(noteStoreItem.extId);

					if (note != null && note.entry == mNoteSubType) {
						newListItem.add(noteStoreItem);
					}
				}

			}
		} else {
			newListItem = listItem;
		}
		return newListItem;
	}

	/**
	 * Row actions that the hosting screen handles: the operation dialog, comment editing, and
	 * handling for text that is taller than the screen.
	 */
	public interface IItemOperateInterface {
		public void showOperateDialog(int position, String combinId, String noteId);

		public void showComentEdit(int position, String noteId);

		public void pickUpFullText(int position);

	}

	/**
	 * @param state
	 *            :播放状态开始/结束
	 * @param currentTime
	 *            :当前进度
	 * @param id
	 *            :正在播放的noteId
	 */
	@Override
	public void setPlayState(int state, int currentTime, String id) {
		notePlayingId = id;
		if (state == ARG_STATE_AUDIO_PLAY) {
			playState = state;
			playCurrentTime = currentTime;
		} else if (state == ARG_STATE_AUDIO_PAUSE) {
			playState = state;
			return;
		} else if (state == ARG_STATE_AUDIO_STOP) {
			notePlayingId = null;
			playState = 0;
			playCurrentTime = 0;
			return;
		}

	}

	@Override
	public void notfiyRefrsh() {
		notifyDataSetChanged();
	}

	/**
	 * Receives the position in the filtered list, the combined store id, and the object array
	 * built in onEmotionClick.
	 */
	public abstract void sendEmotion(int position, String combinId,
			Object[] objects);
}
