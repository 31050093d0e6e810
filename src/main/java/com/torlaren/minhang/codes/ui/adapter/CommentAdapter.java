/*
 * Shows comments in a ListView. replaceComments copies the given list into the adapter's own list,
 * has SortUtil.sortDrop order it by the "updateAt" field and refreshes the view. getView reuses
 * rows through a CommentViewHolder kept in each row's tag, picks a row background from the row's
 * position and sortType, and renders a reply as prefixed text with the target user's name colored.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.RoundedCornersImage;
import com.torlaren.minhang.Tool.CTMViews.views.TextViewFixTouchConsume;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.FmCommentInfo;
import com.torlaren.minhang.modules.maths.sort.SortUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private static final String TAG = CommentAdapter.class.getSimpleName();

    private Activity activity;

    /**
     * Created empty by the constructor and filled only by replaceComments, so no rows show until
     * that call.
     */
    public List<FmCommentInfo> comments;

    /**
     * Read only by getView: 1 gives the first row of a multi-comment list a plain white
     * background, and any other value uses the drawable background.
     */
    private int sortType = 0;
    private Resources resources;
    private LayoutInflater inflater;


    public CommentAdapter(Activity activity, List<FmCommentInfo> comments) {
        this.activity = activity;
        this.comments = new ArrayList<FmCommentInfo>();
        this.inflater = LayoutInflater.from(this.activity);
        resources = HztApp.appContext.getResources();
    }

    /**
     * Replaces the content rather than appending, and a null argument makes addAll throw
     * NullPointerException. The sort runs on the adapter's own copy, so the caller's list keeps
     * its order.
     */
    public void replaceComments(List<FmCommentInfo> comments) {
        if (this.comments != null && this.comments.size()>0) {
            this.comments.clear();
        }
        this.comments.addAll(comments);
        SortUtil.sortDrop(FmCommentInfo.class, this.comments, "updateAt");
        notifyDataSetChanged();
    }

    /**
     * Stores the value without notifying the view, so it applies from the next time rows are
     * bound.
     */
    public void setSortType(int type) {
        sortType = type;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    /**
     * Maps position p to list index p - 1, so position 1 returns the first comment. With no
     * comments it returns the boxed Integer 0.
     */
    @Override
    public Object getItem(int position) {
        if (comments.size() > 0) {
            return comments.get(position - 1);
        }
        return 0;
    }

    /**
     * Uses the same p - 1 mapping as getItem, and returns 0 when the list is empty.
     */
    @Override
    public long getItemId(int position) {
        if (comments.size() > 0) {
            return position - 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommentViewHolder holder;
        if (convertView == null) {
            holder = new CommentViewHolder(this);
            // Inflated without a parent. The holder is created only here and stored in the tag, so
            // recycled rows skip the view lookups.
            convertView = inflater.inflate(R.layout.fm_comment_item, null);

            holder.nameView = ((TextView)convertView.findViewById(R.id.id_7f0d0437));
            holder.container = ((RelativeLayout) convertView.findViewById(R.id.id_7f0d0434));
            holder.contentView = ((TextViewFixTouchConsume)convertView
                    .findViewById(R.id.id_7f0d0438));
            holder.timeView = ((TextView)convertView.findViewById(R.id.id_7f0d018d));
            holder.avatarView = ((RoundedCornersImage)convertView
                    .findViewById(R.id.id_7f0d0436));
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        FmCommentInfo comment = comments.get(position);
        ImageLoader.displayImage(holder.avatarView, activity, comment.getToUserIcon(), comment.getUserGender());

        if (comment != null) {
            ImageLoader.displayImage(holder.avatarView, activity, comment.getUserIcon(), comment.getUserGender());
            holder.nameView.setText(comment.getUserName());
            holder.timeView.setText(TimeFormatter.formatRelative(comment
                    .getUpdateAt()));
            // Background by position. For example, with three comments, row 0 gets white when
            // sortType is 1 and drawable_7f02009c otherwise, row 1 gets white, and row 2 gets
            // drawable_7f020098. A single comment gets drawable_7f02009b. Every branch sets a
            // background, so a recycled row never keeps the previous one.
            if (comments.size() != 1 && position == 0) {
                if (sortType == 1) {
                    holder.container.setBackgroundResource(R.color.white);
                } else {
                    holder.container
                            .setBackgroundResource(R.drawable.drawable_7f02009c);
                }
            } else if (comments.size() == 1 && position == 0){
                holder.container
                        .setBackgroundResource(R.drawable.drawable_7f02009b);
            } else if (position == (comments.size() - 1)) {
                holder.container
                        .setBackgroundResource(R.drawable.drawable_7f020098);
            } else {
                holder.container.setBackgroundResource(R.color.white);
            }

            // A non-null target comment id marks a reply. The text becomes the reply label, the
            // target user's name, ": " and the comment, converted to emoji spans at the content
            // view's text size.
            if (comment.getToCommentId() != null) {
                SpannableString emojiText = EmojiUtils.toSpannable(new StringBuilder()
                        .append(activity.getResources().getString(R.string.comment_reply))
                        .append(comment.getToUserName() + ": ").append(comment.getComment()),
						holder.contentView.getTextSize());
                SpannableStringBuilder style = new SpannableStringBuilder(emojiText);
                holder.contentView.setMovementMethod(LinkMovementMethod
                        .getInstance());
                // Span offsets come from the raw label and name lengths. For example, a
                // 2-character label and the name "Ann" color characters 2 to 5 and leave ": "
                // uncolored. This assumes the emoji conversion keeps those lengths.
                int start = activity.getResources().getString(R.string.comment_reply)
                        .length();
                int end = start + comment.getToUserName().length();
                style.setSpan(
                        new ForegroundColorSpan(resources.getColor(
                                R.color.black)), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentView.setText(style);

            }
            else {
                holder.contentView.setText(comment.getComment());
            }

        }

        return convertView;
    }

}
