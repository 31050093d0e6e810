/*
 * Backs the activity-feed list with an in-memory list of ActivityEntity rows loaded from
 * ActivityDao, where index 0 counts as newest and the last element sets the bound for paging.
 * getView reuses rows through Holder, lazily loads each entry's sender and target Note from the
 * DAOs and caches them on the entity, and sets the add/accept-friend buttons from the Connection
 * between the current account and the sender. It then fills the emotion, description, thumbnail
 * and arrow views by activity type, passing note details to showCommentRefInfo or
 * showNoteTypeInfo. Row click listeners call back into the owning ActivityActivity for friend
 * actions and timeline navigation. Building the adapter starts a background connection fetch, so a
 * current account must already exist.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ActivityDao;
import com.torlaren.minhang.jia.dao.ConnectionDao;
import com.torlaren.minhang.jia.dao.MedalDao;
import com.torlaren.minhang.jia.dao.NoteDao;
import com.torlaren.minhang.jia.dao.TopicDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Account;
import com.torlaren.minhang.jia.entity.ActivityEntity;
import com.torlaren.minhang.jia.entity.Connection;
import com.torlaren.minhang.jia.entity.Medal;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.entity.Topic;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ConnectionProtocol;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.ActivityActivity;
import com.torlaren.minhang.jia.ui.activity.UserTimelineActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.util.DateUtil;
import com.torlaren.minhang.jia.util.LogUtils;
import com.torlaren.minhang.jia.views.IconClickListener;
import com.torlaren.minhang.jia.views.IconLongClickListener;
import com.torlaren.minhang.jia.views.helpers.EmotionResIdHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdapter extends BaseAdapter {

    /**
     * Type codes given to AddFriendOnClickListener: ADDFRIEND calls mActivity.addFriend, and any
     * other value, ACCEPTFRIEND included, calls mActivity.acceptFriend.
     */
    public static final int ADDFRIEND = 0;
    public static final int ACCEPTFRIEND = 1;

    // 带有<n>家长的动态名字行数
    public static final int WITH_DISPLAY_NAME_COUNT = 3;

    /**
     * The adapter owns this list. setItems and appendItems copy elements into it rather than
     * keeping the caller's list, so callers may reuse or change their own lists afterwards.
     */
    private List<ActivityEntity> items;// 列表数据

    /**
     * The owning screen, used for string lookups, friend actions, navigation with its current
     * title, and as the BaseActivity passed to the icon listeners.
     */
    private ActivityActivity mActivity;

    /**
     * The list starts empty, and getConnections fires at once. That call dereferences
     * AccountDao.getCurrent(), so it needs a logged-in account at construction time.
     */
    public ActivityAdapter(ActivityActivity activity) {
        mActivity = activity;
        items = new ArrayList<ActivityEntity>();
        getConnections();
    }

    /**
     * Replaces the whole contents, and a null or empty argument just clears the list. Nothing here
     * calls notifyDataSetChanged, so callers must trigger the redraw themselves.
     */
    public void setItems(List<ActivityEntity> newItems) {
        if (newItems != null && newItems.size() > 0) {
            items.clear();
            items.addAll(newItems);
        } else {
            items.clear();
        }
    }

    /**
     * Appends at the tail, which matches the older-entries paging of loadMore. A null or empty
     * argument is ignored.
     */
    public void appendItems(List<ActivityEntity> newItems) {
        if (newItems != null && newItems.size() > 0) {
            items.addAll(items.size(), newItems);
        }
    }

    /**
     * Get the newest activities
     *
     * @return count of loaded items
     */
    public int reload(String classId) {
        // Loads everything ActivityDao returns for the class and swaps it in. The return value is
        // the new size, so a null or empty DAO result gives 0 and an empty list.
        List<ActivityEntity> tempList = ActivityDao.getAll(classId);
        setItems(tempList);
        return items.size();
    }

    /**
     * Pages backwards from the oldest entry shown: its createAt in milliseconds becomes the upper
     * bound passed with a lower bound of 0L. For example, a last item at 1,700,000 ms asks
     * getActivities(0, 1700000, classId), and the rows returned are appended. The result counts
     * only the new rows.
     */
    public int loadMore(String classId) {
        int count;
        if (items.size() > 0) {
            // Reads the same value that getLastDisplayedCreateAt returns, which keeps paging and
            // any caller-side bounds in step.
            long from = items.get(items.size() - 1).createAt.getTimeInMillis();
            List<ActivityEntity> tempList = ActivityDao.getActivities(0L, from, classId);
            items.addAll(items.size(), tempList);
            count = tempList.size();
        } else {
            // 如果列表是空，则开始首次加载。
            count = reload(classId);
        }
        return count;
    }

    /**
     * Returns -1 as the empty-list marker, otherwise the first element's createAt in milliseconds.
     * Callers must test for -1 before using it as a time.
     */
    public long getNewestCreateAt() {
        long createAt;
        if (items.size() != 0) {
            createAt = items.get(0).createAt.getTimeInMillis();
        } else {
            createAt = -1;
        }
        return createAt;
    }

    /**
     * The tail-side counterpart, also returning -1 when the list is empty.
     */
    public long getLastDisplayedCreateAt() {
        long createAt;
        if (items.size() != 0) {
            createAt = items.get(items.size() - 1).createAt.getTimeInMillis();
        } else {
            createAt = -1;
        }
        return createAt;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ActivityEntity getItem(int position) {
        // On an empty list this returns null for any position. Otherwise the position must be in
        // range or List.get throws.
        return items.size() != 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change after reload or setItems and cannot identify an
        // entity across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cv = convertView;
        Holder holder;

        // Standard view-holder reuse: a new row is inflated and its child views cached in the tag,
        // while a recycled row reads them back. Every branch below sets visibilities explicitly,
        // because a recycled row keeps whatever the last entry left.
        if (cv == null) {
            LayoutInflater inflater = LayoutInflater.from(HztApp.context);
            cv = inflater.inflate(R.layout.activity_list_item, parent, false);
            holder = new Holder();

            holder.actorIcon = (ImageView) cv.findViewById(R.id.activity_actor_icon);
            holder.actorCover = (ImageView) cv.findViewById(R.id.activity_actor_icon_cover);
            holder.photoThumb = (ImageView) cv.findViewById(R.id.activity_photo);
            holder.emotion = (ImageView) cv.findViewById(R.id.activity_emotion);
            holder.description = (TextView) cv.findViewById(R.id.activity_description);
            holder.content = (TextView) cv.findViewById(R.id.activity_content);
            holder.time = (TextView) cv.findViewById(R.id.activity_time);
            holder.addFriend = (TextView) cv.findViewById(R.id.activity_add_friend);
            // Saves the layout's default button text before any binding changes it. Rows that were
            // shown with "接受" can then get the original label back when they are recycled for an
            // add-friend case.
            holder.addFriendLabel = holder.addFriend.getText();
            holder.addFriended = (TextView) cv.findViewById(R.id.activity_button);// 已添加
            holder.ivArrow = (ImageView) cv.findViewById(R.id.item_arrows);

            cv.setTag(holder);
        } else {
            holder = (Holder) cv.getTag();
        }

        // Resources come from the row view and are used for every formatted string below.
        Resources res = cv.getResources();
        ActivityEntity activity = getItem(position);

        // Lazy lookup cached on the entity, so later binds of the same entry skip the DAO. If the
        // DAO returns null, the lookup runs again on every bind.
        if (activity.sender == null) {
            activity.sender = UserDao.getUserByID(activity.senderId);
        }
        if (activity.sender != null) {
            String iconUrl = activity.sender.icon;
            // Listeners are replaced only when a sender exists. With no sender, a recycled row
            // keeps the listeners of whatever entry it showed before.
            holder.actorIcon.setOnClickListener(new SenderIconOnClickListener(mActivity, activity.sender.id));
            // Starts a background connection request for this sender on every bind, including each
            // scroll-driven rebind of the row.
            getCommonFriends(activity.sender.id);
            holder.actorIcon.setOnLongClickListener(new IconLongClickListener(iconUrl, mActivity));
        }
        // The parent's context is cast to Activity, so the list must be hosted directly in an
        // Activity context. The sender may be null here.
        ImageLoader.loadUserIcon(holder.actorIcon, (Activity) parent.getContext(), activity.sender);

        // Picks the cover overlay from the sender's who code: 11, 0/1/2, 10, 12 and 9 each map to
        // their own drawable. Any other code leaves the background the recycled row already had.
        if (activity.sender != null) {
            if (activity.sender.who == 11) {
                holder.actorCover.setBackgroundResource(R.drawable.icon_user_pict_cover_master_l);
            } else if (activity.sender.who == 1 || activity.sender.who == 2 || activity.sender.who == 0) {
                holder.actorCover.setBackgroundResource(R.drawable.icon_user_pict_cover_parent_l);
            } else if (activity.sender.who == 10) {
                holder.actorCover.setBackgroundResource(R.drawable.icon_user_pict_cover_teacher_l);
            } else if (activity.sender.who == 12) {
                holder.actorCover.setBackgroundResource(R.drawable.icon_user_pict_cover_admin_l);
            } else if (activity.sender.who == 9) {
                holder.actorCover.setBackgroundResource(R.drawable.icon_user_pict_cover_nurse_l);
            }
        }

        // Both branches decide the friend buttons from the same table; this one also needs the
        // cached target to be a Note, since the cast throws ClassCastException for any other type.
        // The table works like this: pending and not active shows an accept button; not pending
        // with a friendId shows "已添加"; pending, active and with a friendId shows "已发送"; any other
        // state, or no Connection at all, shows the add button.
        if (activity.target != null) {
            Note note = (Note) activity.target;

            if (note == null) {
                note = NoteDao.getNoteByID(activity.targetId);
                activity.target = note;
            }
            // checkWho is true only for senders whose who code is 1 or 2, so the friend buttons
            // appear only for those senders.
            if (note != null && checkWho(activity)) {
                Account account = AccountDao.getCurrent();
                String uid = account.userid;
                // Looks up the connection keyed by the current user id and the sender id, and
                // reads it fresh on every bind.
                Connection conn = ConnectionDao.getConnection(uid, activity.senderId);
                if (conn != null) {
                    if (conn.pending && !conn.active) {

                        holder.addFriend.setVisibility(View.VISIBLE);
                        // Overwrites the label, which is why the add-friend branches restore
                        // holder.addFriendLabel.
                        holder.addFriend.setText("接受");
                        holder.addFriend.setOnClickListener(new AddFriendOnClickListener(activity.senderId,
                                ACCEPTFRIEND));
                        holder.addFriended.setVisibility(View.GONE);

                    } else {

                        if (!conn.pending && !TextUtils.isEmpty(conn.friendId)) {
                            // 好友关系已建立
                            holder.addFriended.setVisibility(View.VISIBLE);
                            holder.addFriend.setVisibility(View.GONE);
                            holder.addFriended.setText("已添加");
                        } else if (conn.pending && !TextUtils.isEmpty(conn.friendId) && conn.active) {
                            // invitation 已发送
                            holder.addFriended.setVisibility(View.VISIBLE);
                            holder.addFriend.setVisibility(View.GONE);
                            holder.addFriended.setText("已发送");
                        } else {

                            holder.addFriend.setVisibility(View.VISIBLE);
                            holder.addFriend.setText(holder.addFriendLabel);
                            holder.addFriend
                                    .setOnClickListener(new AddFriendOnClickListener(activity.senderId, ADDFRIEND));
                            holder.addFriended.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.addFriend.setVisibility(View.VISIBLE);
                    holder.addFriend.setOnClickListener(new AddFriendOnClickListener(activity.senderId, ADDFRIEND));
                    holder.addFriend.setText(holder.addFriendLabel);
                    holder.addFriended.setVisibility(View.GONE);
                }

            } else {
                // Both friend views are hidden for senders that fail checkWho, so nothing from a
                // recycled row leaks through.
                holder.addFriend.setVisibility(View.GONE);
                holder.addFriended.setVisibility(View.GONE);
            }

        } else {
            // Same connection table as above, for entries without a cached target. For example, a
            // connection with pending=false and a non-empty friendId hides the button and shows
            // "已添加".
            if (checkWho(activity)) {
                Account account = AccountDao.getCurrent();
                String uid = account.userid;
                Connection conn = ConnectionDao.getConnection(uid, activity.senderId);
                if (conn != null) {
                    if (conn.pending && !conn.active) {

                        holder.addFriend.setVisibility(View.VISIBLE);
                        holder.addFriend.setText("接受");
                        holder.addFriend
                                .setOnClickListener(new AddFriendOnClickListener(activity.senderId, ACCEPTFRIEND));
                        holder.addFriended.setVisibility(View.GONE);// 已添加

                    } else {

                        if (!conn.pending && !TextUtils.isEmpty(conn.friendId)) {
                            // 好友关系已建立
                            holder.addFriended.setVisibility(View.VISIBLE);
                            holder.addFriend.setVisibility(View.GONE);
                            holder.addFriended.setText("已添加");
                        } else if (conn.pending && !TextUtils.isEmpty(conn.friendId) && conn.active) {
                            // invitation 已发送
                            holder.addFriended.setVisibility(View.VISIBLE);
                            holder.addFriend.setVisibility(View.GONE);
                            holder.addFriended.setText("已发送");
                        } else {
                            holder.addFriend.setVisibility(View.VISIBLE);
                            holder.addFriend.setText(holder.addFriendLabel);
                            holder.addFriend
                                    .setOnClickListener(new AddFriendOnClickListener(activity.senderId, ADDFRIEND));
                            holder.addFriended.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.addFriend.setVisibility(View.VISIBLE);
                    holder.addFriend.setOnClickListener(new AddFriendOnClickListener(activity.senderId, ADDFRIEND));
                    holder.addFriend.setText(holder.addFriendLabel);
                    holder.addFriended.setVisibility(View.GONE);
                }
            } else {
                holder.addFriend.setVisibility(View.GONE);
                holder.addFriended.setVisibility(View.GONE);
            }

        }

        // content always comes from activity.getBriefString(). Each type case only decides which
        // auxiliary views show and what the description holds.
        String content;
        switch (activity.type) {
        case 0:
            holder.emotion.setVisibility(View.GONE);
            holder.photoThumb.setVisibility(View.GONE);
            holder.description.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.VISIBLE);
            content = activity.getBriefString();
            break;
        // These activity types all describe a note and are rendered through showCommentRefInfo;
        // type 18 notes are first resolved to the note they reference.
        case 1:
        case 15:
        case 17:
        case 19:
        case 21: {
            holder.emotion.setVisibility(View.GONE);
            holder.description.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.VISIBLE);

            // Same lazy target load as the sender: the DAO result is cached on the entity, even
            // when it is null.
            Note note = (Note) activity.target;
            if (note == null) {
                note = NoteDao.getNoteByID(activity.targetId);
                activity.target = note;
            }

            // Missing note: a placeholder replaces the description, the thumbnail and arrow are
            // hidden, and break leaves the outer switch with content already set.
            if (note == null) {
                LogUtils.e(ActivityAdapter.class.getSimpleName(), "Note " + activity.targetId + " null");
                holder.description.setText(R.string.activity_note_deleted);
                holder.photoThumb.setVisibility(View.GONE);
                holder.ivArrow.setVisibility(View.GONE);
                content = activity.getBriefString();
                break;
            }
            content = activity.getBriefString();
            // Dispatches on the note's own type; any type not listed is only logged and leaves the
            // views as the case above set them.
            switch (note.noteType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 13:
            case 15:
            case 17:
                showCommentRefInfo(parent, holder, res, activity, note);
                break;
            case 18: {
                // 转发：显示原动态
                Note refNote = NoteDao.getNoteByID(note.repostId);
                if (refNote != null) {
                    showCommentRefInfo(parent, holder, res, activity, refNote);
                } else {
                    holder.description.setText(R.string.activity_note_deleted);
                    holder.photoThumb.setVisibility(View.GONE);
                }
            }
                break;
            default:
                LogUtils.e("ActivityAdapter", String.format("Note type not handled! %d, %s, Activity: %d",
                        note.noteType, note.id, activity.type));
                break;
            }
        }
            break;
        // Builds a description from the companions and the place, then decides on a thumbnail from
        // the note type.
        case 2: {
            holder.emotion.setVisibility(View.GONE);
            holder.description.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.VISIBLE);

            Note note = (Note) activity.target;
            if (note == null) {
                note = NoteDao.getNoteByID(activity.targetId);
                activity.target = note;
            }
            if (note == null) {
                LogUtils.e(ActivityAdapter.class.getSimpleName(), "Note " + activity.targetId + " null");
                holder.description.setText(R.string.activity_note_deleted);
                holder.photoThumb.setVisibility(View.GONE);
                holder.ivArrow.setVisibility(View.GONE);
                content = activity.getBriefString();
                break;
            }
            holder.description.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.VISIBLE);
            // descWith is always built even if no names come back, so the "with" format string
            // always appears.
            String with = note.getWithUserNames(WITH_DISPLAY_NAME_COUNT);
            String descWith = String.format(res.getString(R.string.activity_text_with), with);

            // 在的展示
            String descAt = "";
            // The place fragment is added only when atName is non-empty. Otherwise descAt stays
            // "", and desc keeps a leading or trailing space.
            if (note.atName != null && note.atName.length() > 0) {
                descAt += String.format(res.getString(R.string.activity_text_at), note.atName);
            }

            String desc;
            // Order depends on entry: with descWith "W" and descAt "A", entry 3 gives "A W" and
            // any other entry gives "W A".
            if (note.entry == 3) {
                // place first, then the companions
                desc = descAt + " " + descWith;
            } else {
                desc = descWith + " " + descAt;
            }

            EmotionManager.dealContent(holder.description, desc);
            content = activity.getBriefString();

            // Note type 1 has no image. Types 2 and 10 need at least one entry in note.images,
            // since element 0's url is read; type 10 appends "/i" to that url. Other types hide
            // the thumbnail and log.
            switch (note.noteType) {
            case 1:
                holder.photoThumb.setVisibility(View.GONE);
                holder.ivArrow.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.photoThumb.setVisibility(View.VISIBLE);
                holder.ivArrow.setVisibility(View.VISIBLE);
                ImageLoader.load(DownloadedImageManager.getInstance(), note.images.get(0).url,
                        ImageProtocol.Shrink.THUMBNAIL, holder.photoThumb, (Activity) parent.getContext(),
                        R.drawable.activity_image_default);
                break;
            case 10:
                holder.photoThumb.setVisibility(View.VISIBLE);
                holder.ivArrow.setVisibility(View.VISIBLE);
                ImageLoader.load(DownloadedImageManager.getInstance(), note.images.get(0).url + "/i",
                        ImageProtocol.Shrink.THUMBNAIL, holder.photoThumb, (Activity) parent.getContext(),
                        R.drawable.activity_image_default);
                break;
            default:
                holder.photoThumb.setVisibility(View.GONE);
                LogUtils.e("ActivityAdapter", String.format("Note type not handled! %d, %s, Activity: %d",
                        note.noteType, note.id, activity.type));
                break;
            }
        }
            break;
        // Emotion reaction: the icon is always shown and comes from the code stored in ext.
        case 3: {

            holder.emotion.setVisibility(View.VISIBLE);
            holder.photoThumb.setVisibility(View.GONE);
            holder.description.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.VISIBLE);

            Note note = (Note) activity.target;
            if (note == null) {
                note = NoteDao.getNoteByID(activity.targetId);
                activity.target = note;
            }
            // ext must hold a decimal integer string; a null or non-numeric value makes parseInt
            // throw NumberFormatException before the note check below.
            Integer emotionCode = Integer.parseInt(activity.ext);

            int res_emotion = EmotionResIdHelper.getNormalEmotionIcon(emotionCode);

            holder.emotion.setImageResource(res_emotion);

            // 评论Note中的动态
            content = activity.getBriefString();

            // The emotion icon stays visible even when the note is missing; only the description,
            // thumbnail and arrow change.
            if (note == null) {
                LogUtils.e(ActivityAdapter.class.getSimpleName(), "Note " + activity.targetId + " null");
                holder.description.setText(R.string.activity_note_deleted);
                holder.photoThumb.setVisibility(View.GONE);
                holder.ivArrow.setVisibility(View.GONE);
                content = activity.getBriefString();
                break;
            }

            // The description is hidden before dispatch. showNoteTypeInfo makes it visible again
            // for every type it handles except 2 and 10, and it stays hidden for a type 18 note
            // whose referenced note is gone.
            holder.description.setVisibility(View.GONE);
            // Unlike showCommentRefInfo's path, note type 13 is not listed here and falls to the
            // logging default.
            switch (note.noteType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 15:
            case 17:
                showNoteTypeInfo(parent, holder, res, activity, note);
                break;
            case 18: {
                // 转发：显示原动态
                Note refNote = NoteDao.getNoteByID(note.repostId);
                if (refNote != null) {
                    showNoteTypeInfo(parent, holder, res, activity, refNote);
                }
            }
                break;
            default:
                LogUtils.e("ActivityAdapter", String.format("Note type not handled! %d, %s, Activity: %d",
                        note.noteType, note.id, activity.type));
                break;
            }
        }
            break;
        case 4:
            holder.emotion.setVisibility(View.GONE);
            holder.photoThumb.setVisibility(View.GONE);
            holder.description.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.VISIBLE);

            AccountDao.getCurrent();

            content = activity.getBriefString();

            break;
        case 5:
            holder.emotion.setVisibility(View.GONE);
            holder.photoThumb.setVisibility(View.GONE);
            holder.description.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.VISIBLE);
            content = activity.getBriefString();
            break;
        // Types 5, 9 and 22 render identically: brief text only, with the arrow visible.
        case 9:
            holder.emotion.setVisibility(View.GONE);
            holder.photoThumb.setVisibility(View.GONE);
            holder.description.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.VISIBLE);
            content = activity.getBriefString();
            break;
        // Types 13 and 14 show brief text only, with no arrow.
        case 13:
        case 14:
            holder.emotion.setVisibility(View.GONE);
            holder.photoThumb.setVisibility(View.GONE);
            holder.description.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.GONE);
            content = activity.getBriefString();
            break;
        case 22:
            holder.emotion.setVisibility(View.GONE);
            holder.photoThumb.setVisibility(View.GONE);
            holder.description.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.VISIBLE);
            content = activity.getBriefString();
            break;
        // Topic entry: the description comes from the Topic found by topicId, and a missing topic
        // shows the deleted placeholder.
        case 23:
            holder.emotion.setVisibility(View.GONE);
            holder.photoThumb.setVisibility(View.GONE);
            holder.description.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.VISIBLE);
            content = activity.getBriefString();
            Topic topic = TopicDao.getObject(activity.topicId);
            if (topic == null) {
                holder.description.setText(R.string.activity_note_deleted);
            } else {

                EmotionManager.dealContent(holder.description, mActivity.getString(R.string.activity_desc_topic)
                        + topic.text);
            }
            break;

        // Unknown types hide every auxiliary view, including the two friend views that the
        // connection block above may just have shown.
        default:
            holder.emotion.setVisibility(View.GONE);
            holder.photoThumb.setVisibility(View.GONE);
            holder.description.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.GONE);
            holder.addFriend.setVisibility(View.GONE);
            holder.addFriended.setVisibility(View.GONE);
            content = activity.getBriefString();
        }
        // Every type's content passes through EmotionManager.dealContent, which fills
        // holder.content.
        EmotionManager.dealContent(holder.content, content);

        // The place is added to the time through the common_at_location format only when it is
        // non-empty.
        String timeloc = DateUtil.timeString(activity.createAt);
        if (activity.place != null && activity.place.length() > 0) {
            timeloc += String.format(res.getString(R.string.common_at_location), activity.place);
        }
        holder.time.setText(timeloc);
        return cv;
    }

    /**
     * Fills the description or thumbnail for a note referenced by an activity. It never touches
     * ivArrow, so the caller's arrow setting stands. Type 1 notes branch on entry: 2 shows
     * companions, 3 shows the place, and any other value shows the note text.
     */
    private void showCommentRefInfo(ViewGroup parent, Holder holder, Resources res, ActivityEntity activity, Note note) {
        switch (note.noteType) {

        case 1:
            switch (note.entry) {
            case 2: {
                holder.description.setVisibility(View.VISIBLE);
                holder.photoThumb.setVisibility(View.GONE);
                String withUserNames = note.getWithUserNames(WITH_DISPLAY_NAME_COUNT);
                // The description text is set only when getWithUserNames returns non-null; the
                // view is made visible either way.
                if (withUserNames != null)
                    EmotionManager.dealContent(holder.description,
                            res.getString(R.string.activity_text_with, withUserNames));
            }

                break;
            case 3: {
                holder.description.setVisibility(View.VISIBLE);
                holder.photoThumb.setVisibility(View.GONE);
                EmotionManager.dealContent(holder.description,
                        res.getString(R.string.activity_text_at, note.atName));
            }
                break;
            default: {
                holder.description.setVisibility(View.VISIBLE);
                holder.photoThumb.setVisibility(View.GONE);
                EmotionManager.dealContent(holder.description, note.text);
            }
                break;
            }
            break;
        // Image notes hide the description and load element 0 of note.images as a thumbnail, so
        // the list must not be empty.
        case 2:
            holder.description.setVisibility(View.GONE);
            holder.photoThumb.setVisibility(View.VISIBLE);
            ImageLoader.load(DownloadedImageManager.getInstance(), note.images.get(0).url,
                    ImageProtocol.Shrink.THUMBNAIL, holder.photoThumb, (Activity) parent.getContext(),
                    R.drawable.activity_image_default);
            break;
        case 3:
            holder.description.setVisibility(View.VISIBLE);
            holder.photoThumb.setVisibility(View.GONE);
            holder.description.setText(R.string.activity_go_to_sleep);
            break;
        case 4:
            holder.description.setVisibility(View.VISIBLE);
            holder.photoThumb.setVisibility(View.GONE);
            holder.description.setText(R.string.activity_wake_up);
            break;
        // Formats the arrive string with atName, with no emptiness check, unlike the voice-note
        // case.
        case 5: {
            holder.description.setVisibility(View.VISIBLE);
            holder.photoThumb.setVisibility(View.GONE);

            EmotionManager.dealContent(holder.description,
                    String.format(res.getString(R.string.activity_text_arrive), note.atName));

            break;
        }

        case 6: {
            holder.description.setVisibility(View.VISIBLE);
            holder.photoThumb.setVisibility(View.GONE);
            // 好友动态
            String withUserNames = note.getWithUserNames(WITH_DISPLAY_NAME_COUNT);
            if (withUserNames != null) {
                String format = res.getString(R.string.activity_become_friends);
                EmotionManager.dealContent(holder.description, String.format(format, withUserNames));
            }
        }

            break;
        case 7:
            holder.description.setVisibility(View.VISIBLE);
            holder.photoThumb.setVisibility(View.GONE);
            holder.description.setText(R.string.change_cover);
            break;

        // Uses the note sender's full name when the user is known, and the generic join string
        // otherwise.
        case 8: {
            holder.photoThumb.setVisibility(View.GONE);
            holder.description.setVisibility(View.VISIBLE);
            User noteSender = UserDao.getUserByID(note.senderId);
            String text;
            if (noteSender != null) {
                text = String.format(res.getString(R.string.activity_join_kids_app), noteSender.getFullName());
            } else {
                text = res.getString(R.string.join_kids_app);
            }
            holder.description.setVisibility(View.VISIBLE);
            EmotionManager.dealContent(holder.description, text);
        }
            break;

        // Same as type 2, except that "/i" is appended to the first image's url before loading.
        case 10:
            holder.description.setVisibility(View.GONE);
            holder.photoThumb.setVisibility(View.VISIBLE);
            ImageLoader.load(DownloadedImageManager.getInstance(), note.images.get(0).url + "/i",
                    ImageProtocol.Shrink.THUMBNAIL, holder.photoThumb, (Activity) parent.getContext(),
                    R.drawable.activity_image_default);
            break;
        // makeJoinOrg needs the note sender in UserDao and at least one entry in note.with.
        case 13: {
            String text = makeJoinOrg(note);
            holder.description.setVisibility(View.VISIBLE);
            holder.photoThumb.setVisibility(View.GONE);
            EmotionManager.dealContent(holder.description, text);
        }
            break;
        // buildMedalString needs note.with and note.medalList to be non-empty.
        case 15: {
            // 添加勋章
            String text = buildMedalString(note);

            holder.description.setVisibility(View.VISIBLE);
            holder.photoThumb.setVisibility(View.GONE);
            EmotionManager.dealContent(holder.description, text);
        }
            break;
        // Adds " -" and the place text only when atName is non-empty. For example, a voice label
        // "V" with a place "P" becomes "V -" followed by the formatted place string.
        case 17: {
            holder.description.setVisibility(View.VISIBLE);
            holder.photoThumb.setVisibility(View.GONE);
            String desc = res.getString(R.string.activity_voice_note);
            if (note.atName != null && note.atName.length() > 0) {
                desc += " -" + res.getString(R.string.activity_text_at, note.atName);
            }
            holder.description.setText(desc);
        }
            break;
        default:
            LogUtils.e("ActivityAdapter", String.format("Note type not handled! %d, %s, Activity: %d", note.noteType,
                    note.id, activity.type));
            break;
        }
    }

    /**
     * Counterpart of showCommentRefInfo for emotion activities that also sets the arrow: it is
     * hidden for types 3, 4 and 7 and shown for the others. Type 8 uses the sender's name field
     * rather than getFullName, and type 13 has no case here.
     */
    private void showNoteTypeInfo(ViewGroup parent, Holder holder, Resources res, ActivityEntity activity, Note note) {
        switch (note.noteType) {

        case 1:

            switch (note.entry) {
            case 2: {
                holder.description.setVisibility(View.VISIBLE);
                holder.photoThumb.setVisibility(View.GONE);
                holder.ivArrow.setVisibility(View.VISIBLE);
                String friendsListString = note.getWithUserNames(WITH_DISPLAY_NAME_COUNT);
                if (friendsListString != null) {
                    EmotionManager.dealContent(holder.description,
                            String.format(res.getString(R.string.activity_text_with), friendsListString));
                }

            }

                break;
            case 3: {
                holder.description.setVisibility(View.VISIBLE);
                holder.photoThumb.setVisibility(View.GONE);
                holder.ivArrow.setVisibility(View.VISIBLE);
                EmotionManager.dealContent(holder.description,
                        String.format(res.getString(R.string.activity_text_at), note.atName));
            }
                break;
            default:
                holder.description.setVisibility(View.VISIBLE);
                holder.photoThumb.setVisibility(View.GONE);
                holder.ivArrow.setVisibility(View.VISIBLE);
                EmotionManager.dealContent(holder.description, note.text);
            }
            break;
        case 2:
            holder.description.setVisibility(View.GONE);
            holder.photoThumb.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.VISIBLE);
            ImageLoader.load(DownloadedImageManager.getInstance(), note.images.get(0).url,
                    ImageProtocol.Shrink.THUMBNAIL, holder.photoThumb, (Activity) parent.getContext(),
                    R.drawable.activity_image_default);
            break;
        case 3:
            holder.description.setVisibility(View.VISIBLE);
            holder.photoThumb.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.GONE);
            holder.description.setText(R.string.activity_go_to_sleep);
            break;
        case 4:
            holder.description.setVisibility(View.VISIBLE);
            holder.photoThumb.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.GONE);
            holder.description.setText(R.string.activity_wake_up);
            break;
        // photoThumb is not set here; it keeps the GONE state the caller gave it before dispatch.
        case 5:
            holder.description.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.VISIBLE);
            EmotionManager.dealContent(holder.description,
                    String.format(res.getString(R.string.activity_text_arrive), note.atName));

            break;

        case 6: {
            holder.description.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.VISIBLE);
            // 好友动态
            String friendsListString = note.getWithUserNames(WITH_DISPLAY_NAME_COUNT);
            if (friendsListString != null) {
                String format = res.getString(R.string.activity_become_friends);
                EmotionManager.dealContent(holder.description, String.format(format, friendsListString));
            }
        }

            break;
        case 7:
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(R.string.change_cover);
            holder.ivArrow.setVisibility(View.GONE);
            break;

        // Picks the join text from the note sender's name when UserDao knows the sender, and the
        // generic join string otherwise.
        case 8: {
            User noteSender = UserDao.getUserByID(note.senderId);
            String text;
            if (noteSender != null) {
                text = String.format(res.getString(R.string.activity_join_kids_app), noteSender.name);
            } else {
                text = res.getString(R.string.join_kids_app);
            }
            holder.description.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.VISIBLE);
            EmotionManager.dealContent(holder.description, text);
        }

            break;
        // Needs a non-empty note.images; element 0's url gets "/i" appended before it is loaded.
        case 10:
            holder.description.setVisibility(View.GONE);
            holder.photoThumb.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.VISIBLE);
            ImageLoader.load(DownloadedImageManager.getInstance(), note.images.get(0).url + "/i",
                    ImageProtocol.Shrink.THUMBNAIL, holder.photoThumb, (Activity) parent.getContext(),
                    R.drawable.activity_image_default);
            break;
        case 15: {
            // 添加勋章
            String dstText = buildMedalString(note);

            holder.description.setVisibility(View.VISIBLE);
            holder.photoThumb.setVisibility(View.GONE);
            holder.ivArrow.setVisibility(View.VISIBLE);
            EmotionManager.dealContent(holder.description, dstText);
        }

            break;
        case 17: {
            holder.description.setVisibility(View.VISIBLE);
            holder.ivArrow.setVisibility(View.VISIBLE);
            String desc = res.getString(R.string.activity_voice_note);
            if (note.atName != null && note.atName.length() > 0) {
                desc += " -" + res.getString(R.string.activity_text_at, note.atName);
            }
            holder.description.setText(desc);
        }
            break;
        default:
            LogUtils.e("ActivityAdapter", String.format("Note type not handled! %d, %s, Activity: %d", note.noteType,
                    note.id, activity.type));
            break;
        }
    }

    /**
     * The parameter named mActivity shadows the adapter field, so inside this method it is the
     * entity. The result is false when the sender is not in UserDao.
     */
    private boolean checkWho(ActivityEntity mActivity) {
        User mUser = UserDao.getUserByID(mActivity.senderId);

        if (mUser != null && (mUser.who == 1 || mUser.who == 2)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Per-row cache of child views, stored as the row's tag when the row is inflated.
     * addFriendLabel holds the inflated default text so it can be restored later.
     */
    private static class Holder {
        public ImageView actorIcon;
        public ImageView actorCover;
        public ImageView emotion;
        public ImageView photoThumb;
        public TextView addFriend;
        public TextView addFriended;
        public CharSequence addFriendLabel;

        public TextView time;
        public TextView description;
        public TextView content;
        public ImageView ivArrow;

    }

    /**
     * An inner class so that onClick can reach the adapter's mActivity. It fixes the sender id and
     * action type when the row is bound.
     */
    class AddFriendOnClickListener implements View.OnClickListener {
        private String mUserId;
        private int mType;

        public AddFriendOnClickListener(String userid, int type) {
            mUserId = userid;// 新好友id => 申请者id
            mType = type;

        }

        @Override
        public void onClick(View v) {
            if (mType == ADDFRIEND) {
                mActivity.addFriend(mUserId);
            } else {
                mActivity.acceptFriend(mUserId);
            }

        }
    }

    /**
     * Icon tap handler bound to one user id. Its default-click hook reports a click event and then
     * opens that user's timeline.
     */
    class SenderIconOnClickListener extends IconClickListener {

        public SenderIconOnClickListener(BaseActivity activity, String userId) {
            super(activity, userId);
        }

        @Override
        public void onClickDefault(View v, String userId) {
            HztApp.clickEReport("UserTimeLine 添加好友跳转到UserTime");
            Intent intent = new Intent(HztApp.context, UserTimelineActivity.class);
            // The timeline screen receives the user id under this extra key, and the receiver has
            // to read the same key.
            intent.putExtra("com.torlaren.minhang.jia.String", userId);
            // Passes the current screen's title along with the intent.
            mActivity.startActivityWithTitle(intent, mActivity.curTitle);
        }

    }

    /**
     * Joins the names of at most the first three medals, each followed by the splitter, then
     * deletes one trailing character. With medals A, B, C, D and a one-character splitter "、",
     * this gives "A、B、C". medalList needs at least one entry, or deleteCharAt(-1) throws on the
     * empty buffer.
     */
    private String buildMedalingText(Note note) {
        StringBuffer sbuf = new StringBuffer();
        String spliter = mActivity.getString(R.string.common_item_splitter);
        int index = 0;
        for (String str : note.medalList) {
            if (index == 3) {// 设定,取多3个
                break;
            }
            Medal medal = MedalDao.getMedalById(str);
            sbuf.append(medal.name).append(spliter);
            index++;
        }
        sbuf.deleteCharAt(sbuf.length() - 1);
        return sbuf.toString();
    }

    /**
     * The first user in note.with is the recipient. When that id equals the note sender, the
     * one-argument self format gets only the medal text; otherwise the recipient's name with memo
     * comes first and the medal text second.
     */
    private String buildMedalString(Note note) {
        String usrId = new String(note.with.get(0).id);
        boolean isSelf = usrId.equals(note.senderId) ? true : false;

        int prefixRes = 0;
        if (isSelf) {
            prefixRes = R.string.medaling_format_self;
        } else {
            prefixRes = R.string.medaling_format;
        }
        String prefix = mActivity.getString(prefixRes);
        String usrName = UserDao.getUserNameAndMemoNameById(usrId);
        // buildMedalingText runs in both arms, and the format string chosen above must take the
        // matching number of arguments.
        String dstText = isSelf ? String.format(prefix, buildMedalingText(note)) : String.format(prefix, usrName,
                buildMedalingText(note));

        return dstText;
    }

    /**
     * Treats the note sender as the organisation: orgType 2 selects the grade format and any other
     * value the class format. The string is then formatted with the first with-user's name and the
     * organisation's memo name. The sender must exist in UserDao, since org is dereferenced.
     */
    public String makeJoinOrg(Note note) {
        User org = UserDao.getUserByID(note.senderId);
        String s = org.orgType == 2 ? mActivity.getResources().getString(R.string.join_grade_format) : mActivity
                .getResources().getString(R.string.join_class_format);
        String usrId = new String(note.with.get(0).id);
        String usrName = UserDao.getUserNameById(usrId);
        String all = String.format(s, usrName, org.getMemoName());
        return all;
    }

    /**
     * Runs a ConnectionProtocol for the given user with the flag false. On errcode 0 it reads that
     * user's stored connections back from ConnectionDao and only logs their count; failures are
     * ignored.
     */
    private void getCommonFriends(String userId) {
        ConnectionProtocol protocol = new ConnectionProtocol(userId, Boolean.valueOf(false));
        TaskUtil.executeProtocol(protocol, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int errcode, HztException exception) {
                if (errcode == 0) {
                    List<Connection> connections = ConnectionDao.getUserConnections(userId);
                    LogUtils.e("qxf", connections.size() + "1111");
                }
            }
        });

    }

    /**
     * Runs a ConnectionProtocol for the current account with the flag true and ignores the
     * completion. getView reads connections from ConnectionDao itself rather than from this
     * callback.
     */
    private void getConnections() {
        Account current = AccountDao.getCurrent();
        String currentUserId = current.userid;

        ConnectionProtocol protocol = new ConnectionProtocol(currentUserId, Boolean.valueOf(true));
        TaskUtil.executeProtocol(protocol, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int errcode, HztException exception) {
            }
        });
    }

}
