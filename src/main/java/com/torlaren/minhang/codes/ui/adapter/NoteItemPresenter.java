/*
 * Binds one Note to the child views of a list row held in a MemberViewHolder, for a
 * NoteStreamAdapter that supplies the activity, screen sizes, tab index and shared flags. The
 * adapter creates the presenter with a holder, calls bind to supply the note, its position and a
 * listener, then calls render. render runs the header, entry icon, text and voice, comments, photo
 * grid, likes and click steps in that order. The first render also computes image sizes and writes
 * them into static ImageUtil fields that every presenter reads. Click listeners built here receive
 * this presenter and call back into openNoteDetails, openUserProfile and toggleEmotion.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.RoundedCornersImage;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.Tool.util.PicInfo;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.Tool.util.URLSpanUtil;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.codes.ui.activity.NoteDetailsActivity;
import com.torlaren.minhang.codes.ui.activity.UserProfileActivity;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.notelist.NoteItemClickListener;
import com.torlaren.minhang.codes.ui.notelist.NoteTextBuilder;
import com.torlaren.minhang.codes.helper.member.GridHolder;
import com.torlaren.minhang.codes.helper.member.MemberViewHolder;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Comment;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.Note.Emotion;
import com.torlaren.minhang.database.entity.NoteStoreItem;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.modules.logger.LogUtils;
import com.torlaren.minhang.modules.maths.sort.SortUtil;
import com.torlaren.minhang.icon.IconResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * A presenter for NoteStreamAdapter that binds a note to the views of its list item.
 */
public class NoteItemPresenter {

	/**
	 * Shared owner of every row: its activity, selectedIndex, showFooter, columns, charsPerLine,
	 * textWidth and voice playback state are read throughout rendering.
	 */
	final NoteStreamAdapter adapter;

	/**
	 * Holder whose child views each bind step writes; most steps set both the shown and hidden
	 * state, so a holder reused for another note does not keep the earlier note's look.
	 */
	MemberViewHolder views;

	/**
	 * List position from bind, handed to click listeners so they can find this row's note in the
	 * adapter.
	 */
	private int position;

	/**
	 * Usable row width in pixels, set once by initSizes and passed to computeGridSize as the grid
	 * width.
	 */
	private int imageWidth;
	private int itemHeight;

	/**
	 * Boxed flag, false from the constructor and true after initSizes, so sizes are computed once
	 * per presenter.
	 */
	private Boolean sizeInitialized;

	/**
	 * Listener from bind, passed on to the read-more toggle listener.
	 */
	NoteStreamListener holder;

	/**
	 * Note being rendered; it stays null until bind is called, so render needs bind first.
	 */
	Note note;

	public NoteItemPresenter(NoteStreamAdapter _adapter, MemberViewHolder _views) {
		this.adapter = _adapter;
		this.sizeInitialized = false;
		this.views = _views;

	}

	/**
	 * Only stores its arguments; no view is touched until render, which reads all three.
	 */
	public void bind(Note noteItem, int pos, NoteStreamListener listener) {
		this.note = noteItem;
		this.position = pos;
		this.holder = listener;

	}

	/**
	 * Sets the header title from the note's secret flag, its aboutList, its operator and the role
	 * of the resolved user. Lookups go through UserRepository, and an unknown user hides the
	 * header layout. When aboutList has items, the name comes from builder.ellipsize, whose two
	 * boolean flags differ by role: a teacher operator uses (true, false), other operator roles
	 * use (false, false), and the sender path uses (false, true).
	 */
	private void renderSender(NoteTextBuilder builder) {
		// A secret note gets a fixed label and no header, whatever its sender.
		if (note.isSecret) {
			this.views.headerTitle.setText("自己");
			this.views.headerLayout.setVisibility(View.GONE);
		} else if (builder.hasItems(note.aboutList)) {
			if (TextUtils.isEmpty(note.operator)) {
				User member = UserRepository.getUser(note.senderId);
				if (member == null) {
					this.views.headerLayout.setVisibility(View.GONE);
				} else if (member.isParent()) {
					this.views.headerLayout.setVisibility(View.GONE);
				} else if (member.isMaster() || member.isNurse() || member.isAdmin()) {
					String userName = builder.ellipsize(this.views.headerTitle, adapter.charsPerLine, adapter.textWidth, false, true);
					this.views.headerTitle.setText(userName);
					this.views.headerLayout.setVisibility(View.GONE);
				}
			} else {

				// With an operator set, that operator's role picks the ellipsize flags. A role
				// outside the four checked leaves userName null, and setText(null) shows empty
				// text.
				User member = UserRepository.getUser(note.operator);
				if (member == null) {
					this.views.headerLayout.setVisibility(View.GONE);
				} else {
					String userName = null;
					if (member.isTeacher()) {
						userName = builder.ellipsize(this.views.headerTitle, adapter.charsPerLine, adapter.textWidth, true, false);
					} else if (member.isMaster()) {
						userName = builder.ellipsize(this.views.headerTitle, adapter.charsPerLine, adapter.textWidth, false, false);
					} else if (member.isNurse()) {
						userName = builder.ellipsize(this.views.headerTitle, adapter.charsPerLine, adapter.textWidth, false, false);
					} else if (member.isAdmin()) {
						userName = builder.ellipsize(this.views.headerTitle, adapter.charsPerLine, adapter.textWidth, false, false);
					}

					this.views.headerTitle.setText(userName);
					this.views.headerLayout.setVisibility(View.GONE);
				}
			}
		} else {
			// Without aboutList items, the title is a fixed audience label. A parent sender gets
			// one label, and master, nurse and admin senders share another.
			if (TextUtils.isEmpty(note.operator)) {
				User member = UserRepository.getUser(note.senderId);
				if (member == null) {
					this.views.headerLayout.setVisibility(View.GONE);
				} else {
					if (member.isParent()) {
						this.views.headerTitle.setText("好友");
					} else if (member.isMaster()) {
						this.views.headerTitle.setText("全体教师");
					} else if (member.isNurse()) {
						this.views.headerTitle.setText("全体教师");
					} else if (member.isAdmin()) {
						this.views.headerTitle.setText("全体教师");
					}
					this.views.headerLayout.setVisibility(View.GONE);
				}
			} else {
				// An operator with no aboutList clears the title so a reused row shows no stale
				// text.
				this.views.headerLayout.setVisibility(View.GONE);
				this.views.headerTitle.setText("");
			}
		}
	}

	/**
	 * The top-pinned badge is arrowIconC, shown only when isOnTopNote is true and hidden
	 * otherwise.
	 */
	private void updateTopBadge() {
		ImageView btn = this.views.arrowIconC;
		if (this.note.isOnTopNote()) {
			btn.setVisibility(View.VISIBLE);
		} else {
			btn.setVisibility(View.GONE);
		}
	}

	/**
	 * Must be called after bind. Each bind step reads this.note and this.position.
	 */
	public void render() {
		LogUtils.d("UPGRADE", "note type " + note.getRefType() + " note entry " + note.entry);
		// to initialize global registored sizes.
		if (!this.sizeInitialized) {
			// Runs only on the first render of this presenter. Its results go into static
			// ImageUtil fields as well as into instance fields.
			this.initSizes();
		}

		this.updateTopBadge();

		// With selectedIndex 1 the header is not rebound; initSizes also takes a different margin
		// path for that index.
		if (!(adapter.selectedIndex == 1)) {
			this.bindHeader();
		}
		this.bindEntryIcon();
		this.bindContent(note.getRefType());
		this.bindComments();
		this.bindImages();
		this.bindEmotions();
		this.bindClicks();

		// A zero count shows a fixed label instead of the digit 0.
		if (note.visitCount != 0) {
			this.views.buttonTextA.setText(note.visitCount + "");
		} else {
			this.views.buttonTextA.setText("浏览");
		}
	}

	/**
	 * infoLayout always gets an action listener. The footer is active with a button background
	 * only for non-drafts, while drafts get a disabled footer on a white background. avatarLayout
	 * gets a listener only when the adapter's showFooter is set.
	 */
	private void bindClicks() {
		views.infoLayout.setOnClickListener(new NoteActionClickListener(this, this.position));
		if (!note.isDraft()) {
			views.footerLayout.setClickable(true);
			views.footerLayout.setEnabled(true);

			views.footerLayout.setBackgroundResource(R.drawable.button_n);

			views.footerLayout.setOnClickListener(new NoteActionClickListener(this, this.position));
		} else {
			views.footerLayout.setClickable(false);
			views.footerLayout.setEnabled(false);
			views.footerLayout.setBackgroundResource(R.color.white);
		}

		if (adapter.showFooter) {
			views.avatarLayout.setOnClickListener(new NoteActionClickListener(this, this.position));
		}

	}

	/**
	 * Derives the image width from the screen width minus the grid's side margins. The divider's
	 * left margin is also subtracted when selectedIndex is 1. Example: a 1080 px screen with 30 px
	 * grid margins on each side gives imageWidth 1020 and imageWidthLimit 1008. Adding a 20 px
	 * divider margin under index 1 gives 1000 and imageHeightLimit 988.
	 */
	private void initSizes() {
		int allWidth = ScreenUtils.getScreenWidth(adapter.activity);

		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) views.gridLayout.getLayoutParams();
		ViewGroup.MarginLayoutParams lineLayoutParams = (ViewGroup.MarginLayoutParams) views.headerDivider.getLayoutParams();
		int halfWidth = 0;
		if (adapter.selectedIndex == 1) {
			halfWidth = lineLayoutParams.leftMargin + marginLayoutParams.rightMargin;
			halfWidth = halfWidth + marginLayoutParams.leftMargin;
		} else {
			halfWidth = marginLayoutParams.rightMargin + 0;
			halfWidth = halfWidth + marginLayoutParams.leftMargin;
		}

		imageWidth = (allWidth - halfWidth) * 1;
		itemHeight = 53;

		// Static value used by fitImageSize as the long-edge length for a single picture. Example:
		// a 1920 px tall screen gives 1920 * 3 / 10 = 576.
		ImageUtil.imageQuality = ScreenUtils.getScreenHeight(adapter.activity) * 3 / 10;

		// Only one of the two static limits is written per call, chosen by the same selectedIndex
		// test.
		if (adapter.selectedIndex == 1) {
			ImageUtil.imageHeightLimit = imageWidth - 12;
		} else
			ImageUtil.imageWidthLimit = imageWidth - 12;

		this.sizeInitialized = true;
	}

	/**
	 * Scales one picture so its longer edge is imageQuality and the other edge keeps the aspect
	 * ratio; offsetY holds the width and offsetX the height. Example with imageQuality 576: an
	 * 800x400 picture gives width 576 and height 288. A 400x800 picture gives width 288 and height
	 * 576.
	 */
	public NoteTouchOffset fitImageSize(PicInfo info) {
		NoteTouchOffset size = new NoteTouchOffset(this);
		if (info.picWidth >= info.picHeight) {
			size.offsetY = ImageUtil.imageQuality;
			size.offsetX = (int) (1.0f * ImageUtil.imageQuality * info.picHeight / info.picWidth);
		} else if (info.picWidth < info.picHeight) {
			size.offsetX = ImageUtil.imageQuality;
			size.offsetY = (int) (1.0f * ImageUtil.imageQuality * info.picWidth / info.picHeight);
		}
		return size;
	}

	/**
	 * Returns the grid size for a picture count, with offsetY as the width and offsetX as the
	 * height, matching the LayoutParams order in bindImages. Example for width 1020: three
	 * pictures give 1020 by (1000)/3 = 333, and four give a 673 by 673 square for a 2x2 layout.
	 * Seven or more give a width-by-width square. One picture ignores width and uses fitImageSize.
	 */
	private NoteTouchOffset computeGridSize(List<PicInfo> pics, int width) {
		NoteTouchOffset size = new NoteTouchOffset(this);
		switch (pics.size()) {
		case 1:
			size = fitImageSize(pics.get(0));
			break;
		case 2:
			size.offsetX = (width - 20) / 3;
			size.offsetY = (width - 10) * 2 / 3;
			break;
		case 3:
			size.offsetX = (width - 20) / 3;
			size.offsetY = width;
			break;
		case 4:
			size.offsetX = (width - 10) * 2 / 3;
			size.offsetY = (width - 10) * 2 / 3;
			break;
		case 5:
			size.offsetX = (width - 10) * 2 / 3;
			size.offsetY = width;
			break;
		case 6:
			size.offsetX = (width - 10) * 2 / 3;
			size.offsetY = width;
			break;
		default:
			size.offsetX = width;
			size.offsetY = width;
			break;
		}
		return size;
	}

	/**
	 * One column for one picture and two columns for two or four pictures; every other count,
	 * including 0, 3, 5, 6 and seven or more, gets three.
	 */
	private int columnCountFor(List<PicInfo> pics) {
		int num = 3;
		switch (pics.size()) {
		case 1: {
			num = 1;
			break;
		}
		case 2: {
			num = 2;
			break;
		}
		case 4: {
			num = 2;
			break;
		}
		default: {
			num = 3;
			break;
		}
		}
		return num;
	}

	/**
	 * Empties the grid's current PhotoGridAdapter when one is attached; a null adapter is left
	 * alone.
	 */
	private void refreshGrid(GridView view) {
		PhotoGridAdapter adapter = (PhotoGridAdapter) view.getAdapter();
		if (adapter != null) {
			adapter.clear();
		}
	}

	/**
	 * Shows the photo grid only for reference types 2 and 10 and hides it for every other type. A
	 * note with a null image list still shows the grid layout, but with no adapter.
	 */
	private void bindImages() {

		RelativeLayout gridLayout = views.gridLayout;
		GridHolder gridHolder = views.gridHolder;

		if (this.note.getRefType() == 2 || this.note.getRefType() == 10) {

			GridView photosGridView = gridHolder.gridView;
			List<PicInfo> pics = note.images;

			int widthLimit = adapter.selectedIndex == 1 ? ImageUtil.imageHeightLimit : ImageUtil.imageWidthLimit;

			NoteTouchOffset gridSize = new NoteTouchOffset(this);
			if (pics != null) {
				gridSize = this.computeGridSize(pics, imageWidth);
				// RelativeLayout.LayoutParams takes width first, so offsetY becomes the width and
				// offsetX the height.
				photosGridView.setLayoutParams(new RelativeLayout.LayoutParams(gridSize.offsetY, gridSize.offsetX));
			}

			RelativeLayout.LayoutParams animImageParam = new RelativeLayout.LayoutParams(50, 50);
			animImageParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			gridLayout.setVisibility(View.VISIBLE);
			if (pics != null)
				photosGridView.setNumColumns(this.columnCountFor(pics));
			// Vertical spacing only matters with more than three pictures, when there is a second
			// row. Horizontal spacing is used whenever there is more than one picture.
			if (pics != null && pics.size() > 3) {
				photosGridView.setVerticalSpacing(10);
			} else {
				photosGridView.setVerticalSpacing(0);
			}

			if (pics != null && pics.size() > 1) {
				photosGridView.setHorizontalSpacing(10);
			} else {
				photosGridView.setHorizontalSpacing(0);
			}

			if (pics != null) {
				// Each cell is sized from the grid width. The flags tell the adapter whether the
				// type is 10, whether the note is a draft and whether HLS is supported.
				PhotoGridAdapter adapter = new PhotoGridAdapter(note.images, this.adapter.activity, gridSize.offsetY, this.note.getRefType() == 10, this.note.isDraft(), this.note.hlsSupported);
				// only when the current profile may delete pictures of this note
				Profile user = ProfileDao.getProfile();
				if (user != null && user.canDeleteNotePicture(note)) {
					adapter.setCaption(note.id);
				}

				photosGridView.setAdapter(adapter);
				// Touches on the grid are handled by NoteTapListener for this note rather than by
				// item clicks.
				photosGridView.setOnTouchListener(new NoteTapListener(this, this.note));
			} else {
				photosGridView.setAdapter(null);
			}
		} else {
			// Detaching the adapter keeps a reused row from showing the photos of the note it
			// showed before.
			gridLayout.setVisibility(View.GONE);
			gridHolder.gridView.setAdapter(null);
			this.refreshGrid(gridHolder.gridView);
		}
	}

	/**
	 * Opens the detail screen for a note, passing its id, two false flags, the list position and
	 * the adapter's columns value as extras.
	 */
	void openNoteDetails(Note note, int position) {
		Intent intent = new Intent(adapter.activity, NoteDetailsActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.noteid", note.id);
		intent.putExtra("com.torlaren.minhang.jia.flag", false);
		intent.putExtra("com.torlaren.minhang.jia.scroll_down", false);
		intent.putExtra(NoteDetailsActivity.pageNumberKey, position);

		intent.putExtra(NoteDetailsActivity.fromActivityKey, adapter.columns);

		// Started for a result with request code 14, along with the activity's pending camera
		// title and picture id.
		adapter.activity.startActivityForResultWithTitleOrPic(intent, 14, adapter.activity.cameraTitle, adapter.activity.pendingPicId);
	}

	@SuppressLint("NewApi")
	private void bindEmotions() {

		if (!note.unsupportedType()) {
			List<Emotion> emotions = note.emotions;
			if (emotions != null && emotions.size() > 0) {
				// A like by the current account shows the pressed icon. The draft check further
				// down sets clickable again for non-drafts, so the final clickable state follows
				// the draft flag.
				if (hasUserEmotion(emotions)) {
					views.buttonIconB.setBackgroundResource(R.drawable.ic_like_pressed);
					views.buttonLayoutB.setClickable(false);
				} else {
					views.buttonLayoutB.setClickable(true);
					views.buttonIconB.setBackgroundResource(R.drawable.ic_like);
				}

				views.buttonTextB.setText(emotions.size() + "");

				// The liker grid shows at most two rows. Example: a 1080 px screen with 39 dp at
				// 3x density is 117 px, giving 9 columns and a limit of 18. Twenty likes show the
				// first 18 with folding on, and exactly 18 also folds because the test is >=.
				int numColumns = this.calcColumns(adapter.activity);
				views.secondGrid.setNumColumns(numColumns); // max 2 lines
				int maxCount = numColumns * 2;

				boolean folding = false;
				if (emotions.size() >= maxCount) {
					emotions = emotions.subList(0, maxCount);
					folding = true;
				}

				NoteEmotionAdapter adapter = new NoteEmotionAdapter(this.adapter.activity, note.id);
				views.secondGrid.setAdapter(adapter);
				views.secondGrid.setOnItemClickListener(new NoteDetailsOpenListener(this));

				adapter.setEmotions(emotions, folding);

				{
					// dividerA follows whether the first option text is visible.
					if (views.optionTexts[0].getVisibility() == View.VISIBLE) {
						views.dividerA.setVisibility(View.VISIBLE);
					} else {
						views.dividerA.setVisibility(View.GONE);
					}

					// Reads the profile's who field directly, so ProfileDao.getProfile() must
					// return a profile here. A master profile hides the whole option area and its
					// divider.
					if (User.isMaster(ProfileDao.getProfile().who)) {
						views.optionLayout.setVisibility(View.GONE);
						views.dividerA.setVisibility(View.GONE);
					} else {
						views.optionLayout.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// With no likes, a fixed label replaces the count and the liker area is hidden.
				views.buttonIconB.setBackgroundResource(R.drawable.ic_like);
				views.buttonTextB.setText("赞");
				views.optionLayout.setVisibility(View.GONE);
			}

			if (!note.isDraft()) {

				views.buttonLayoutB.setClickable(true);
				views.buttonLayoutB.setEnabled(true);

				views.buttonLayoutB.setBackgroundResource(R.drawable.button_n);

				views.buttonLayoutB.setOnClickListener(new NoteActionClickListener(this, position));
			} else if (note.isDraft()) {
				views.buttonLayoutB.setClickable(false);
				views.buttonLayoutB.setEnabled(false);
				views.buttonLayoutB.setBackgroundResource(R.color.white);
			}
		}

		// Applied after the type check, so unsupported types are also locked while they are
		// drafts.
		if (note.isDraft()) {
			views.actionsLayout.setEnabled(false);
			views.actionsLayout.setClickable(false);
		} else {
			views.actionsLayout.setEnabled(true);
			views.actionsLayout.setClickable(true);
		}

	}

	/**
	 * Integer division of the screen width by 39 dp in pixels. Example: 1080 / 117 gives 9
	 * columns.
	 */
	public int calcColumns(BaseActivity activity) {
		int width = ScreenUtils.getScreenWidth(activity);
		int columnWidth = ScreenUtils.dipToPx(activity, 39.0f);
		int col = width / columnWidth;
		LogUtils.e(col);
		return col;
	}

	/**
	 * True when any like's userId equals the current account id. A null list gives false, and the
	 * current id must be non-null because equals is called on it.
	 */
	public boolean hasUserEmotion(List<Emotion> emotions) {

		String userId = AccountDao.getCurrentUserId();
		if (emotions != null) {
			for (int i = 0; i < emotions.size(); i++) {
				if (userId.equals(emotions.get(i).userId)) {
					return true;
				}
			}
		}
		return false;
	}

	@SuppressLint("NewApi")
	private void bindComments() {

		List<Comment> comments = new ArrayList<Comment>();

		List<Emotion> emotions = null;

		if (note.unsupportedType()) {
			comments = null;
		} else {
			comments = note.getComments();

			if (comments != null && comments.isEmpty())
				comments = null;

			emotions = note.emotions;

		}

		if (comments != null) {
			SortUtil.fsortDrop(Comment.class, comments, "createAt");
		}

		{
			if (comments != null && comments.size() > 0) {
				NoteCommentAdapter adapter2 = new NoteCommentAdapter(adapter.activity);

				List<Comment> comment_views;
				// subList is a view into the sorted list, so only the first three rows reach the
				// adapter.
				if (comments.size() > 3) {
					comment_views = comments.subList(0, 3);
				} else {
					comment_views = comments;
				}

				adapter2.setComments(comment_views, false);

				views.listView.setAdapter(adapter2);

				// Resizes the list to fit its items, since a list nested in a row does not size
				// itself to its content.
				ViewUtils.setListViewHeightToContent(views.listView);

				views.listView.setOnItemClickListener(new NoteDetailsCommentListener(this));

				// Shows the note's commentCount, which can differ from the number of comments
				// loaded here.
				views.buttonTextC.setText(note.commentCount + "");

				views.dividerA.setVisibility(View.VISIBLE);

				User user = UserRepository.getUser(comments.get(0).userId);

				// The "more" row and its divider appear only when more than three comments exist,
				// that is, when some were cut off.
				if (comments.size() > 3) {
					views.moreLayout.setVisibility(View.VISIBLE);
					views.dividerC.setVisibility(View.VISIBLE);

				} else {
					views.moreLayout.setVisibility(View.GONE);
					views.dividerC.setVisibility(View.GONE);
				}

				// Like bindEmotions, this reads the profile's who directly. Master profiles see no
				// comment list and no "more" row.
				if (User.isMaster(ProfileDao.getProfile().who)) {
					views.listView.setVisibility(View.GONE);
					views.moreLayout.setVisibility(View.GONE);
				}
			} else {
				views.buttonTextC.setText("评论");

				views.moreLayout.setVisibility(View.GONE);

				views.dividerA.setVisibility(View.GONE);

				// An adapter with no comments replaces the old one and the height is remeasured,
				// so a reused row shrinks its list.
				NoteCommentAdapter adapter2 = new NoteCommentAdapter(adapter.activity);
				adapter2.setComments(null, false);
				views.listView.setAdapter(adapter2);
				ViewUtils.setListViewHeightToContent(views.listView);

			}

			// The shared options area is hidden only when there are neither likes nor comments.
			if ((emotions == null || emotions.size() == 0) && (comments == null || comments.size() == 0)) {
				views.optionsLayout.setVisibility(View.GONE);

				views.dividerB.setVisibility(View.GONE);

			} else {
				views.optionsLayout.setVisibility(View.VISIBLE);
				views.dividerB.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Fills the avatar, name, subtitle, relative time and status badge. For entry 1 the sender
	 * supplies the name and icon, and the subtitle rows are hidden. For other entries, a non-empty
	 * operator supplies the name and icon and the sender's name becomes the subtitle. Without an
	 * operator, the subtitle is a related user's full name.
	 */
	private void bindHeader() {

		RoundedCornersImage iconView = views.avatarImage;

		String userIcon;
		// Defaults passed to ImageLoader when the user whose orgType is read cannot be found.
		int gender = 0;
		int orgType = 1;
		User member = null;

		if (note.entry == 1) {

			views.memberLayout.setVisibility(View.GONE);
			views.memberTitleText.setVisibility(View.GONE);

			if (note.operator != null && !("".equals(note.operator))) {

				// For entry 1 with an operator, name, icon, gender and orgType come from the
				// sender, while member, which picks the badge, is the operator.
				User owner = UserRepository.getUser(note.senderId);
				String userName = owner != null ? owner.name : "";
				views.nameText.setText(userName);

				userIcon = UserRepository.getUserIcon(note.senderId);
				gender = UserRepository.getUserGender(note.senderId);

				member = UserRepository.getUser(note.operator);
				if (owner != null)
					orgType = owner.orgType;

			} else {
				member = UserRepository.getUser(note.senderId);
				String userName = member != null ? member.name : "";
				views.nameText.setText(userName);

				userIcon = UserRepository.getUserIcon(note.senderId);
				gender = UserRepository.getUserGender(note.senderId);
			}

		} else {

			views.memberLayout.setVisibility(View.VISIBLE);
			views.memberTitleText.setVisibility(View.VISIBLE);

			if (note.operator != null && !("".equals(note.operator))) {

				member = UserRepository.getUser(note.operator);

				String userName = member != null ? member.name : "";
				views.nameText.setText(userName);

				userIcon = UserRepository.getUserIcon(note.operator);
				gender = UserRepository.getUserGender(note.operator);

				User owner = UserRepository.getUser(note.senderId);
				views.memberTitleText.setText(owner != null ? owner.name : "");
				if (member != null)
					orgType = member.orgType;
			} else {
				member = UserRepository.getUser(note.senderId);
				String userName = member != null ? member.name : "";
				views.nameText.setText(userName);

				userIcon = UserRepository.getUserIcon(note.senderId);
				gender = UserRepository.getUserGender(note.senderId);
				if (member != null)
					orgType = member.orgType;
				// Only members whose who is 0, 1 or 2 get a subtitle, taken from the user
				// referenced by clsUserId. If that user is missing, or the member has another who
				// value, the subtitle rows are hidden.
				if (member != null && (member.who == 1 || member.who == 2 || member.who == 0)) {
					User childUser = UserRepository.getUser(member.clsUserId);
					if (childUser != null) {
						String childName = childUser.getFullName();
						views.memberTitleText.setText(childName);

					} else {
						views.memberLayout.setVisibility(View.GONE);
						views.memberTitleText.setVisibility(View.GONE);

					}
				} else {
					views.memberLayout.setVisibility(View.GONE);
					views.memberTitleText.setVisibility(View.GONE);
				}

			}

		}

		// userIcon is set on every path above; the gender and orgType chosen there drive
		// ImageLoader's choice of image.
		ImageLoader.displayImage(iconView, adapter.activity, userIcon, gender, orgType);
		views.statusText.setText(TimeFormatter.formatRelative(note
				.getRealCreateAtTime()));

		ImageView imageView = views.avatarBadge;
		// member supplies the status badge; an unknown member shows no badge.
		imageView.setBackgroundResource(member != null ? IconResolver.getStatusIcon(member.who,
				member.orgType, false) : 0);

	}

	// Shows the icon that belongs to the note's entry type.
	private void bindEntryIcon() {
		// arrowIconA starts visible and arrowIconB hidden. Entries 1, 2 and 7 hide arrowIconA, and
		// entries 3 to 6, 10 and 11 set its image. Any other entry keeps arrowIconA visible with
		// its current background.
		ImageView arrowIconA = this.views.arrowIconA;

		ImageView arrowIconB = this.views.arrowIconB;

		arrowIconA.setVisibility(View.VISIBLE);
		arrowIconB.setVisibility(View.GONE);

		switch (note.entry) {
		case 1: {
			arrowIconA.setVisibility(View.GONE);
			arrowIconA.setBackgroundResource(R.drawable.drawable_7f020712);
			break;
		}
		case 2: {
			arrowIconB.setVisibility(View.GONE);
			arrowIconA.setVisibility(View.GONE);
			break;
		}
		case 3: {
			arrowIconA.setVisibility(View.VISIBLE);
			arrowIconA.setBackgroundResource(R.drawable.drawable_7f020707);
			break;
		}
		case 4: {
			arrowIconA.setVisibility(View.VISIBLE);
			arrowIconA.setBackgroundResource(R.drawable.drawable_7f020701);
			break;
		}
		case 5: {
			arrowIconA.setVisibility(View.VISIBLE);
			arrowIconA.setBackgroundResource(R.drawable.drawable_7f020747);
			break;
		}
		case 6: {
			arrowIconA.setVisibility(View.VISIBLE);
			arrowIconA.setBackgroundResource(R.drawable.drawable_7f020748);
			break;
		}
		case 7: {
			arrowIconA.setVisibility(View.GONE);
			break;
		}
		case 10: {
			arrowIconA.setVisibility(View.VISIBLE);
			arrowIconA.setBackgroundResource(R.drawable.drawable_7f0206fc);
			break;
		}
		case 11: {
			arrowIconA.setVisibility(View.VISIBLE);
			arrowIconA.setBackgroundResource(R.drawable.drawable_7f0206fd);
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Renders the body text, the repost footer, the voice bubble, the click targets and the
	 * read-more toggle. The raw text plus atName is written first, then replaced by the builder's
	 * styled content when it is not empty. For reposts the styled content goes to footerText and
	 * the note's own text, with emoji, goes to memberNameText.
	 */
	private void bindContent(int type) {

		// text
		String text = note.text;
		if (note.atName != null && !("".equals(note.atName))) {
			String atName = note.atName;
			text = text + atName;
		}
		this.views.memberNameText.setText(text);

		NoteTextBuilder builder = new NoteTextBuilder(note,
				this.adapter.resources, null);

		TextView nameText = views.memberNameText;

		TextView titleText = views.expandText;// read more toggle

		if (note.repostId != null) {

			views.footerText.setVisibility(View.VISIBLE);

			views.memberRow.setBackgroundResource(R.drawable.note_source_n);

		} else {
			views.footerText.setVisibility(View.GONE);

			views.memberRow.setBackgroundResource(0);
			views.memberRow.setPadding(0, 0, 0, 0);
		}

		renderSender(builder); // about

		// buildText returns the display text; styleSpans adds spans sized to the name text's font
		// size.
		String content = builder.buildText();
		if (content != null && content.length() > 0) {
			SpannableString spannable = builder.styleSpans(content,
					nameText.getTextSize());
			SpannableStringBuilder ssb = null;

			views.memberNameText.setVisibility(View.VISIBLE);
			ssb = new SpannableStringBuilder(spannable);

			// If setting the spanned text throws IndexOutOfBoundsException, the plain content is
			// shown instead.
			try {
				this.views.memberNameText.setText(ssb);
			} catch (IndexOutOfBoundsException e) {
				this.views.memberNameText.setText(content);
			}

			if (note.repostId != null) {

				try {
					this.views.footerText.setText(ssb);
				} catch (java.lang.IndexOutOfBoundsException e) {
					this.views.footerText.setText(content);
				}

				// 文字link化
				URLSpanUtil.wrapUrls(views.footerText);

				// A repost with no text of its own hides memberNameText and keeps only the footer.
				if (note.text != null && note.text.length() > 0) {

					String txt =  note.text;
					EmojiUtils.setEmojiText(views.memberNameText, txt);
					URLSpanUtil.wrapUrls(views.memberNameText);

					views.memberNameText.setVisibility(View.VISIBLE);

				} else {
					views.memberNameText.setVisibility(View.GONE);
				}
			} else {
				views.memberNameText.setVisibility(View.VISIBLE);
				ssb = new SpannableStringBuilder(spannable);
				// 文字link化
				try {
					nameText.setText(ssb);
				} catch (IndexOutOfBoundsException e) {
					nameText.setText(content);
				}

				URLSpanUtil.wrapUrls(views.memberNameText);

			}

		} else {
			views.memberNameText.setVisibility(View.GONE);
		}

		// The voice bubble shows when the type is 17 or the note has a positive length. It then
		// hides memberNameText, so a voice note shows no body text even if content was set above.
		if (type != 17 && note.len <= 0) {
			views.voiceLayout.setVisibility(View.GONE);

		} else {

			if (note.repostId != null) {

				views.footerText.setVisibility(View.VISIBLE);

				views.memberRow
						.setBackgroundResource(R.drawable.note_source_n);

			} else {
				views.footerText.setVisibility(View.GONE);

				views.memberRow.setBackgroundResource(0);
				views.memberRow.setPadding(0, 0, 0, 0);
			}

			views.memberNameText.setVisibility(View.GONE);
			views.voiceLayout.setVisibility(View.VISIBLE);

			// The note id is set as the play icon's tag, and the click listener gets the adapter,
			// the id, the note text and the animating icon.
			views.memberIconB.setTag(note.id);

			views.memberIconB.setOnClickListener(new VoicePlayClickListener(
					adapter, note.id, note.text,
					views.memberIconA));

			// The idle play image is reset first, so a reused row does not keep an animation from
			// another note.
			views.memberIconA.clearAnimation();
			views.memberIconA.setImageDrawable(adapter.activity.getResources().getDrawable(R.drawable.magnifier_play2));

			// The note matching the adapter's modeArg while viewMode is 1 gets the running frame
			// animation. Other notes with len of at least 1 get a bubble width from ScreenUtils
			// and a seconds label; the playing note keeps its earlier width and label.
			if (note.id.equals(adapter.modeArg)) {
				if (adapter.viewMode == 1) {
					views.memberIconA
							.setImageResource(R.drawable.voice_play_animation_list);
					AnimationDrawable frameAnimation = (AnimationDrawable) views.memberIconA
							.getDrawable();

					frameAnimation.start();

				}

			} else if (note.len >= 1) {
				ViewGroup.LayoutParams lp = views.memberIconB.getLayoutParams();
				lp.width = ScreenUtils.getVoiceBubbleWidth(adapter.activity, note.len);
				views.memberIconB.setLayoutParams(lp);

				views.memberCountText.setText(String.valueOf(note.len + "秒"));

				LogUtils.e("TimelineFragmentAdapter: voice url=" + note.text);

			} 

		}

		View viewcontent = views.rootView;
		List actions = builder.getActions();
		// With selectedIndex 2 none of these listeners are attached. Otherwise buttonLayoutA is
		// active only for non-drafts, and dividerD and bottomText always get listeners that differ
		// only in the integer 0 or 2.
		if (!(adapter.selectedIndex == 2)) {

			if (!note.isDraft()) {

				views.buttonLayoutA.setClickable(true);
				views.buttonLayoutA.setEnabled(true);

				views.buttonLayoutA.setBackgroundResource(R.drawable.button_n);

				views.buttonLayoutA
						.setOnClickListener(new NoteItemClickListener(
								adapter.activity,
								actions, true, note.identity, false, 0,
								adapter.columns));
			} else {
				views.buttonLayoutA.setClickable(false);
				views.buttonLayoutA.setEnabled(false);
				views.buttonLayoutA
						.setBackgroundResource(R.color.white);
			}

			views.dividerD
					.setOnClickListener(new NoteItemClickListener(
							adapter.activity, actions,
							true, note.identity, false, 0, adapter.columns));
			views.bottomText
					.setOnClickListener(new NoteItemClickListener(
							adapter.activity, actions,
							true, note.identity, false, 2, adapter.columns));
		}

		// Multiline mode with no ellipsis is restored before the lines are counted, so the count
		// is not affected by a fold left from the row's previous note.
		nameText.setTag(note.id);
		titleText.setTag(note.id);
		nameText.setSingleLine(false);
		nameText.setEllipsize(null);

		// getLineCount is 0 before layout. In that case the text is measured with a StaticLayout
		// at screen width minus 15 dp on each side. Example: 1080 - 2 * 45 = 990 px at 3x density.
		int lines0 = nameText.getLineCount();
		int lines = lines0;

		// the text may not be laid out yet, so measure it
		if (lines0 == 0) {
			TextPaint paint = nameText.getPaint();
			lines = new StaticLayout(nameText.getText(), paint, adapter.screenSize.w - ScreenUtils.dipToPx(adapter.activity, 15.0f) * 2, Layout.Alignment.ALIGN_NORMAL, 0.0f, 0.0f, false)
					.getLineCount();
			if (lines0 >= lines)
				lines = lines0;
		}

		LogUtils.e("wrapUrl line len:" + nameText.getLineCount()
				+ " sl len:" + lines + "\n" + nameText.getText().toString());

		// Text longer than five lines gets the toggle. When isContentPackupLabelClosed is true it
		// is cut to five lines with an end ellipsis and the fold label; otherwise it is shown in
		// full with the unfold label.
		if (lines > 5) {
			LogUtils.e("wrapUrl in 5");
			titleText.setVisibility(View.VISIBLE);
			if (note.isContentPackupLabelClosed) {
				titleText.setText(R.string.label_fold);
				nameText.setEllipsize(TextUtils.TruncateAt.END);
				nameText.setLines(5);
			} else {
				titleText.setText(R.string.label_unfold);
				nameText.setSingleLine(false);
				nameText.setEllipsize(null);

			}

			
			titleText
					.setOnClickListener(new NoteContentToggleListener(adapter, position, note, views, holder));
		} else {
			LogUtils.e("wrapUrl in single");
			titleText.setVisibility(View.GONE);

			titleText.setText(R.string.label_fold);
			nameText.setLines(lines);
			nameText.setEllipsize(null);
		}
	}

	/**
	 * Opens the profile of the note's user. For entry 1 this is always the sender; for other
	 * entries it is the operator when one is set, else the sender. Nothing happens when the user
	 * is not found, and the extras carry the user id, orgType and a fixed source label.
	 */
	void openUserProfile(View view, Note note) {
		User member = null;
		int orgType = 1;
		if (note.entry == 1) {
			if (note.operator != null && !("".equals(note.operator))) {

				member = UserRepository.getUser(note.senderId);
			} else {
				User owner = UserRepository.getUser(note.senderId);
				member = UserRepository.getUser(note.senderId);
			}
		} else {
			if (note.operator != null && !("".equals(note.operator))) {
				member = UserRepository.getUser(note.operator);
			} else {
				member = UserRepository.getUser(note.senderId);
			}

		}
		if (member == null) {
			return;
		}
		orgType = member.orgType;

		Intent intent = new Intent(adapter.activity, UserProfileActivity.class);
		intent.putExtra("com.torlaren.minhang.jia.String", member.id);
		intent.putExtra("com.torlaren.minhang.jia.Int", orgType);
		intent.putExtra("from_flag", "主页");
		adapter.activity.startActivity(intent);
	}

	/**
	 * Updates the like icon and count at once, then sends the change through the adapter and
	 * refreshes the list. Example: an unliked note with 3 likes shows 4, and a liked one with 3
	 * shows 2. The event array carries the action name, the note's combinId from the filtered list
	 * at the same position, and the value 4.
	 */
	@SuppressLint("NewApi")
	void toggleEmotion(View view, int pos) {
		LogUtils.e("position", String.format("!!!!!!!!!!!!%d", pos));
		Note note = adapter.getNote(pos);

		if (!hasUserEmotion(note.emotions)) {

			views.buttonIconB.setBackgroundResource(R.drawable.ic_like_pressed);
			if (note.emotions != null && note.emotions.size() >= 0) {
				views.buttonTextB.setText(note.emotions.size() + 1 + "");
			} else {
				views.buttonTextB.setText("1");
			}

			LogUtils.e("emotion", String.format("!!!!!!!!!!!!%d", 4));
			// The position indexes the adapter's filtered notes, so pos must match the list the
			// adapter shows.
			Object[] combins = new Object[]{"emotion", this.adapter.filterItems(this.adapter.notes).get(pos).combinId, 4};
			this.adapter.dispatchEvent(pos, this.adapter.filterItems(this.adapter.notes).get(pos).combinId, combins);

			// refresh runs after dispatchEvent, so the rebind sees whatever the dispatch changed.
			this.adapter.refresh();

		} else

		{

			views.buttonIconB.setBackgroundResource(R.drawable.ic_like);
			if (note.emotions != null && note.emotions.size() > 0) {
				views.buttonTextB.setText(note.emotions.size() - 1 + "");
			} else {
				views.buttonTextB.setText("赞");
			}

			LogUtils.d("emotion", String.format("!!!!!!!!!!!!%d", 4));
			Object[] combins = new Object[]{"delete", this.adapter.filterItems(this.adapter.notes).get(pos).combinId, 4};
			this.adapter.dispatchEvent(pos, this.adapter.filterItems(this.adapter.notes).get(pos).combinId, combins);

			this.adapter.refresh();

		}

	}


}
