/*
 * Lists a note's comments and draws each entry either as a full comment row or as placeholder
 * text. The public comments list is filled by setComments or addPlaceholderComment. getView looks
 * up the author in UserRepository by userId, and buildReplyText puts the replied user's memo name
 * in front of a reply, in a colour span. Rows are recycled through a NoteCommentViewHolder kept in
 * each view's tag.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Comment;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments of a note. Entries whose noteId is empty or "-1" render only placeholder text, with the
 * comment root hidden.
 */
public class NoteCommentAdapter extends BaseAdapter {
    private final static String TAG = NoteCommentAdapter.class.getSimpleName();
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Public, so callers can read it directly; getCount and getView read it on every layout pass.
     */
    public List<Comment> comments = new ArrayList<Comment>();
    private boolean hasMore = false;

    public NoteCommentAdapter(Activity activity) {
        super();
        this.activity = activity;
        // The inflater is taken once from the activity and reused for every row.
        inflater = LayoutInflater.from(this.activity);
    }

    // 取得最后一条comment的时间
    public long getLastCommentTime() {
        // -1 means the list is empty. Otherwise this is the creation time, in milliseconds, of the
        // last entry in the list.
        long lastTime = -1;
        // Always the last element's time, whatever order the list is in. For example, entries at
        // 5000 ms and then 1000 ms give 1000.
        if (comments != null && comments.size() > 0) {
            lastTime = comments.get(comments.size() - 1).createAt.getTimeInMillis();
        }
        return lastTime;
    }

    /**
     * Contents are replaced in place, so outside references to comments remain valid. A null
     * argument just empties the list. The list is not notified here, so callers must call
     * notifyDataSetChanged.
     */
    public void setComments(List<Comment> comments, boolean more) {
        // The size check only skips clear on a list that is already empty.
        if (this.comments.size() > 0) {
            this.comments.clear();
        }
        if (comments != null) {
            // The elements are copied into this list, so later changes to the caller's list do not
            // reach the adapter.
            this.comments.addAll(comments);
        }
        this.hasMore = more;
    }

    /**
     * 在末尾添加一个空的comment占位
     */
    public void addPlaceholderComment() {
        // The placeholder's noteId "-1" is what getView checks to show placeholder text. This
        // method notifies the list itself.
        if (comments != null || comments.size() > 0) {
            Comment fake = new Comment();
            fake.noteId = "-1";
            fake.text = "";
            // Each call appends another placeholder at the end; nothing checks for an existing
            // one.
            comments.add(fake);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteCommentViewHolder viewHolder;

        // Read before the convertView check, so position must lie within getCount.
        final Comment comment = comments.get(position);

        // Inflated with no parent, so layout parameters declared on the row's root in XML are not
        // applied.
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.note_comment_item, null);
            viewHolder = new NoteCommentViewHolder(this);
            viewHolder.root = (RelativeLayout) convertView
                    .findViewById(R.id.comment_root);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.note_member_name_text);
            viewHolder.contentText = (TextView) convertView
                    .findViewById(R.id.content_text);
            viewHolder.timeText = (TextView) convertView
                    .findViewById(R.id.note_time_text);
            viewHolder.avatarImage = (ImageView) convertView
                    .findViewById(R.id.note_member_avatar_image);
            viewHolder.roleIcon = (ImageView) convertView
                    .findViewById(R.id.roleActive_image);
            viewHolder.badgeImage = (ImageView) convertView
                    .findViewById(R.id.note_member_image_badge);
            viewHolder.placeholderText = (TextView) convertView
                    .findViewById(R.id.placeholding_text);
            // Keeping the holder in the tag lets recycled rows skip the findViewById calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NoteCommentViewHolder) convertView.getTag();
        }

        // A null entry leaves the recycled row exactly as it was last drawn.
        if (comment != null) {
            // Only a non-empty noteId other than "-1" counts as a real comment. Both branches set
            // all three visibilities because rows are recycled.
            if (!TextUtils.isEmpty(comment.noteId) && !"-1".equals(comment.noteId)) {
                viewHolder.root.setVisibility(View.VISIBLE);
                viewHolder.contentText.setVisibility(View.VISIBLE);
                viewHolder.placeholderText.setVisibility(View.GONE);
                // The author is looked up by userId. Name, reply text, role icon and avatar all
                // come from this user.
                User author = UserRepository.getUser(comment.userId);
                // 姓名
                viewHolder.nameText.setText(author != null ? author.name : "");
                // 评论内容
                viewHolder.contentText.setText(buildReplyText(author, comment));
                // 评论时间
                viewHolder.timeText.setText(TimeFormatter.formatRelativeWithWeekday(comment.createAt));
                // 角色标识
                viewHolder.roleIcon.setBackgroundResource(author != null ? IconResolver.getActiveIcon(author.who) : 0);
                // 头像
                viewHolder.avatarImage.setVisibility(View.VISIBLE);
                // The loading placeholder image is chosen from the user's gender and orgType.
                if (author != null) {
                    // Runs only with a known author; the load uses the thumbnail size and a
                    // placeholder chosen by gender and orgType.
                    ImageLoader.display(DownloadedImageCache.getImageDirName(), author.icon,
                            ImageSize.THUMBNAIL, viewHolder.avatarImage, activity,
                            ImageLoader.getPlaceholderResId(author.gender, author.orgType));
                } else {
                    // Clearing the drawable keeps a recycled row from showing the previous
                    // author's avatar.
                    viewHolder.avatarImage.setImageDrawable(null);
                }
            } else {
                // The name, time and avatar views are left as they were; hiding the root is what
                // keeps them out of sight.
                viewHolder.root.setVisibility(View.GONE);
                viewHolder.contentText.setVisibility(View.GONE);
                viewHolder.placeholderText.setVisibility(View.VISIBLE);
            }

        }

        return convertView;

    }

    @Override
    public int getCount() {
        // Logs the size on every call, and the list calls getCount often.
        LogUtils.d("comment size:" + comments.size());
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot rather than the comment
        // when the list changes.
        return position;
    }

    /**
     * 拼接回复内容
     */
    private SpannableStringBuilder buildReplyText(User user, Comment comment) {
        // With a resolvable reply target, the text reads: replay prefix, memo name, full-width
        // "：", then the comment. end = prefix length + name length. For example, a 2-char prefix
        // and a 3-char name give end 5, so the span covers characters 2–4.
        if (comment.replyUserId != null && comment.replyUserId.length() > 0) {
            // When the reply target is missing from the local table, the prefix is dropped and
            // only the plain text is shown.
            User replyUser = UserRepository.getUser(comment.replyUserId);
            if (user != null && replyUser != null) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(activity.getString(R.string.replay)
                        + replyUser.getMemoName() + "：" + comment.text);
                int start = activity.getResources().getString(R.string.replay).length();
                int end = start + replyUser.getMemoName().length();
                ssb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.body_grade2)),
                        2,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return ssb;
            } else if (user != null) {
                return new SpannableStringBuilder(comment.text);
            }
        } else if (user != null) {
            // A comment that is not a reply shows its text with no span.
            return new SpannableStringBuilder(comment.text);
        }
        // Reached only when the author user is null.
        return null;
    }


}
