/*
 * Drives the comment list of ForumTopicCommentsActivity. The comments list is shared with
 * CommentClickListener and RetryLoadClickListener. It holds TopicComment rows, and a row with a
 * null userId stands for the load-more placeholder. getView draws real comments with time, text,
 * avatar, badge and a clickable name line. It draws the placeholder as a spinner or a load-more
 * text, depending on whether the activity is already loading the next page. No method that changes
 * the list calls notifyDataSetChanged, so the activity must do that after each change.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.codes.ui.activity.ForumTopicCommentsActivity;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.TopicComment;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;

import java.util.ArrayList;
import java.util.List;

public class TopicCommentAdapter extends BaseAdapter {

    /**
     * Package-visible so the click listeners can read rows by position. getView and
     * CommentClickListener both check a row for null before using it.
     */
    List comments = new ArrayList();
    ForumTopicCommentsActivity activity;
	/**
	 * Position of the last comment tapped for a reply, written by CommentClickListener through
	 * setState. It starts at 0.
	 */
	private int state;

    public TopicCommentAdapter(ForumTopicCommentsActivity a) {
        activity = a;
    }

    /**
     * Replaces the contents with data. Null data leaves the current rows unchanged.
     */
    public void setComments(List data) {
        if (data != null) {
            if (comments != null) {
                comments.clear();
            } else {
                comments = new ArrayList();
            }
            comments.addAll(data);
        }
    }

    /**
     * Inserts before location, which must lie between 0 and the current size or List.addAll
     * throws. A null list is ignored.
     */
    public void addComments(List comments, int location) {
        if (comments != null && this.comments != null) {
            this.comments.addAll(location, comments);
        }
    }

    /**
     * Scans from the start for the first row with a null userId. It returns 0 both when that row
     * is first and when there is none. For example, rows [A, B, placeholder] give 2, and [A, B]
     * give 0.
     */
    public int indexOfPending() {
        int rst = 0;
        if (comments != null) {
            for (int i = 0; i < comments.size(); i++) {
                TopicComment tc = (TopicComment) comments.get(i);
                if (tc.userId == null) {
                    rst = i;
                    break;
                }
            }
        }
        return rst;
    }

    @Override
    public int getCount() {
        return comments != null ? comments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions past the end; negative positions still throw.
        return comments != null && comments.size() > position ? comments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicCommentViewHolder holder = null;
        // A new row is inflated and its views are looked up once. Recycled rows reuse the holder
        // stored in the tag, which the click listeners also read from the tapped view.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.forum_topic_comments_list_item, parent, false);
            holder = new TopicCommentViewHolder();
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.topicComment_content_layout);
            holder.nameView = (TextView) convertView.findViewById(R.id.topicComment_userName);
            holder.timeView = (TextView) convertView.findViewById(R.id.topicComment_publishTime);
            holder.contentView = (TextView) convertView.findViewById(R.id.topicComment_content);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.comment_user_avatar);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.comment_user_badge);
            holder.loadMoreLayout = (RelativeLayout) convertView.findViewById(R.id.loadMore_layout);
            holder.loadMoreTextView = (TextView) convertView.findViewById(R.id.loadMore_textView);
            holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.loadMore_progressBar);
            convertView.setTag(holder);
        } else {
            holder = (TopicCommentViewHolder) convertView.getTag();
        }

        TopicComment tc = (TopicComment) comments.get(position);
        if (tc != null) {
        	holder.avatarView.setTag(R.id.image_user_id, "forum_comments_detail_user_icon");
            // A non-null userId means a real comment; the else branch draws the placeholder row.
            if (tc.userId != null) {
                convertView.setClickable(false);
                // Rows are recycled between both kinds, so each branch sets the visibility of both
                // layouts.
                holder.loadMoreLayout.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.VISIBLE);
                String publishTime = TimeFormatter.formatRelative(tc.createAt);
                holder.timeView.setText(publishTime);
                EmojiUtils.setEmojiText(holder.contentView, tc.text);
		        User user = UserRepository.getUser(tc.userId);
		        // When the author is not in the local repository, the avatar, badge and name view
		        // are cleared.
		        if (user != null) {
		        	ImageLoader.displayUserAvatar(holder.avatarView, activity, user);
		        	holder.badgeView.setBackgroundResource(IconResolver.getActiveIcon(user.who));
		        } else {
		        	ImageLoader.displayUserAvatar(holder.avatarView, activity, null);
		        	holder.badgeView.setBackgroundResource(0);
		        	holder.nameView.setText("");
		        }
		        // With a reply target, the name line reads: author, then the replay_to text, then
		        // the target. Both users must be found locally. Otherwise only the author name is
		        // drawn, or nothing if the author is missing too.
		        if (tc.replyUserId != null && tc.replyUserId.length() > 0) {
		        	User replyUser = UserRepository.getUser(tc.replyUserId);
		            if (user != null && replyUser != null) {
		            	SpannableString name = EmojiUtils.toSpannable(new StringBuilder().append(user.getMemoName()).append(activity.getResources().getString(R.string.replay_to)).append(replyUser.getMemoName()), holder.nameView.getTextSize());
	            		SpannableStringBuilder builder = new SpannableStringBuilder(name);
	                	// LinkMovementMethod is what lets the UserLinkSpan parts of the text
	                	// receive taps.
	                	holder.nameView.setMovementMethod(LinkMovementMethod.getInstance());
		            	// Span offsets follow the built string: the author runs from 0 to its
		            	// length, and the target follows the replay_to text. For an author memo
		            	// name of 3 characters and a replay_to text of 4, the target starts at 7,
		            	// and a 3-character target ends at 10.
		            	builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.btn_blue_color)), 0, user.getMemoName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		                builder.setSpan(new UserLinkSpan(TopicCommentAdapter.this, tc.userId), 0, user.getMemoName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		                int startIndex = user.getMemoName().length() + activity.getResources().getString(R.string.replay_to).length();
						builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.btn_blue_color)), startIndex, startIndex + replyUser.getMemoName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		                builder.setSpan(new UserLinkSpan(TopicCommentAdapter.this, tc.replyUserId), startIndex, startIndex + replyUser.getMemoName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		                holder.nameView.setText(builder);
		            } else if (user != null) {
		            	// The reply target is not in the repository, so only the author name is
		            	// shown, colored and linked.
		            	SpannableString name = EmojiUtils.toSpannable(user.getMemoName(), holder.nameView.getTextSize());
		            	SpannableStringBuilder builder = new SpannableStringBuilder(name);
		            	holder.nameView.setMovementMethod(LinkMovementMethod.getInstance());
		            	builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.btn_blue_color)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		                builder.setSpan(new UserLinkSpan(TopicCommentAdapter.this, tc.userId), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		                holder.nameView.setText(builder);
		            }
		        } else if (user != null) {
	            	// Comment without a reply target: the whole author name is colored and links
	            	// to that user.
	            	SpannableString name = EmojiUtils.toSpannable(user.getMemoName(), holder.nameView.getTextSize());
            		SpannableStringBuilder builder = new SpannableStringBuilder(name);
                	holder.nameView.setMovementMethod(LinkMovementMethod.getInstance());
	            	builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.btn_blue_color)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                builder.setSpan(new UserLinkSpan(TopicCommentAdapter.this, tc.userId), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                holder.nameView.setText(builder);
		        }
            } else {
                holder.contentLayout.setVisibility(View.GONE);
                holder.loadMoreLayout.setVisibility(View.VISIBLE);
                // The placeholder mirrors the activity's loading flag, so a rebind during a load
                // keeps the spinner instead of the text.
                if (activity.isLoadingNext()) {
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    holder.loadMoreTextView.setVisibility(View.GONE);
                } else {
                    holder.loadingBar.setVisibility(View.GONE);
                    holder.loadMoreTextView.setVisibility(View.VISIBLE);
                }
                convertView.setOnClickListener(new RetryLoadClickListener(this));
            }

            // Every bound row ends up clickable and long-clickable, whatever its kind.
            convertView.setClickable(true);
            convertView.setLongClickable(true);
            // This listener is set last on every bound row. It checks the userId itself and either
            // asks for the next page or starts a reply at this position.
            convertView.setOnClickListener(new CommentClickListener(this, position));
        }
        return convertView;
    }

	/**
	 * The index must lie inside the list or List.remove throws. The caller notifies the view
	 * afterwards.
	 */
	public void removeComment(int position) {
		comments.remove(position);
	}
}
