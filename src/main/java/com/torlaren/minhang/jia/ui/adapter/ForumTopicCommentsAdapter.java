/*
 * Feeds a list view of one forum topic's comments, where an entry with a null userId is a
 * placeholder drawn as a "load more" row instead of a comment. The activity fills the list with
 * loadComments and inserts later batches at an index with addCommentsAtPos, and getRefreshMorePos
 * reports where the placeholder sits. getView binds each row, looking users up through UserDao to
 * build an author line whose names are clickable spans. Row taps go to OnCommentItemClickListener,
 * which either asks the activity to load more or records the selected position and reports it
 * back, while name taps go to MyClickableSpan, which opens a timeline or profile screen.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.TopicComment;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.activity.ForumTopicCommentsActivity;
import com.torlaren.minhang.jia.ui.activity.UserProfileActivity;
import com.torlaren.minhang.jia.ui.activity.UserTimelineActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ForumTopicCommentsAdapter extends BaseAdapter {

    /**
     * Supplies the loading flag, loadMoreComment, onCommentItemClicked and the title data passed
     * along when another screen is started.
     */
    private ForumTopicCommentsActivity mActivity;
    /**
     * Shared by getView, the click listeners and the insert and remove methods; listeners look
     * entries up by position at click time, so inserting or removing entries shifts what an
     * earlier bound position points to.
     */
    private List<TopicComment> mComments = new ArrayList<TopicComment>();
    /**
     * Written only by setSelectedPosition, which a comment row tap calls before notifying the
     * activity.
     */
    private int selectedPosition;

    public ForumTopicCommentsAdapter(ForumTopicCommentsActivity activity) {
        this.mActivity = activity;
    }


    /**
     * Replaces the contents in place; a null argument leaves the current list as it is rather than
     * clearing it, and nothing here calls notifyDataSetChanged, so the caller must refresh the
     * view.
     */
    public void loadComments(List<TopicComment> comments) {
        if (comments != null) {
            if (mComments != null) {
                mComments.clear();
            } else {
                mComments = new ArrayList<TopicComment>();
            }
            mComments.addAll(comments);
        }
    }

    /**
     * Inserts the batch before index pos and shifts later entries right; pos must lie in 0..size
     * or addAll throws IndexOutOfBoundsException, and no refresh is triggered.
     */
    public void addCommentsAtPos(List<TopicComment> comments, int pos) {
        if (comments != null && mComments != null) {
            mComments.addAll(pos, comments);
        }
    }

    /**
     * Linear scan for the first placeholder entry. Example: [comment, comment, placeholder] gives
     * 2; an empty list, a list without a placeholder and a list starting with one all give 0.
     */
    public int getRefreshMorePos() {
        if (mComments != null) {
            for (int i = 0; i < mComments.size(); i++) {
                if (mComments.get(i).userId == null) {
                    return i;
                }
            }
            return 0;
        }
        return 0;
    }

    @Override
    public int getCount() {
        return mComments != null ? mComments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null instead of throwing; a negative position still reaches
        // get.
        return (mComments != null && mComments.size() > position) ? mComments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Holder holder = null;

        // Both row kinds share one layout, toggled by visibility, so the child lookups are done
        // once per inflated view and cached in the Holder tag.
        if (v == null) {
            LayoutInflater mInflater = LayoutInflater.from(mActivity);
            v = mInflater.inflate(R.layout.forum_topic_comments_list_item, parent, false);
            holder = new Holder();
            holder.commentLayout = (RelativeLayout) v.findViewById(R.id.forum_comments_list);
            holder.userName = (TextView) v.findViewById(R.id.forum_comments_user_name);
            holder.createAt = (TextView) v.findViewById(R.id.forum_comments_time);
            holder.commentContent = (TextView) v.findViewById(R.id.forum_comments_content);
            holder.userIcon = (ImageView) v.findViewById(R.id.forum_comments_detail_user_icon);
            holder.userCover = (ImageView) v.findViewById(R.id.forum_comments_detail_user_icon_cover);
            holder.refreshMore = (RelativeLayout) v.findViewById(R.id.forum_refresh_more);
            holder.showMoreComment = (TextView) v.findViewById(R.id.forum_show_more_comments);
            holder.progressBar = (ProgressBar) v.findViewById(R.id.forum_progressbar);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }

        // A null entry skips all binding, so the recycled view is returned showing whatever it
        // last held.
        TopicComment comment = mComments.get(position);
        if (comment != null) {

            // A non-null userId marks a real comment; null marks the load-more placeholder.
            if (comment.userId != null) {
                //评论信息item
                v.setClickable(false);
                holder.refreshMore.setVisibility(View.GONE);
                holder.commentLayout.setVisibility(View.VISIBLE);
                String time = DateUtil.timeString(comment.createAt);
                holder.createAt.setText(time);
                EmotionManager.dealContent(holder.commentContent, comment.text);
                User commentUser = UserDao.getUserByID(comment.userId);
                // Clears name, icon and cover first because the view is recycled; if the author is
                // not found, the row stays blank instead of showing the previous row's user.
                holder.userName.setText("");
                holder.userIcon.setImageDrawable(null);
                holder.userCover.setVisibility(View.GONE);
                // The reply form needs both users resolved; with only the author found it falls
                // back to the plain name, and with no author the name stays empty.
                if (comment.replyUserId != null && comment.replyUserId.length() > 0) {
                    User replyUser = UserDao.getUserByID(comment.replyUserId);
                    if (commentUser != null && replyUser != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(commentUser.getMemoName());
                        sb.append(mActivity.getResources().getString(R.string.comment_reply));
                        sb.append(replyUser.getMemoName());
                        ImageLoader.loadUserIcon(holder.userIcon, mActivity, commentUser);
                        int id = getCover(commentUser);
                        if (id != -1) {
                            holder.userCover.setVisibility(View.VISIBLE);
                            holder.userCover.setBackgroundResource(id);
                        } else
                            holder.userCover.setVisibility(View.GONE);
                        // The text is author name, the reply string resource, then the target
                        // name, with emotion markup turned into images.
                        SpannableString replayExpression = EmotionManager.buildExpression(sb, holder.userName.getTextSize());
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(replayExpression);
                        // Without LinkMovementMethod the ClickableSpans on the name would not
                        // receive taps.
                        holder.userName.setMovementMethod(LinkMovementMethod.getInstance());
                        //生成ClickableSpan
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(R.color.common_theme_color),
                                0, commentUser.getMemoName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.setSpan(new MyClickableSpan(comment.userId),
                                0, commentUser.getMemoName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Offset where the target name starts. Example: author "Ann" (3 chars) and
                        // a reply string of 2 chars put the target span at 5, ending at 7 for
                        // target "Bo".
                        int len = commentUser.getMemoName().length() + mActivity.getResources().getString(R.string.comment_reply).length();
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(R.color.common_theme_color),
                                len, len + replyUser.getMemoName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.setSpan(new MyClickableSpan(comment.replyUserId),
                                len, len + replyUser.getMemoName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        holder.userName.setText(spannableStringBuilder);
                    } else if (commentUser != null) {
                        ImageLoader.loadUserIcon(holder.userIcon, mActivity, commentUser);
                        int id = getCover(commentUser);
                        if (id != -1) {
                            holder.userCover.setVisibility(View.VISIBLE);
                            holder.userCover.setBackgroundResource(id);
                        } else
                            holder.userCover.setVisibility(View.GONE);
                        SpannableString usernameExpression = EmotionManager.buildExpression(commentUser.getMemoName(), holder.userName.getTextSize());
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(usernameExpression);
                        holder.userName.setMovementMethod(LinkMovementMethod.getInstance());
                        //生成ClickableSpan
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(R.color.common_theme_color),
                                0, usernameExpression.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.setSpan(new MyClickableSpan(comment.userId),
                                0, usernameExpression.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.userName.setText(spannableStringBuilder);
                    }
                } else {
                    if (commentUser != null) {
                        ImageLoader.loadUserIcon(holder.userIcon, mActivity, commentUser);
                        int id = getCover(commentUser);
                        if (id != -1) {
                            holder.userCover.setVisibility(View.VISIBLE);
                            holder.userCover.setBackgroundResource(id);
                        } else
                            holder.userCover.setVisibility(View.GONE);
                        SpannableString usernameExpression = EmotionManager.buildExpression(commentUser.getMemoName(), holder.userName.getTextSize());
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(usernameExpression);
                        holder.userName.setMovementMethod(LinkMovementMethod.getInstance());
                        //生成ClickableSpan
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(R.color.common_theme_color),
                                0, usernameExpression.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.setSpan(new MyClickableSpan(comment.userId),
                                0, usernameExpression.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.userName.setText(spannableStringBuilder);
                    }
                }

            } else {
                //刷新更多item处理
                holder.commentLayout.setVisibility(View.GONE);
                holder.refreshMore.setVisibility(View.VISIBLE);
                // The spinner or the label is chosen from the activity's loading flag, so a rebind
                // after loading ends brings the label back.
                if (mActivity.isLoadingMore()) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.showMoreComment.setVisibility(View.GONE);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.showMoreComment.setVisibility(View.VISIBLE);
                }

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.loadMoreComment();
                        Holder holder = (Holder) v.getTag();
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.showMoreComment.setVisibility(View.GONE);
                    }
                });
            }
            // Reached by both row kinds; the listener set below replaces the one set for the
            // placeholder, so every row tap goes through OnCommentItemClickListener.
            v.setClickable(true);
            v.setLongClickable(true);
            v.setOnClickListener(new OnCommentItemClickListener(position));
        }

        return v;
    }

    /**
     * Keeps the position from bind time and reads mComments only when clicked.
     */
    class OnCommentItemClickListener implements View.OnClickListener {
        private int position;

        public OnCommentItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            TopicComment comment = mComments.get(position);
            if (comment != null && comment.userId == null) {
                //在“查看更多评论”位置点击
                mActivity.loadMoreComment();
                // v is the tapped row, whose tag is the Holder, so the spinner appears at once
                // without waiting for a rebind.
                Holder holder = (Holder) v.getTag();
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.showMoreComment.setVisibility(View.GONE);
            } else {
                //回复某人的评论
                ForumTopicCommentsAdapter.this.setSelectedPosition(position);
                mActivity.onCommentItemClicked(position);
            }
        }

    }

    /**
     * Maps the user's who code to a cover drawable: 0, 1 and 2 share one, 9, 10, 11 and 12 each
     * have their own, and anything else gives -1, which getView treats as no cover.
     */
    private int getCover(User user) {
        if (user.who == 11) {
            return R.drawable.icon_user_pict_cover_master_l;
        } else if (user.who == 1
                || user.who == 2
                || user.who == 0) {
            return R.drawable.icon_user_pict_cover_parent_l;
        } else if (user.who == 10) {
            return R.drawable.icon_user_pict_cover_teacher_l;
        } else if (user.who == 12) {
            return R.drawable.icon_user_pict_cover_admin_l;
        } else if (user.who == 9) {
            return R.drawable.icon_user_pict_cover_nurse_l;
        } else {
            return -1;
        }
    }

    private static class Holder {
        //user info
        private TextView userName;
        private TextView createAt;
        private TextView commentContent;
        private ImageView userIcon;
        private ImageView userCover;
        //refresh more info
        private RelativeLayout refreshMore;
        private TextView showMoreComment;
        private ProgressBar progressBar;
        //comment info
        private RelativeLayout commentLayout;
    }

    /**
     * Removes by index with no refresh; later positions shift down by one.
     */
    public void removePos(int i) {
        mComments.remove(i);
    }

    /**
     * Link span that carries the id of the user whose name it covers.
     */
    public class MyClickableSpan extends ClickableSpan {
        String userId;

        private MyClickableSpan(String userId) {
            this.userId = userId;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mActivity.getResources().getColor(R.color.common_theme_color));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View v) {
            // Users of type 2 open a timeline; others open a profile, except when the id matches
            // the current profile, in which case the tap does nothing.
            User user = UserDao.getUserByID(userId);
            if (user.type == 2) {
                Intent intent = new Intent(mActivity, UserTimelineActivity.class);
                intent.putExtra("com.torlaren.minhang.jia.String", userId);
                mActivity.startActivityWithTitle(intent, mActivity.curTitle, mActivity.curTitlePicId);
            } else {
                Profile profile = ProfileDao.getCurrent();
                if (!userId.equals(profile.id)) {
                    Intent intent = new Intent(mActivity, UserProfileActivity.class);
                    intent.putExtra("com.torlaren.minhang.jia.String", userId);
                    mActivity.startActivityWithTitle(intent, mActivity.curTitle, mActivity.curTitlePicId);
                }
            }
        }
    }
}
