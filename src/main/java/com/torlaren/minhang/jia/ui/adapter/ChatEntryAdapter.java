/*
 * Backs the chat list with entries loaded from ChatEntryDao. It chooses one of nine row layouts
 * from each entry's type and whether the entry is the user's own. It then fills in the time
 * header, the sender's avatar, cover and name, and the content for text, voice, image, video or
 * system rows. Loading changes only the list, so the host activity has to redraw it afterwards.
 * Voice playback is shared with the activity: a row's click records its entry id and hands
 * playback to the activity, setPlayState feeds progress back, and later rebinds show the elapsed
 * time on the matching row.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ChatEntryDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.ChatEntry;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.activity.ChatEntryActivity;
import com.torlaren.minhang.jia.ui.activity.StreamingMediaPlayActivity;
import com.torlaren.minhang.jia.ui.activity.UserProfileActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.util.DateUtil;
import com.torlaren.minhang.jia.util.URLSpanUtil;
import com.torlaren.minhang.jia.views.IconClickListener;
import com.torlaren.minhang.jia.views.IconLongClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChatEntryAdapter extends BaseAdapter {

    /**
     * Public and swapped for a new object on every full load, so anyone holding an older reference
     * keeps a detached list. Entries fetched by "until" are inserted at the front and entries
     * fetched by "since" are added at the end.
     */
    public List<ChatEntry> chatEntryList = new ArrayList<ChatEntry>();
    private ChatEntryActivity mActivity;
    private Context mContext;
    /**
     * When true, the sender name is shown on other people's rows; the user's own rows always hide
     * it.
     */
    private boolean mIsNameVisiable;

    /**
     * 1 and 2 are stored as passed to setPlayState, and 0 means nothing is playing; only 1 makes a
     * row show playCurrentTime.
     */
    private int playState;
    /**
     * Set by a voice row's click listener and cleared only by setPlayState(3).
     */
    private String chatEntryPlayId;
    private int playCurrentTime;

    public ChatEntryAdapter(ChatEntryActivity activity, Context context, boolean isNameVisiable) {
        this.mActivity = activity;
        this.mContext = context;
        this.mIsNameVisiable = isNameVisiable;
    }

    public void setNameVisiable(boolean isVisiable) {
        this.mIsNameVisiable = isVisiable;
    }

    /**
     * Returns how many entries were added, not the list size. With both bounds null the whole chat
     * replaces the list; if until is set it wins and since is ignored; otherwise the since results
     * are appended. Nothing is redrawn here, so the caller must call notifyDataSetChanged.
     */
    public int loadChatEntrys(String chatId, Calendar since, Calendar until) {
        int size = 0;
        if (since == null && until == null) {
            if (chatEntryList != null) {
                chatEntryList.clear();
            }
            chatEntryList = ChatEntryDao.getAllChatEntrys(chatId);
            size = chatEntryList.size();
        } else if (until != null) {
            List<ChatEntry> chatEntryListTmp = ChatEntryDao.getChatEntrysByUntil(chatId, until.getTimeInMillis());
            chatEntryList.addAll(0, chatEntryListTmp);
            size = chatEntryListTmp.size();
        } else {
            List<ChatEntry> chatEntryListTmp = ChatEntryDao.getChatEntrysBySince(chatId, since.getTimeInMillis());
            chatEntryList.addAll(chatEntryListTmp);
            size = chatEntryListTmp.size();
        }
        return size;
    }

    /**
     * Unlike loadChatEntrys, this one redraws the list itself right away.
     */
    public void cleanHistoryCache() {
        if (chatEntryList != null) {
            chatEntryList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first index whose id matches, or -1 when none does. Every
     * stored entry needs a non-null id, because equals is called on it.
     */
    public int getItemPosition(String chatEntryId) {
        int result = -1;
        for (int i = 0; i < chatEntryList.size(); i++) {
            ChatEntry chatEntry = chatEntryList.get(i);
            if (chatEntry.id.equals(chatEntryId)) {
                result = i;
                break;
            }
        }
        return result;
    }

    public int getCount() {
        return chatEntryList.size();
    }

    public Object getItem(int position) {
        // Returns null instead of throwing when the position is past the end.
        return position < chatEntryList.size() ? chatEntryList.get(position) : null;
    }

    public long getItemId(int position) {
        // Always 0, so the list has no stable ids to rely on.
        return 0;
    }

    /**
     * ListView uses each ordinal as a view type, so the values must stay below getViewTypeCount,
     * which is derived from this same enum.
     */
    private static enum ChatEntryRowType {
        CHAT_ENTRY_SELF_TEXT_ROW,
        CHAT_ENTRY_SELF_VOICE_ROW,
        CHAT_ENTRY_SELF_IMAGE_ROW,
        CHAT_ENTRY_SELF_VIDEO_ROW,
        CHAT_ENTRY_OTHER_TEXT_ROW,
        CHAT_ENTRY_OTHER_VOICE_ROW,
        CHAT_ENTRY_OTHER_IMAGE_ROW,
        CHAT_ENTRY_OTHER_VIDEO_ROW,
        CHAT_ENTRY_SYSTEM_ROW,
    }

    @Override
    public int getViewTypeCount() {
        return ChatEntryRowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        int result = 0;
        if (position >= chatEntryList.size()) {
            return result;
        }
        ChatEntry chatEntry = chatEntryList.get(position);
        switch (chatEntry.type) {
            case 1:
                result = chatEntry.isSelf() ? ChatEntryRowType.CHAT_ENTRY_SELF_TEXT_ROW.ordinal()
                        : ChatEntryRowType.CHAT_ENTRY_OTHER_TEXT_ROW.ordinal();
                break;
            case 2:
                result = chatEntry.isSelf() ? ChatEntryRowType.CHAT_ENTRY_SELF_VOICE_ROW.ordinal()
                        : ChatEntryRowType.CHAT_ENTRY_OTHER_VOICE_ROW.ordinal();
                break;
            case 3:
                result = chatEntry.isSelf() ? ChatEntryRowType.CHAT_ENTRY_SELF_IMAGE_ROW.ordinal()
                        : ChatEntryRowType.CHAT_ENTRY_OTHER_IMAGE_ROW.ordinal();
                break;
            case 4:
                result = chatEntry.isSelf() ? ChatEntryRowType.CHAT_ENTRY_SELF_VIDEO_ROW.ordinal()
                        : ChatEntryRowType.CHAT_ENTRY_OTHER_VIDEO_ROW.ordinal();
                break;
            case 100:
            case 101:
            case 102:
            case 103:
                result = ChatEntryRowType.CHAT_ENTRY_SYSTEM_ROW.ordinal();
                break;
            default:
                result = chatEntry.isSelf() ? ChatEntryRowType.CHAT_ENTRY_SELF_TEXT_ROW.ordinal()
                        : ChatEntryRowType.CHAT_ENTRY_OTHER_TEXT_ROW.ordinal();
                break;
        }
        return result;
    }

    /**
     * Cached child views stored in the row's tag. Any field whose view is not in the inflated
     * layout stays null, which is why each content branch below touches only the fields its case
     * filled in.
     */
    private static class Holder {
        public TextView tv_content;
        public TextView tv_audioLength;
        public ImageView iv_audioCtr;
        public ImageView iv_photo;
        public ImageView iv_video;
        public ImageView iv_videoPlay;
        public TextView time;
        public ImageView iv_user;
        public TextView mTvUserName;
        public ImageView iv_user_cover;
    }

    /**
     * A view is inflated only when no convertView is given. A recycled view is reused as is, which
     * works because ListView returns views of the same getItemViewType, so the holder already has
     * the right fields for this entry's type.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Holder holder;
        ChatEntry chatEntry = chatEntryList.get(position);
        if (v == null) {
            holder = new Holder();
            switch (chatEntry.type) {
                case 1:
                    if (chatEntry.isSelf()) {
                        v = LayoutInflater.from(mContext).inflate(R.layout.chat_entry_self_text_item, parent, false);
                    } else {
                        v = LayoutInflater.from(mContext).inflate(R.layout.chat_entry_other_text_item, parent, false);
                    }
                    holder.tv_content = (TextView) v.findViewById(R.id.chat_entry_content);
                    break;
                case 2:
                    if (chatEntry.isSelf()) {
                        v = LayoutInflater.from(mContext).inflate(R.layout.chat_entry_self_voice_item, parent, false);
                    } else {
                        v = LayoutInflater.from(mContext)
                                .inflate(R.layout.chat_entry_other_voice_item, parent, false);
                    }
                    holder.iv_audioCtr = (ImageView) v.findViewById(R.id.chat_entry_voice_icon);
                    holder.tv_content = (TextView) v.findViewById(R.id.chat_entry_content);
                    holder.tv_audioLength = (TextView) v.findViewById(R.id.chat_entry_voice_length);
                    break;
                case 3:
                    if (chatEntry.isSelf()) {
                        v = LayoutInflater.from(mContext).inflate(R.layout.chat_entry_self_photo_item, parent, false);
                    } else {
                        v = LayoutInflater.from(mContext)
                                .inflate(R.layout.chat_entry_other_photo_item, parent, false);
                    }
                    holder.iv_photo = (ImageView) v.findViewById(R.id.chat_entry_photo);
                    break;
                case 4:
                    if (chatEntry.isSelf()) {
                        v = LayoutInflater.from(mContext).inflate(R.layout.chat_entry_self_video_item, parent, false);
                    } else {
                        v = LayoutInflater.from(mContext)
                                .inflate(R.layout.chat_entry_other_video_item, parent, false);
                    }
                    holder.iv_video = (ImageView) v.findViewById(R.id.chat_entry_video);
                    holder.iv_videoPlay = (ImageView) v.findViewById(R.id.chat_entry_video_play);
                    break;
                case 100:
                case 101:
                case 102:
                case 103:
                    v = LayoutInflater.from(mContext).inflate(R.layout.chat_entry_system_item, parent, false);
                    holder.tv_content = (TextView) v.findViewById(R.id.chat_entry_content);
                    break;
                default:
                    if (chatEntry.isSelf()) {
                        v = LayoutInflater.from(mContext).inflate(R.layout.chat_entry_self_text_item, parent, false);
                    } else {
                        v = LayoutInflater.from(mContext).inflate(R.layout.chat_entry_other_text_item, parent, false);
                    }
                    holder.tv_content = (TextView) v.findViewById(R.id.chat_entry_content);
                    break;
            }
            // These views are looked up for every layout, the system row included.
            holder.time = (TextView) v.findViewById(R.id.chat_entry_time);
            holder.iv_user = (ImageView) v.findViewById(R.id.chat_entry_actor_icon);
            holder.iv_user_cover = (ImageView) v.findViewById(R.id.chat_entry_actor_icon_cover);
            holder.mTvUserName = (TextView) v.findViewById(R.id.chat_entry_actor_name);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        if (null != chatEntry) {
            // With no createAt the time view's visibility is left alone, so a recycled row keeps
            // its earlier header state.
            if (chatEntry.createAt != null) {
                // The first row always shows its time. A later row hides it when
                // DateUtil.timeInTheSameMinute matches its createAt with the previous row's.
                if (position == 0) {
                    holder.time.setVisibility(View.VISIBLE);
                    setChatEntryTime(chatEntry, holder);
                } else {
                    ChatEntry lastChatEntry = chatEntryList.get(position - 1);
                    if (lastChatEntry != null
                            && DateUtil.timeInTheSameMinute(lastChatEntry.createAt, chatEntry.createAt)) {
                        holder.time.setVisibility(View.GONE);
                    } else {
                        holder.time.setVisibility(View.VISIBLE);
                        setChatEntryTime(chatEntry, holder);
                    }
                }
            }
            User user = UserDao.getUserByID(chatEntry.userId);
            // Avatar, cover and name are set only for rows of types 1 to 4 whose user is found; for
            // unknown users avatar, name and icon clicks are cleared, and system rows keep whatever
            // the recycled view last showed.
            if ((chatEntry.type == 1 || chatEntry.type == 2
                    || chatEntry.type == 3 || chatEntry.type == 4)
                    && null != user) {
                ImageLoader.loadUserIcon(holder.iv_user, mActivity, user);
                // A new listener is attached on every bind, replacing the one a recycled view had
                // for an earlier user.
                holder.iv_user.setOnClickListener(new UserIconClickListeners(mActivity, user.id));
                holder.iv_user.setOnLongClickListener(new IconLongClickListener(user.icon, mActivity));
                
                // The cover background is picked from user.who; values not listed here leave
                // whatever the recycled view last used.
                if (user.who == 11) {
                    holder.iv_user_cover.setBackgroundResource(R.drawable.icon_user_pict_cover_master_m);
                } else if (user.who == 1 
                        || user.who == 2 
                        || user.who == 0 ) {
                    holder.iv_user_cover.setBackgroundResource(R.drawable.icon_user_pict_cover_parent_m);
                } else if (user.who == 10) {
                    holder.iv_user_cover.setBackgroundResource(R.drawable.icon_user_pict_cover_teacher_m);
                } else if (user.who == 12) {
                    holder.iv_user_cover.setBackgroundResource(R.drawable.icon_user_pict_cover_admin_l);
                } else if (user.who == 9) {
                    holder.iv_user_cover.setBackgroundResource(R.drawable.icon_user_pict_cover_nurse_l);
                }

                // Text is cleared as well as hidden, so a reused view never shows a stale name.
                if (mIsNameVisiable && !chatEntry.isSelf()) {
                    holder.mTvUserName.setVisibility(View.VISIBLE);
                    holder.mTvUserName.setText(user.name);
                } else {
                    holder.mTvUserName.setVisibility(View.GONE);
                    holder.mTvUserName.setText("");
                }
            } else if (chatEntry.type == 1 || chatEntry.type == 2
                    || chatEntry.type == 3 || chatEntry.type == 4) {
                holder.iv_user.setImageDrawable(null);
                holder.iv_user.setOnClickListener(null);
                holder.iv_user.setOnLongClickListener(null);
                holder.mTvUserName.setVisibility(View.GONE);
                holder.mTvUserName.setText("");
            }
            if (chatEntry.type == 1) {
                // Text with null content is not rebound, so a recycled row keeps its old text.
                if (chatEntry.content != null) {
                    EmotionManager.dealContent(holder.tv_content, chatEntry.content);
                    URLSpanUtil.removeUnderlines(holder.tv_content);
                }
            } else if (chatEntry.type == 2) {
                holder.tv_content.setText(R.string.chat_entry_voice);
                // The row whose id matches the playing entry shows elapsed seconds while playState
                // is 1; every other row shows its recorded length. Both branches set the same
                // icon. For example, len 12 gives "12''".
                if (chatEntry.id.equals(chatEntryPlayId) && playState == 1) {
                    if (chatEntry.isSelf()) {
                        holder.iv_audioCtr.setImageResource(R.drawable.btn_video_selector_left);
                    } else {
                        holder.iv_audioCtr.setImageResource(R.drawable.btn_video_selector);
                    }
                    holder.tv_audioLength.setText(playCurrentTime + "''");
                } else {
                    if (chatEntry.isSelf()) {
                        holder.iv_audioCtr.setImageResource(R.drawable.btn_video_selector_left);
                    } else {
                        holder.iv_audioCtr.setImageResource(R.drawable.btn_video_selector);
                    }
                    holder.tv_audioLength.setText(chatEntry.len + "''");
                }
                // The listener captures this row's own timer and control views, so the activity
                // updates the views bound at click time.
                holder.iv_audioCtr.setOnClickListener(new OnAudioButtonClickListener(chatEntry.id, chatEntry.content,
                        chatEntry.len, holder.tv_audioLength, holder.iv_audioCtr, chatEntry.isSelf()));
            } else if (chatEntry.type == 3) {
                ImageLoader.load(DownloadedImageManager.getInstance(), chatEntry.content, ImageProtocol.Shrink.THUMBNAIL,
                        holder.iv_photo, mActivity);
            } else if (chatEntry.type == 4) {
                // The video thumbnail path is the content with "/i" appended;
                // startVideoPlayActivity builds the same preview path.
                String imagePath = chatEntry.content + "/i";
                ImageLoader.load(DownloadedImageManager.getInstance(), imagePath, ImageProtocol.Shrink.THUMBNAIL,
                        holder.iv_video, mActivity);
                holder.iv_videoPlay.setOnClickListener(new VideoPlayOnClickListener(chatEntry));
            } else if (chatEntry.isSystemChatEntry()) {
                EmotionManager.dealContent(holder.tv_content, chatEntry.getChatEntryContent());
                URLSpanUtil.removeUnderlines(holder.tv_content);
            } else {
                // Unknown types show a fixed placeholder string, and only when content is
                // non-null.
                if (chatEntry.content != null) {
                    EmotionManager.dealContent(holder.tv_content,
                            v.getResources().getString(R.string.chat_entry_unknown_type));
                    URLSpanUtil.removeUnderlines(holder.tv_content);
                }
            }
        }
        return v;
    }

    /**
     * Joins the formatted time and the location with a space. With no location the text keeps a
     * trailing space, e.g. the time followed by " ".
     */
    private void setChatEntryTime(ChatEntry chatEntry, Holder holder) {
        String timeloc = DateUtil.timeTo24Hours(chatEntry.createAt);
        if (chatEntry.loc != null && chatEntry.loc.length() > 0) {
            holder.time.setText(timeloc + " " + chatEntry.loc);
        } else {
            holder.time.setText(timeloc + " ");
        }
    }

    /**
     * Click handler for voice rows. It records the clicked entry id as the playing one before
     * delegating, so the next getView can match that row against chatEntryPlayId.
     */
    public class OnAudioButtonClickListener implements View.OnClickListener {
        private String mUrl;
        private int mLen;
        private TextView mTimer;
        private ImageView mControl;
        private boolean mIsSelf;
        private String mChatEntryId;

        public OnAudioButtonClickListener(String chatEntryPlayId, String url, int len, TextView txtTimer,
                ImageView btnControl, boolean isSelf) {
            mChatEntryId = chatEntryPlayId;
            mUrl = url;
            mLen = len;
            mTimer = txtTimer;
            mControl = btnControl;
            mIsSelf = isSelf;
        }

        public void onClick(View v) {
            HztApp.clickEReport("聊天页面播放语音");
            // Must be set before audioOnClickHandle, since the activity may call setPlayState and
            // trigger a rebind that checks this id.
            chatEntryPlayId = mChatEntryId;
            mActivity.audioOnClickHandle(mUrl, mLen, mTimer, mControl, mIsSelf);
        }
    }

    /**
     * Avatar clicks: the current profile's own id goes to onClickDefault, any other non-empty id
     * opens that user's profile, and an empty or null id does nothing.
     */
    private class UserIconClickListeners extends IconClickListener {

        String userId;
        BaseActivity activity;

        private UserIconClickListeners(BaseActivity activity, String userId) {
            super(activity, userId);
            this.userId = userId;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Profile profile = ProfileDao.getCurrent();
            if(userId != null && userId.length() > 0) {
                if (profile != null && userId.equals(profile.id)) {
                    //profile主人是自己
                    onClickDefault(v, userId);
                }else {
                    startUserProfileActivity(userId);
                }
            }
        }

        @Override
        public void onClickDefault(View v, String userId) {
            // Opens a chat with the user unless the id is the logged-in account's own, passing the
            // user id under the shared String extra key.
            if (!userId.equals(AccountDao.getCurrentUserId())) {
                Intent intent = new Intent(activity, ChatEntryActivity.class);
                intent.putExtra("com.torlaren.minhang.jia.String", userId);
                // Title and picture come from mActivity. The activity field is the same
                // ChatEntryActivity whenever the listener is built from getView.
                activity.startActivityWithTitle(intent, mActivity.curTitle, mActivity.curTitlePicId);
            }
        }
        
        private void startUserProfileActivity(String userId) {
            Intent intent = new Intent(activity, UserProfileActivity.class);
            intent.putExtra("com.torlaren.minhang.jia.String", userId);
            intent.putExtra("com.torlaren.minhang.jia.chat_profile", true);
            // Started for a result with request code 35; the extra flag marks the profile as
            // opened from a chat.
            activity.startActivityForResultWithTitle(intent, 35, activity.curTitle, activity.curTitlePicId);
        }
    }

    /**
     * State 1 stores the elapsed time; 2 changes only the state and keeps the time and entry id; 3
     * clears the playing id and resets state and time to 0; any other value is ignored. There is
     * no redraw here, so the caller must refresh the list to update the labels.
     */
    public void setPlayState(int state, int currentTime) {
        if (state == 1) {
            playState = state;
            playCurrentTime = currentTime;
        } else if (state == 2) {
            playState = state;
        } else if (state == 3) {
            chatEntryPlayId = null;
            playState = 0;
            playCurrentTime = 0;
        }
    }

    /**
     * Holds the entry bound when the row was drawn, so a recycled play button is given a new
     * listener on each bind.
     */
    private class VideoPlayOnClickListener implements View.OnClickListener {

        private ChatEntry chatEntry;

        public VideoPlayOnClickListener(ChatEntry chatEntry) {
            this.chatEntry = chatEntry;
        }

        @Override
        public void onClick(View v) {
            startVideoPlayActivity(chatEntry);
        }
    }

    /**
     * Opens the streaming player on the video's content URL with its "/i" preview image. It starts
     * playing at once as a remote, non-HLS source and passes type 0.
     */
    private void startVideoPlayActivity(ChatEntry chatEntry) {
        Intent intent = new Intent(mActivity, StreamingMediaPlayActivity.class);
        intent.putExtra("com.torlaren.minhang.streaming_activity.video_url", chatEntry.content);
        intent.putExtra("com.torlaren.minhang.streaming_activity.video_pic_url", chatEntry.content + "/i");
        intent.putExtra("com.torlaren.minhang.streaming_activity.play_immediately", true);
        intent.putExtra("com.torlaren.minhang.streaming_activity.use_local_file", false);
        intent.putExtra("com.torlaren.minhang.streaming_activity.hls_supported", false);
        intent.putExtra("com.torlaren.minhang.jia.Type", 0);
        mActivity.startActivity(intent);
    }

}
