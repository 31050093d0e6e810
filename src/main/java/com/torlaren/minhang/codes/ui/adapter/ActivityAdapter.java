/*
 * Backs a list of activity-feed rows, each an ActivityEntity kept in a raw list that callers
 * replace with setItems or extend with appendItems, with getLastCreateTime giving the creation
 * time of the last row. getView inflates or recycles a row through ViewHolder. It fills in the
 * entity's sender and target note from the local stores and caches them on the entity. It then
 * shows or hides the agree and add buttons from the stored connection between the current account
 * and the sender. A switch on the activity type picks which views are visible, and note-backed
 * types hand off to bindNoteContent or bindNoteContentCompact, which switch again on the note's
 * type. The constructor starts a background connection query through TaskUtils, and getView starts
 * another for every row whose sender is known.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.PicInfo;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.listener.PhotoLongClickListener;
import com.torlaren.minhang.codes.helper.member.IconTable;
import com.torlaren.minhang.codes.request.ConnectionQueryRequest;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.activity.ActivityActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ConnectionDao;
import com.torlaren.minhang.database.dao.MedalDao;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.dao.TopicDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.ActivityEntity;
import com.torlaren.minhang.database.entity.Connection;
import com.torlaren.minhang.database.entity.Note;
import com.torlaren.minhang.database.entity.Topic;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdapter extends BaseAdapter {

    /**
     * Raw list whose elements are all cast to ActivityEntity on read, so only ActivityEntity
     * objects may be added; list positions are the adapter positions.
     */
    private List items;

    /**
     * Hosting screen, used for string lookups and handed to the click listeners; it is separate
     * from the local variable of the same name in getView, which holds an entity.
     */
    ActivityActivity activity;

    /**
     * The list exists before loadActivities runs, and loadActivities reads the current account's
     * userid, so a current account must already exist when the adapter is built.
     */
    public ActivityAdapter(ActivityActivity activity) {

        this.activity = activity;
        this.items = new ArrayList();
        loadActivities();
    }

    /**
     * Refills the same list object rather than swapping the reference, so references held
     * elsewhere stay valid; a null or empty argument clears it. notifyDataSetChanged is not called
     * here, so the caller refreshes the view.
     */
    public void setItems(List items) {

        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items.clear();
        }
    }

    /**
     * Adds the new items at the end in their given order; null or empty input leaves the list
     * untouched.
     */
    public void appendItems(List items) {

        if (items != null && items.size() > 0) {
            this.items.addAll(this.items.size(), items);
        }
    }

    /**
     * Reads the last element, so the result is only the oldest time when items are ordered newest
     * first; -1 marks an empty list.
     */
    public long getLastCreateTime() {

        if (items.size() == 0)
            return -1;
        return ((ActivityEntity) items.get(items.size() - 1)).createAt.getTimeInMillis();
    }


    @Override
    public int getCount() {

        return items.size();
    }

    /**
     * Returns null only for an empty list; any other out-of-range position throws from List.get.
     */
    public ActivityEntity getEntity(int position) {

        return items.size() == 0 ? null : (ActivityEntity) items.get(position);
    }


    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    /**
     * The id is the position itself, so ids are not stable once setItems or appendItems changes
     * the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and
        // every child view is looked up once and stored in the holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(HztApp.appContext).inflate(R.layout.activity_item, parent, false);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.activity_user_head);
            holder.homeIcon = (ImageView) convertView.findViewById(R.id.activity_home_icon);
            holder.image = (ImageView) convertView.findViewById(R.id.activity_item_image);
            holder.imageUrl = (ImageView) convertView.findViewById(R.id.activity_item_image_url);
            holder.icon = (ImageView) convertView.findViewById(R.id.activity_item_icon);
            holder.comment = (TextView) convertView.findViewById(R.id.activity_item_comment);
            holder.atuser = (TextView) convertView.findViewById(R.id.activity_item_atuser);
            holder.label = (TextView) convertView.findViewById(R.id.activity_item_label);
            holder.agreeBtn = (TextView) convertView.findViewById(R.id.activity_connection_agree_text);
            holder.addBtn = (TextView) convertView.findViewById(R.id.activity_add);
            holder.indicateIcon = (ImageView) convertView.findViewById(R.id.indicator);
            convertView.setTag(holder);
        } else {
            // A recycled row still carries the visibility and text of whatever it showed before,
            // which is why every branch below sets each view's state explicitly.
            holder = (ViewHolder) convertView.getTag();
        }
        final Resources res = convertView.getResources();

        ActivityEntity activity = getEntity(position);

        // The looked-up sender is stored back on the entity, so later binds of the same row skip
        // the repository call.
        if (activity.sender == null) {
            activity.sender = UserRepository.getUser(activity.senderId);
        }

        if (activity.sender != null) {
            final String medelUrl = activity.sender.icon;
            holder.head.setOnClickListener(new UserTimelineOpenListener(this, this.activity, activity.sender.id));

            // Runs on every bind of a row with a known sender, including rebinds while scrolling,
            // so one row can start several queries for the same user.
            requestActivities(activity.sender.id);
            holder.head.setOnLongClickListener(new PhotoLongClickListener(medelUrl, this.activity));
        }
        // The tag is placed on the head view, under the id R.id.radius_critical, before the avatar
        // is displayed.
        holder.head.setTag(R.id.radius_critical, "round");
        ImageLoader.displayUserAvatar(holder.head, (Activity) parent.getContext(), activity.sender);


        holder.homeIcon.setBackgroundResource(IconResolver.getIcon(activity.sender.who));

        // Button rules, shared by both branches: a pending, inactive connection shows the agree
        // button (listener option 1) and hides add; a non-pending, inactive connection shows add
        // and hides agree, whether or not friendId is empty; an active or missing connection hides
        // both.
        if (activity.target != null) {
            Note activityNote = (Note) activity.target;
            if (activityNote == null) {
                activityNote = NoteDao.getNote(activity.targetId);
                activity.target = activityNote;
            }
            // With a target, the buttons also need the resolved note; without one, only the
            // sender's role gates them.
            if (activityNote == null || !isSenderInRole(activity)) {
                holder.agreeBtn.setVisibility(View.GONE);
                holder.addBtn.setVisibility(View.GONE);
            } else {
                // The connection is looked up with the current account's userid first and the
                // sender second.
                Connection connection = ConnectionDao.getConnection(AccountDao.getCurrentAccount().userid, activity.senderId);
                if (connection != null && connection.pending && !connection.active) {
                    holder.agreeBtn.setVisibility(View.VISIBLE);
                    holder.agreeBtn.setText("");
                    holder.agreeBtn.setOnClickListener(
                            new RangeOptionClickListener(ActivityAdapter.this, activity.senderId, 1));
                    holder.addBtn.setVisibility(View.GONE);
                } else if (connection != null && !connection.pending &&
                        !TextUtils.isEmpty(connection.friendId) && !connection.active) {
                    holder.addBtn.setVisibility(View.VISIBLE);
                    holder.agreeBtn.setVisibility(View.GONE);
                    holder.addBtn.setText("");
                } else if (connection != null && !connection.pending &&
                        TextUtils.isEmpty(connection.friendId) && !connection.active) {
                    holder.addBtn.setVisibility(View.VISIBLE);
                    holder.agreeBtn.setVisibility(View.GONE);
                    holder.addBtn.setText("");
                } else {
                    holder.agreeBtn.setVisibility(View.GONE);
                    holder.addBtn.setVisibility(View.GONE);
                }
            }
        } else {
            // Same decision table as the target branch; for example pending=true, active=false
            // shows agree, while pending=false, active=false, friendId empty shows add.
            if (isSenderInRole(activity)) {
                Connection connection = ConnectionDao.getConnection(AccountDao.getCurrentAccount().userid, activity.senderId);
                if (connection != null && connection.pending && !connection.active) {
                    holder.agreeBtn.setVisibility(View.VISIBLE);
                    holder.agreeBtn.setText("");
                    holder.agreeBtn.setOnClickListener(
                            new RangeOptionClickListener(ActivityAdapter.this, activity.senderId, 1));
                    holder.addBtn.setVisibility(View.GONE);
                } else if (connection != null && !connection.pending &&
                        !TextUtils.isEmpty(connection.friendId) && !connection.active) {
                    holder.addBtn.setVisibility(View.VISIBLE);
                    holder.agreeBtn.setVisibility(View.GONE);
                    holder.addBtn.setText("");
                } else if (connection != null && !connection.pending &&
                        TextUtils.isEmpty(connection.friendId) && !connection.active) {
                    holder.addBtn.setVisibility(View.VISIBLE);
                    holder.agreeBtn.setVisibility(View.GONE);
                    holder.addBtn.setText("");

                } else {
                    holder.agreeBtn.setVisibility(View.GONE);
                    holder.addBtn.setVisibility(View.GONE);
                }
            } else {
                holder.agreeBtn.setVisibility(View.GONE);
                holder.addBtn.setVisibility(View.GONE);
            }
        }
        // Every case assigns label from getBriefString before breaking, so label is always set
        // when the switch ends.
        String label;
        switch (activity.type) {
            // Type 0 is text-only: content views are hidden and only the indicator stays visible.
            case 0:
                holder.icon.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.imageUrl.setVisibility(View.GONE);
                holder.comment.setVisibility(View.GONE);
                holder.indicateIcon.setVisibility(View.VISIBLE);
                label = activity.getBriefString();
                break;
            case 2: {
                holder.icon.setVisibility(View.GONE);
                holder.comment.setVisibility(View.VISIBLE);
                holder.indicateIcon.setVisibility(View.VISIBLE);


                // The note is loaded once by targetId and cached on the entity; the same lazy
                // lookup is repeated in the type 3 and the note-backed type branches below.
                Note activityNote = (Note) activity.target;
                if (activityNote == null) {
                    activityNote = NoteDao.getNote(activity.targetId);
                    activity.target = activityNote;
                }
                // A missing note shows the deleted text, hides both image views and the indicator,
                // and leaves the switch early with the label still set.
                if (activityNote == null) {
                    LogUtils.e(ActivityAdapter.class.getSimpleName(), "Note " + activity.targetId + " null");
                    holder.comment.setText(R.string.weibo_deleted);
                    holder.image.setVisibility(View.GONE);
                    holder.imageUrl.setVisibility(View.GONE);
                    holder.indicateIcon.setVisibility(View.GONE);
                    label = activity.getBriefString();
                    break;
                }
                holder.comment.setVisibility(View.VISIBLE);
                holder.indicateIcon.setVisibility(View.VISIBLE);

                // With-users text and @-name text, ordered by the note's entry
                String withUserNames = activityNote.getWithUserNames(3);
                String withText = String.format(res.getString(R.string.leader_activity), withUserNames);
                String atText = "";
                if (activityNote.atName != null && activityNote.atName.length() > 0) {
                    atText += String.format(res.getString(R.string.connection_activity), activityNote.atName);
                }
                // Entry 3 puts the @-name text first: with atName "A" the comment reads atText + "
                // " + withText; otherwise withText comes first. An empty atName leaves atText as
                // "", so the result still carries the space.
                String commentText = activityNote.entry == 3 ? atText + " " + withText : withText + " " + atText;
                EmojiUtils.setEmojiText(holder.comment, commentText);

                label = activity.getBriefString();
                // Type 1 shows no image, type 2 loads the first image into the image view, and
                // type 10 loads it into the imageUrl view; both image types read images.get(0), so
                // the note must have at least one image.
                switch (activityNote.noteType) {
                    case 1:
                        holder.image.setVisibility(View.GONE);
                        holder.imageUrl.setVisibility(View.GONE);
                        holder.indicateIcon.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.image.setVisibility(View.VISIBLE);
                        holder.indicateIcon.setVisibility(View.VISIBLE);
                        ImageLoader.display(DownloadedImageCache.getImageDirName()
                                , ((PicInfo) activityNote.images.get(0)).url, ImageSize.THUMBNAIL, holder.image
                                ,(Activity) parent.getContext(), R.drawable.pic_default);

                        break;
                    case 10:
                        holder.imageUrl.setVisibility(View.VISIBLE);
                        holder.indicateIcon.setVisibility(View.VISIBLE);

                        ImageLoader.display(DownloadedImageCache.getImageDirName(),
                                ((PicInfo) activityNote.images.get(0)).url + "", ImageSize.THUMBNAIL, holder.imageUrl
                                ,(Activity) parent.getContext(), R.drawable.pic_default);

                        break;

                    default:
                        holder.image.setVisibility(View.GONE);
                        LogUtils.e("ActivityAdapter", String.format("Note type not handled! %d, %s, Activity: %d",
                                activityNote.noteType, activityNote.id, activity.type));

                }
            }
            break;

            // For type 3, ext must hold a decimal integer, because Integer.parseInt throws
            // otherwise; the parsed value selects the icon through IconTable.iconAt.
            case 3:
                holder.icon.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                holder.imageUrl.setVisibility(View.GONE);
                holder.comment.setVisibility(View.VISIBLE);
                holder.indicateIcon.setVisibility(View.VISIBLE);

                Note activityNote = (Note) activity.target;
                if (activityNote == null) {
                    activityNote = NoteDao.getNote(activity.targetId);
                    activity.target = activityNote;
                }

                Integer commentType = Integer.parseInt(activity.ext);
                holder.icon.setImageResource(IconTable.iconAt(commentType));
                label = activity.getBriefString();

                if (activityNote == null) {
                    LogUtils.e(ActivityAdapter.class.getSimpleName(), "Note " + activity.targetId + " null");
                    holder.comment.setText(R.string.weibo_deleted);
                    holder.image.setVisibility(View.GONE);
                    holder.indicateIcon.setVisibility(View.GONE);
                    label = activity.getBriefString();
                    break;
                }
                // The comment is hidden here and bindNoteContentCompact turns it back on for the
                // note types that show text.
                holder.comment.setVisibility(View.GONE);

                // Type 18 binds the note found by repostId instead of the note itself; if that
                // note is missing nothing is rebound, so the views keep the state set above.
                switch (activityNote.noteType) {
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
                        bindNoteContentCompact(parent, holder, res, activity, activityNote);
                        break;
                    case 18: {
                        Note repostNote = NoteDao.getNote(activityNote.repostId);
                        if (repostNote != null) {
                            bindNoteContentCompact(parent, holder, res, activity, repostNote);
                        }
                    }
                        break;
                    default:
                        LogUtils.e("ActivityAdapter", String.format("Note type not handled! %d, %s, Activity: %d",
                                activityNote.noteType, activityNote.id, activity.type));
                }
                break;

            // These activity types go through bindNoteContent, which also accepts note type 13,
            // while the compact binder used for type 3 has no case 13.
            case 1:
            case 15:
            case 17:
            case 19:
            case 21:
                holder.icon.setVisibility(View.GONE);
                holder.comment.setVisibility(View.VISIBLE);
                holder.indicateIcon.setVisibility(View.VISIBLE);

                Note activityNote2 = (Note) activity.target;
                if (activityNote2 == null) {
                    activityNote2 = NoteDao.getNote(activity.targetId);
                    activity.target = activityNote2;
                }
                if (activityNote2 == null) {
                    LogUtils.e(ActivityAdapter.class.getSimpleName(), "Note " + activity.targetId + " null");
                    holder.comment.setText(R.string.weibo_deleted);
                    holder.image.setVisibility(View.GONE);
                    holder.imageUrl.setVisibility(View.GONE);
                    holder.indicateIcon.setVisibility(View.GONE);
                    label = activity.getBriefString();
                    break;
                }
                label = activity.getBriefString();
                switch (activityNote2.noteType) {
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
                        bindNoteContent(parent, holder, res, activity, activityNote2);
                        break;
                    case 18: {
                        Note repostNote = NoteDao.getNote(activityNote2.repostId);
                        if (repostNote != null) {
                            bindNoteContent(parent, holder, res, activity, repostNote);
                        } else {
                            holder.comment.setText(R.string.weibo_deleted);
                            holder.image.setVisibility(View.GONE);
                        }
                    }
                        break;
                    default:
                        LogUtils.e("ActivityAdapter", String.format("Note type not handled! %d, %s, Activity: %d",
                                activityNote2.noteType, activityNote2.id, activity.type));
                }
                break;

            // Type 4 hides the icon, image and comment and shows only the label and indicator.
            case 4:

                holder.icon.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.indicateIcon.setVisibility(View.VISIBLE);

                AccountDao.getCurrentAccount();
                holder.comment.setVisibility(View.GONE);
                label = activity.getBriefString();
                break;


            case 5:
                holder.icon.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.comment.setVisibility(View.GONE);
                holder.indicateIcon.setVisibility(View.VISIBLE);
                label = activity.getBriefString();
                break;

            case 9:
                holder.icon.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.comment.setVisibility(View.GONE);
                holder.indicateIcon.setVisibility(View.VISIBLE);
                label = activity.getBriefString();
                break;

            case 22:
                holder.icon.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.comment.setVisibility(View.GONE);
                holder.indicateIcon.setVisibility(View.VISIBLE);
                label = activity.getBriefString();
                break;

            // Type 23 shows the sync_failed string followed directly by the topic text, or the
            // deleted text when topicId finds no topic.
            case 23: {
                holder.icon.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.comment.setVisibility(View.VISIBLE);
                holder.indicateIcon.setVisibility(View.VISIBLE);
                label = activity.getBriefString();

                Topic topic = TopicDao.findTopic(activity.topicId);
                if (topic == null) {
                    holder.comment.setText(R.string.weibo_deleted);
                    break;
                }

                EmojiUtils.setEmojiText(holder.comment, this.activity.getString(R.string.sync_failed) + topic.text);
                break;
            }
            // Unknown types hide every optional view, including both buttons that were set
            // earlier, leaving only the label and time.
            default:
                holder.icon.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.comment.setVisibility(View.GONE);
                holder.indicateIcon.setVisibility(View.GONE);
                holder.agreeBtn.setVisibility(View.GONE);
                holder.addBtn.setVisibility(View.GONE);
                label = activity.getBriefString();
                break;
        }


        EmojiUtils.setEmojiText(holder.atuser, label);

        // The relative time comes first, and a non-empty place is appended through the
        // topic_place_format string.
        String timeString = TimeFormatter.formatRelative(activity.createAt);
        String place = activity.place;

        if ((place != null && place.length() > 0)) {
            timeString = timeString + String.format(res.getString(R.string.topic_place_format), place);
        }

        holder.label.setText(timeString);
        return convertView;
    }

    /**
     * Sets only the comment and image views for each note type; the indicator keeps whatever the
     * caller set, unlike in bindNoteContentCompact.
     */
    private void bindNoteContent(ViewGroup parent, ViewHolder holder, Resources res, ActivityEntity activity, Note note) {
        switch (note.noteType) {
            case 1:
                // Text notes pick their wording from entry: 2 lists with-users, 3 uses the @-name,
                // and any other value shows the raw note text.
                switch (note.entry) {
                    case 2:
                        holder.comment.setVisibility(View.VISIBLE);
                        holder.image.setVisibility(View.GONE);
                        int withUsers = 3;
                        String userNames = note.getWithUserNames(withUsers);
                        if (userNames != null) {
                            String leadActivity = res.getString(R.string.leader_activity, userNames);
                            EmojiUtils.setEmojiText(holder.comment, leadActivity);
                        }
                        break;

                    case 3:
                        holder.comment.setVisibility(View.VISIBLE);
                        holder.image.setVisibility(View.GONE);
                        EmojiUtils.setEmojiText(holder.comment,
                                res.getString(R.string.connection_activity, note.atName));
                        break;

                    default:
                        holder.comment.setVisibility(View.VISIBLE);
                        holder.image.setVisibility(View.GONE);
                        EmojiUtils.setEmojiText(holder.comment, note.text);
                        break;
                }
                break;

            // Types 2 and 10 both load the first image into the image view here, whereas getView's
            // type 2 branch puts type 10 into the imageUrl view.
            case 2:
                holder.comment.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                ImageLoader.display(DownloadedImageCache.getImageDirName(),
                        ((PicInfo) note.images.get(0)).url, ImageSize.THUMBNAIL, holder.image
                        ,(Activity) parent.getContext(), R.drawable.pic_default);

                break;

            case 10:
                holder.comment.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                ImageLoader.display(DownloadedImageCache.getImageDirName(),
                        ((PicInfo) note.images.get(0)).url + "", ImageSize.THUMBNAIL, holder.image
                        ,(Activity) parent.getContext(), R.drawable.pic_default);

                break;

            case 3:
                holder.comment.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                holder.comment.setText(R.string.record_created_desc);
                break;

            case 5: {
                holder.comment.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                EmojiUtils.setEmojiText(holder.comment, String.format(res.getString(R.string.activity_text_arrive), note.atName));
            }
            break;
            case 6: {
                holder.comment.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                String userNames = note.getWithUserNames(3);
                if (userNames != null) {
                    EmojiUtils.setEmojiText(holder.comment, String.format(res.getString(R.string.activity_become_friends), userNames));
                }
            }
            break;
            // Type 13 text comes from getRelationText, which picks the student or colleague
            // wording from the sender's orgType.
            case 13: {
                String relationNotify = getRelationText(note);

                holder.comment.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                EmojiUtils.setEmojiText(holder.comment, relationNotify);
            }
            break;
            case 4: {
                holder.comment.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                holder.comment.setText(R.string.connection_allowed);
            }
            break;
            case 7: {
                holder.comment.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                holder.comment.setText(R.string.change_cover);
            }
            break;
            // A non-empty atName adds " -" and the connection_activity text to the notice;
            // otherwise the notice is shown alone.
            case 17: {
                holder.comment.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);

                String notice = res.getString(R.string.add_phone_contact_notice);
                if (note.atName != null && note.atName.length() > 0) {
                    String suffix = res.getString(R.string.connection_activity, note.atName);
                    notice += " -" + suffix;
                }
                holder.comment.setText(notice);
            }
            break;
            case 15: {
                String withNameText = getWithNameText(note);
                holder.comment.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                EmojiUtils.setEmojiText(holder.comment, withNameText);
            }
            break;


            // The join text uses the sender's full name, falling back to the note-deleted
            // description when the sender is not stored locally.
            case 8: {
                holder.image.setVisibility(View.GONE);
                holder.comment.setVisibility(View.VISIBLE);
                String srcName;
                User srcUser = UserRepository.getUser(note.senderId);
                if (srcUser != null) {
                    srcName = String.format(res.getString(R.string.activity_join_kids_app), srcUser.getFullName());
                } else {
                    srcName = res.getString(R.string.note_deleted_desc);
                }
                holder.comment.setVisibility(View.VISIBLE);
                EmojiUtils.setEmojiText(holder.comment, srcName);
            }

            break;

            default:
                LogUtils.e("ActivityAdapter", String.format("Note type not handled! %d, %s, Activity: %d",
                        note.noteType, note.id, activity.type));
                break;
        }
    }

    /**
     * Like {@link #bindNoteContent}, but also toggles the indicator icon.
     */
    private void bindNoteContentCompact(ViewGroup parent, ViewHolder holder, final Resources res, ActivityEntity ac, Note activityNote) {
        // Unlike bindNoteContent, this also sets the indicator per type, has no case for note type
        // 13, and uses srcUser.name rather than getFullName for type 8.
        switch (activityNote.noteType) {
            case 1:
                switch (activityNote.entry) {
                    case 2: {
                        holder.comment.setVisibility(View.VISIBLE);
                        holder.image.setVisibility(View.GONE);
                        holder.indicateIcon.setVisibility(View.VISIBLE);

                        int withUsers = 3;
                        String userNames = activityNote.getWithUserNames(withUsers);
                        if (userNames != null) {
                            String leadActivity = String.format(res.getString(R.string.leader_activity), userNames);
                            EmojiUtils.setEmojiText(holder.comment, leadActivity);
                        }
                    }
                    break;

                    case 3:
                        holder.comment.setVisibility(View.VISIBLE);
                        holder.image.setVisibility(View.GONE);
                        holder.indicateIcon.setVisibility(View.VISIBLE);
                        EmojiUtils.setEmojiText(holder.comment,
                                String.format(res.getString(R.string.connection_activity), activityNote.atName));
                        break;

                    default:
                        holder.comment.setVisibility(View.VISIBLE);
                        holder.image.setVisibility(View.GONE);
                        holder.indicateIcon.setVisibility(View.VISIBLE);
                        EmojiUtils.setEmojiText(holder.comment, activityNote.text);
                        break;
                }
                break;

            case 2:
                holder.comment.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                holder.indicateIcon.setVisibility(View.VISIBLE);
                ImageLoader.display(DownloadedImageCache.getImageDirName(),
                        ((PicInfo) activityNote.images.get(0)).url, ImageSize.THUMBNAIL, holder.image
                        ,(Activity) parent.getContext(), R.drawable.pic_default);

                break;

            case 10:
                holder.comment.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                holder.indicateIcon.setVisibility(View.VISIBLE);
                ImageLoader.display(DownloadedImageCache.getImageDirName(),
                        ((PicInfo) activityNote.images.get(0)).url + "", ImageSize.THUMBNAIL, holder.image
                        ,(Activity) parent.getContext(), R.drawable.pic_default);

                break;

            // Types 3, 4 and 7 hide the indicator; the other handled types show it.
            case 3:
                holder.comment.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                holder.indicateIcon.setVisibility(View.GONE);
                holder.comment.setText(R.string.record_created_desc);

                break;

            // Types 5, 6, 7 and 17 leave the image view alone, relying on the caller having hidden
            // it already, as getView's type 3 branch does.
            case 5: {
                holder.comment.setVisibility(View.VISIBLE);
                holder.indicateIcon.setVisibility(View.VISIBLE);
                EmojiUtils.setEmojiText(holder.comment,
                        String.format(res.getString(R.string.activity_text_arrive), activityNote.atName));
            }
            break;

            case 6: {
                holder.comment.setVisibility(View.VISIBLE);
                holder.indicateIcon.setVisibility(View.VISIBLE);
                String userNames = activityNote.getWithUserNames(3);
                if (userNames != null) {
                    String format = res.getString(R.string.activity_become_friends);
                    EmojiUtils.setEmojiText(holder.comment, String.format(format, userNames));
                }
            }
            break;

            case 4: {
                holder.comment.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                holder.indicateIcon.setVisibility(View.GONE);
                holder.comment.setText(R.string.connection_allowed);
            }
            break;

            case 7: {
                holder.comment.setVisibility(View.VISIBLE);
                holder.comment.setText(R.string.change_cover);
                holder.indicateIcon.setVisibility(View.GONE);
            }
            break;


            case 17: {
                holder.comment.setVisibility(View.VISIBLE);
                holder.indicateIcon.setVisibility(View.VISIBLE);


                String notice = res.getString(R.string.add_phone_contact_notice);
                if (activityNote.atName != null && activityNote.atName.length() > 0) {
                    String suffix = res.getString(R.string.connection_activity, activityNote.atName);
                    notice += " -" + suffix;
                }
                holder.comment.setText(notice);
            }
            break;

            case 15: {
                String withNameText = getWithNameText(activityNote);
                holder.comment.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                holder.indicateIcon.setVisibility(View.VISIBLE);
                EmojiUtils.setEmojiText(holder.comment, withNameText);
            }
            break;


            case 8: {

                String srcName;

                User srcUser = UserRepository.getUser(activityNote.senderId);
                if (srcUser != null) {
                    // Uses the plain name field, whereas bindNoteContent formats the same string
                    // with getFullName.
                    srcName = String.format(res.getString(R.string.activity_join_kids_app), srcUser.name);
                } else {
                    srcName = res.getString(R.string.note_deleted_desc);
                }
                holder.comment.setVisibility(View.VISIBLE);
                holder.indicateIcon.setVisibility(View.VISIBLE);
                EmojiUtils.setEmojiText(holder.comment, srcName);
            }

            break;

            default:
                LogUtils.e("ActivityAdapter", String.format("Note type not handled! %d, %s, Activity: %d",
                        activityNote.noteType, activityNote.id, ac.type));
                break;
        }
    }

    /**
     * Looks the sender up again by senderId rather than using entity.sender; only who values 1 and
     * 2 count as in role.
     */
    private boolean isSenderInRole(final ActivityEntity entity) {
        User user = UserRepository.getUser(entity.senderId);
        return user.who == 1 || user.who == 2;
    }

    /**
     * Joins the names of at most three medals of the note.
     */
    private String getMedalNames(Note activityNote) {
        // Appends at most three medal names, each followed by the separator, then deletes the
        // final character; with a one-character separator "A,B," becomes "A,B".
        StringBuffer sb = new StringBuffer();
        String separator = activity.getString(R.string.string_separator_comma);
        int count = 0;
        for (String id : (List<String>) activityNote.medalList) {
            if (count == 3) {
                break;
            }
            sb.append(MedalDao.getMedal(id).name).append(separator);
            count++;
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * The first with-user is compared with the note's sender: a match uses invite_you_to_follow
     * with only the medal names, and otherwise invite_you_to_follow_sb with that user's full name
     * and the medal names.
     */
    private String getWithNameText(Note activityNote) {
        String senderId = new String(((Note.WithUser) activityNote.with.get(0)).id);
        String format;
        String memoName;
        boolean isSender = false;

        if (senderId.equals(activityNote.senderId)) {
            memoName = activity.getString(R.string.invite_you_to_follow);
            isSender = true;
        } else {
            memoName = activity.getString(R.string.invite_you_to_follow_sb);
        }

        String fullName = UserRepository.getUserFullNameAndMemoName(senderId);
        if (isSender) {
            format = String.format(memoName, getMedalNames(activityNote));
        } else {
            format = String.format(memoName, fullName, getMedalNames(activityNote));
        }
        return format;
    }

    /**
     * orgType 2 selects the student relation string and any other value the colleague one; the
     * format receives the first with-user's full name and then the sender's memo name.
     */
    public String getRelationText(Note note) {
        String format;

        User sender = UserRepository.getUser(note.senderId);
        int orgType = sender.orgType;
        if (orgType == 2) {
            format = (activity.getResources().getString(R.string.activity_student_relation_activity));
        } else {
            format = (activity.getResources().getString(R.string.activity_colleague_relation_activity));
        }
        return String.format(format, UserRepository.getUserFullName(new String(((Note.WithUser) note.with.get(0)).id)),
                sender.getMemoName());
    }

    /**
     * Queries connections for one user with the flag FALSE, and the callback receives both this
     * adapter and that user id.
     */
    private void requestActivities(String userId) {
        ConnectionQueryRequest request = new ConnectionQueryRequest(
                userId, Boolean.FALSE);
        TaskUtils.start(request, new ListChangeCallback(this, userId));
    }

    /**
     * Queries the current account's connections with the flag TRUE, and the result goes to an
     * EmptyCallbackAdapter bound to this adapter.
     */
    private void loadActivities(){
        String userId = AccountDao.getCurrentAccount().userid;
        ConnectionQueryRequest request = new ConnectionQueryRequest(
                userId, Boolean.TRUE);
        TaskUtils.start(request,
                new EmptyCallbackAdapter(ActivityAdapter.this));
    }

    /** The views of one activity-feed row (R.layout.activity_item). */
    static class ViewHolder {
        ImageView head;
        ImageView homeIcon;
        /**
         * Thumbnail view for note types 2 and 10 in the compact and full binders, and for type 2
         * only in getView's type 2 branch.
         */
        ImageView image;
        /**
         * Second thumbnail view, used only by getView's type 2 branch for note type 10.
         */
        ImageView imageUrl;
        ImageView icon;
        TextView comment;
        TextView atuser;
        TextView label;
        /**
         * Shown for pending, inactive connections, with a RangeOptionClickListener attached.
         */
        TextView agreeBtn;
        TextView addBtn;
        /**
         * Indicator whose visibility each activity type sets, and which bindNoteContentCompact
         * also sets per note type.
         */
        ImageView indicateIcon;
    }
}
