/*
 * Renders one topic row: title, body text, comment count, author name, avatar with a frame, and a
 * relative creation time. initViews inflates the layout into this view once and keeps the child
 * views; bind then fills them from a Topic and the User looked up by its userId, and calling it
 * again lets a row be reused for another topic. The two setters change only the comment icon or
 * the count, without a full rebind.
 */
package com.torlaren.minhang.codes.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.icon.IconResolver;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Topic;
import com.torlaren.minhang.database.entity.User;

public class TopicItemView extends RelativeLayout {
    private TextView nameView, timeView, titleView,contentView;
    private ImageView avatarView, avatarFrame,commentIcon;
    private Context context;
    private TextView commentCountView;

    public TopicItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public TopicItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicItemView(Context context) {
        this(context, null);
    }

    private void initViews() {
        // Marked non-clickable, so this view does not handle clicks itself.
        this.setClickable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_blog, this);
        avatarView = (ImageView) view.findViewById(R.id.blog_icon);
        avatarFrame = (ImageView)view.findViewById(R.id.blog_icon_frame);
        nameView = (TextView) view.findViewById(R.id.blog_name);
        timeView = (TextView) view.findViewById(R.id.blog_time);
        titleView = (TextView) view.findViewById(R.id.blog_title);
        contentView = (TextView) view.findViewById(R.id.blog_content);
        commentIcon = (ImageView)view.findViewById(R.id.group_comments_icon);
        commentCountView = (TextView) view.findViewById(R.id.blog_comment_count);
        // Tags the avatar once under image_tag_key with the fixed "image_user_icon" marker, before
        // any image is loaded into it.
        avatarView.setTag(R.id.image_tag_key, "image_user_icon");
    }

    public void bind(final Topic topic, BaseActivity activity) {
        EmojiUtils.setEmojiText(titleView,topic.title);
        EmojiUtils.setEmojiText(contentView,topic.text);
        // String concatenation turns the int count into text, so 12 becomes "12", the same result
        // setCommentCount gets from String.valueOf.
        commentCountView.setText(topic.commentCount+"");
        // The author is fetched from UserRepository by topic.userId on every bind, since the topic
        // carries only the id.
        User user = UserRepository.getUser(topic.userId);
        EmojiUtils.setEmojiText(nameView,user.getFullName());
        // A non-empty icon address loads that image and passes the user's gender along; a null or
        // empty one falls back to displayUserAvatar with the whole User.
        if (user.icon != null && user.icon.length() != 0) {
            ImageLoader.displayImage(avatarView, activity, user.icon, user.gender);
        } else {
            ImageLoader.displayUserAvatar(avatarView, activity, user);
        }
        // The frame drawable is picked from user.who through IconResolver and set as the frame's
        // background, not its image.
        avatarFrame.setBackgroundResource(IconResolver.getActiveIcon(user.who));
        timeView.setText(TimeFormatter.formatRelative(topic.createAt));
    }

    /**
     * Takes a drawable resource id for the comment icon; bind never changes this icon, so it stays
     * until set again.
     */
    public void setTopicCommentCountImg(int r){
        commentIcon.setImageResource(r);
    }

    /**
     * Refreshes only the count text, so a row can show a new count without reloading its avatar.
     */
    public void setCommentCount(Topic topic){
        commentCountView.setText(String.valueOf(topic.commentCount));
    }
}
