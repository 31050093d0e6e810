/*
 * Renders book comments as stacked card rows: getView picks a card background by row position,
 * then bindComment fills avatar, name, rating, emoji text, relative time, type badge and upvote
 * state. updateContentLayer decides per comment whether the text is long enough for a five-line
 * collapse with a toggle, and wires an ExpandClickListener for it. The comments list is shared
 * with the like and unlike callbacks, which change up counts in place, while screenSize, maxTop
 * and activity are read by the click listeners.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.ItemViewHolder;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.entity.BookCommentInfo;
import com.torlaren.minhang.modules.maths.Size;

import java.util.ArrayList;
import java.util.List;

public class BookCommentListAdapter extends BaseAdapter {

	public List<BookCommentInfo> comments = new ArrayList<BookCommentInfo>();
	/**
	 * Measured once at construction; ExpandClickListener reads its height and updateContentLayer
	 * its width.
	 */
	Size screenSize;
	BaseActivity activity;
	private LayoutInflater inflater;
	private int layoutRes;
	private ExpandListener listener;
	/**
	 * Screen y coordinate that a comment's text must start above for ExpandClickListener to call
	 * the ExpandListener.
	 */
	int maxTop;
	public BookCommentListAdapter(BaseActivity activity, int layoutRes, ExpandListener listener, 
			int maxTop) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.layoutRes = layoutRes;
		screenSize = ScreenUtils.getScreenSize(activity);
		this.listener = listener;
		this.maxTop = maxTop;
	}
	
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return getCommentAt(position);
	}
	
	public BookCommentInfo getCommentAt(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		final ItemViewHolder holder;
		if (convertView != null) {
			view = convertView;
			holder = (ItemViewHolder) view.getTag();
		} else {
			view = inflater.inflate(layoutRes, null);
			holder = new ItemViewHolder(view);
			view.setTag(holder);
		}
		Log.e("mt", "BookCommentListAdapter, position=" + position);
		// A single comment gets the full card with no divider, the first of several the top piece,
		// the last the bottom piece with no divider, and any middle row a plain white background;
		// with three comments the rows are top, white, bottom.
		if (position == 0) {
			if (getCount() == 1) {
				view.setBackgroundResource(R.drawable.card_bg);
				holder.divider.setVisibility(View.GONE);
			} else {
				view.setBackgroundResource(R.drawable.card_top);
				holder.divider.setVisibility(View.VISIBLE);
			}
		} else if (position == getCount() - 1) {
			view.setBackgroundResource(R.drawable.card_bottom);
			holder.divider.setVisibility(View.GONE);
		} else {
			view.setBackgroundColor(activity.getResources().getColor(R.color.white));
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		bindComment(holder, getCommentAt(position), position);
		return view;
	}

	private void bindComment(ItemViewHolder holder, BookCommentInfo comment, int position) {
		ImageLoader.display(DownloadedImageCache.getImageDirName(), 
				comment.getUserIcon(), ImageSize.MEDIUM, holder.avatarView, activity, 
				getGenderIcon(comment.getUserGender()));
		holder.titleView.setText(comment.getUserName());
		holder.ratingBar.setRating(comment.getStar());
		EmojiUtils.setEmojiText(holder.detailView, comment.getComment());
		holder.subtitleView.setText(TimeFormatter.formatRelative(comment.getUpdateAt()));
		setTypeIcon(holder.iconView, comment.getType());
		holder.tagView.setText(String.valueOf(comment.getUpCount()));
		if (comment.isUpped()) {
			holder.tagIcon.setImageResource(R.drawable.book_comment_thumb_s);
		} else {
			holder.tagIcon.setImageResource(R.drawable.book_comment_thumb_n);
		}
		holder.tagContainer.setTag(comment.getId());
		
		// fromDetail false with this adapter as listAdapter makes the like callbacks find the
		// comment by id in comments; the id tag set just above is what the listener checks on
		// click.
		holder.tagContainer.setOnClickListener(new UpvoteClickListener(this, false, null, this, 
				holder.tagIcon, holder.tagView, comment.isUpped(), comment.getBookId(), comment.getId()));
		updateContentLayer(holder, comment, listener, position);
	}
	
	public void setTypeIcon(ImageView icon, int type) {
		// Type 10 shows the attention badge and 5 the top badge; 1 and every other value hide it.
		if (type== 1) {
			icon.setVisibility(View.GONE);
		} else if (type == 10) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.comment_attention);
		} else if (type == 5) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.comment_top);
		} else {
			icon.setVisibility(View.GONE);
		}
	}

	public void updateContentLayer(ItemViewHolder holder, BookCommentInfo comment
			, ExpandListener listener, int position) {
		Log.e("mt", "in processShowAndPickupLayer, id=" + comment.getId());
		// Multi-line, unellipsized text is restored first so the line count reflects the whole
		// comment, not a five-line collapse left on a recycled row.
		holder.detailView.setSingleLine(false);
		holder.detailView.setEllipsize(null);
		int lines = holder.detailView.getLineCount();
		// A freshly inflated row reports 0 lines, so the text is laid out with a StaticLayout
		// using the view's paint and the screen width minus the 87-dip value from
		// ScreenUtils.dipToPx.
		if (lines == 0) {
			// view not laid out yet: measure the text against the available width
			TextPaint paint = holder.detailView.getPaint();
			StaticLayout layout = new StaticLayout(holder.detailView.getText(), paint,
					screenSize.w - ScreenUtils.dipToPx(activity, 87.0F), Layout.Alignment.ALIGN_NORMAL,
					0, 0, false);
			lines = layout.getLineCount();
		} 
		Log.e("mt", "bookComment line len:" + holder.detailView.getLineCount()
				+ " sl len:" + lines + "\n" + holder.detailView.getText().toString());
		// isContentPickupLabelClosed true means collapsed to five lines with an end ellipsis,
		// false means full text; a comment of 8 lines gets the toggle, one of 5 does not.
		if(lines > 5) {
			Log.e("mt", "bookComment in 5");
			holder.thumbView.setVisibility(View.VISIBLE);
			if(comment.isContentPickupLabelClosed) {
				holder.thumbView.setImageResource(R.drawable.book_comment_thumbup);
				holder.detailView.setEllipsize(TextUtils.TruncateAt.END);
				holder.detailView.setLines(5);
			} else {
				holder.thumbView.setImageResource(R.drawable.book_comment_thumbdown);
				holder.detailView.setSingleLine(false);
				holder.detailView.setEllipsize(null);
			}
			
			holder.ratingContainer.setTag(comment.getId());
			holder.ratingContainer.setOnClickListener(new ExpandClickListener(this, 
					false, comment, holder, listener, position));
		} else {
			Log.e("mt", "bookComment in single");
			// Short comments hide the toggle, reset its icon and drop the container's click
			// listener so a recycled row cannot toggle a previous comment.
			holder.thumbView.setVisibility(View.GONE);
			holder.thumbView.setImageResource(R.drawable.book_comment_thumbup);
			holder.detailView.setLines(lines);
			holder.detailView.setEllipsize(null);
			holder.ratingContainer.setOnClickListener(null);
		}
	}
	
	/**
	 * Unknown gender codes fall back to the neutral icon, the same as 0.
	 */
	public static int getGenderIcon(int gender) {
		switch (gender) {
		case 0:
			return R.drawable.gender_n;
		case 1:
			return R.drawable.gender_f;
		case 2:
			return R.drawable.gender_m;

		default:
			return R.drawable.gender_n;
		}
	}
}
