package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.icon.IconResolver;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ChatDao;
import com.torlaren.minhang.database.dao.ChatEntryDao;
import com.torlaren.minhang.database.dao.ChatExtraDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Chat;
import com.torlaren.minhang.database.entity.ChatEntry;
import com.torlaren.minhang.database.entity.ChatExtra;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {
    private static final int selectedTextColor = HztApp.appContext.getResources().getColor(R.color.refresh_text);
    private static final int normalTextColor = HztApp.appContext.getResources().getColor(R.color.refresh_line);

    private List visibleItems = new ArrayList();
    private List allItems = new ArrayList();
    private List cachedItems = new ArrayList();

    private Activity activity;
    private Context context;

    public ChatListAdapter(Activity activity, Context con) {
        this.context = con;
        this.activity = activity;
    }

    @Override
    public Object getItem(int position) {
        return getChatItem(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public CalendarItem getChatItem(int position) {
        return position >= visibleItems.size()?null:(CalendarItem)this.visibleItems.get(position);
    }

    @Override
    public int getCount() {
        return this.visibleItems.size();
    }

    public void resetVisibleItems() {
        visibleItems.clear();
        visibleItems.addAll(allItems);
    }

    /**
     * 加载最近联系人的聊天记录
     */
    public void loadChats() {
        allItems.clear();

        Profile self = ProfileDao.getProfile();
        int selfChatCount = self != null? self.chatC:0;

        List chatExtras = ChatExtraDao.listChatExtrasByType(2);
        if(chatExtras != null && chatExtras.size() > 0) {
            for (Object o : chatExtras) {
                ChatExtra chatExtra = (ChatExtra) o;
                Chat chat = ChatDao.getChatById(chatExtra.chatId);
                if(chat != null) {
                    boolean accept = false;
                    if(chat.type == 0) {
                        User other = chat.getOther();
                        if(other != null && other.id.equals(AccountDao.defaultId)){

                        }else{
                            accept = true;
                        }
                    }else{
                        if(selfChatCount == 0 && chat.isClassChat()){
                        }else {
                            accept = true;
                        }
                    }

                    if(accept){
                        CalendarItem item = new CalendarItem();
                        item.title = chatExtra.chatId;
                        item.count = chatExtra.unread;
                        item.summary = chat.getChatDisplayName();
                        if (chat.isClassChat()) {
                            item.labels = new String[]{
                                    chat.icon
                            };
                            item.ids = new int[]{-1};
                            item.counts = new int[]{-1};
                            item.id = 4;
                        } else if (chat.isStaffChat()) {
                            item.labels = new String[]{
                                    chat.icon
                            };
                            item.ids = new int[]{1000};
                            item.counts = new int[]{-1};
                            item.id = 3;
                        } else if (chat.type == 0) {
                            item.labels = new String[1];
                            item.ids = new int[1];
                            item.counts = new int[1];
                            item.id = 1;
                            User other = chat.getOther();
                            if (other != null){
                                if(other.icon != null){
                                    item.labels[0] = other.icon;
                                    item.ids[0] = other.who;
                                    item.counts[0] = other.gender;
                                }
                            }
                        } else {
                            item.id = 2;
                            if (chat.members != null && chat.members.size() > 0) {
                                int length = chat.members.size();
                                int maxHeadCount = 4;//最大4个头像
                                if(length > maxHeadCount){
                                    length = maxHeadCount;
                                }
                                item.labels = new String[length];
                                item.ids = new int[length];
                                item.counts = new int[length];
                                int j = 0;
                                for (int i = 0; i < chat.members.size(); i++) {
                                    User user = UserRepository.getUser((String) chat.members.get(i));
                                    if(user != null){
                                        if(user.icon != null){
                                            item.labels[j] = user.icon;
                                            item.ids[j] = user.who;
                                            item.counts[j] = user.gender;
                                            j++;
                                        }
                                    }

                                    if(j >= length){
                                        break;
                                    }
                                }
                            }
                        }
                        ChatEntry chatEntry = ChatEntryDao.findLatestChatEntryByChat(chat.id);
                        if(chatEntry != null){
                            if(chatEntry.isSelf() || chatEntry.isSystemChatEntry()){
                                item.note = chatEntry.getChatEntryContent();
                            }else{
                                item.note = String.format("%1s: %2s",
                                        UserRepository.getUser(chatEntry.userId).getFullName(),
                                        chatEntry.getChatEntryContent());
                            }
                        }
                        item.date = chat.latestTime;
                        allItems.add(item);
                    }
                }
            }
        }

        Collections.sort(allItems, new CalendarComparator(this));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactRowHolder row = null;
        if (convertView == null) {
            row = new ContactRowHolder();
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.item_contact_row_1, parent, false);
            row.avatar = (ImageView) convertView
                    .findViewById(R.id.chat_count_circle);
            row.container = (ViewGroup) convertView
                    .findViewById(R.id.lay_multi_icons);
            row.leftIcons[0] = (ImageView) convertView
                    .findViewById(R.id.img_icon_left0);
            row.leftIcons[1] = (ImageView) convertView
                    .findViewById(R.id.img_icon_left1);
            row.leftIcons[2] = (ImageView) convertView
                    .findViewById(R.id.img_icon_left2);
            row.leftIcons[3] = (ImageView) convertView
                    .findViewById(R.id.img_icon_left3);
            row.rightIcons[0] = (ImageView) convertView
                    .findViewById(R.id.img_icon_right0);
            row.rightIcons[1] = (ImageView) convertView
                    .findViewById(R.id.img_icon_right1);
            row.rightIcons[2] = (ImageView) convertView
                    .findViewById(R.id.img_icon_right2);
            row.rightIcons[3] = (ImageView) convertView
                    .findViewById(R.id.img_icon_right3);
            row.badge = (ImageView) convertView
                    .findViewById(R.id.chat_title_list_item_icon_left);
            row.statusIcon = (ImageView) convertView
                    .findViewById(R.id.chat_title_list_item_icon_right);
            row.titleText = (TextView) convertView.findViewById(R.id.chat_tv_title);
            row.subtitleText = (TextView) convertView
                    .findViewById(R.id.chat_tv_summary);
            row.timeText = (TextView) convertView.findViewById(R.id.chat_last_content);
            row.countText = (TextView) convertView
                    .findViewById(R.id.inbox_most_recent_time);
            convertView.setTag(row);
        } else {
            row = (ContactRowHolder) convertView.getTag();
        }
        CalendarItem item = (CalendarItem) this.visibleItems.get(position);
        row.badge.setTag(R.id.image_tag_key, "round");
        if (item.labels != null) {
            if (item.id == 3 ||item.id == 4) {
                row.avatar.setVisibility(View.GONE);
                row.container.setVisibility(View.GONE);
                row.badge.setVisibility(View.VISIBLE);
                row.statusIcon.setVisibility(View.VISIBLE);
                int who = item.ids[0];
                ImageLoader.display(
                        DownloadedImageCache.getImageDirName(),
                        item.labels[0],
                        ImageSize.THUMBNAIL,
                        row.badge,
                        activity,
                        IconResolver.getIcon(item.counts[0]));
                row.statusIcon.setBackgroundResource(IconResolver.getActiveIcon(who));
            } else if (item.id == 2) {
                int count = item.labels.length;
                row.avatar.setVisibility(View.VISIBLE);
                row.container.setVisibility(View.VISIBLE);
                row.leftIcons[0].setVisibility(View.GONE);
                row.leftIcons[1].setVisibility(View.GONE);
                row.leftIcons[2].setVisibility(View.GONE);
                row.leftIcons[3].setVisibility(View.GONE);
                row.rightIcons[0].setVisibility(View.GONE);
                row.rightIcons[1].setVisibility(View.GONE);
                row.rightIcons[2].setVisibility(View.GONE);
                row.rightIcons[3].setVisibility(View.GONE);
                row.badge.setVisibility(View.GONE);
                row.statusIcon.setVisibility(View.GONE);
                int maxHeadCount = 4;//最大4个头像
                if(count > maxHeadCount){
                    count = maxHeadCount;
                }
                for (int i = 0; i < count; i++) {
                    row.leftIcons[i].setVisibility(View.VISIBLE);
                    row.rightIcons[i].setVisibility(View.VISIBLE);
                    row.leftIcons[i].setTag(R.id.image_tag_key, "mIvMultiIcons");
                    ImageLoader.display(
                            DownloadedImageCache.getImageDirName(),
                            item.labels[i],
                            ImageSize.THUMBNAIL,
                            row.leftIcons[i],
                            activity,
                            IconResolver.getIcon(item.counts[i]));
                    row.rightIcons[i].setBackgroundResource(IconResolver.getActiveIcon(item.ids[i]));
                }
            } else {
                row.avatar.setVisibility(View.GONE);
                row.container.setVisibility(View.GONE);
                row.badge.setVisibility(View.VISIBLE);
                row.statusIcon.setVisibility(View.VISIBLE);
                ImageLoader.display(
                        DownloadedImageCache.getImageDirName(),
                        item.labels[0],
                        ImageSize.THUMBNAIL,
                        row.badge,
                        activity,
                        IconResolver.getIcon(item.counts[0]));
                row.statusIcon.setBackgroundResource(IconResolver.getActiveIcon(item.ids[0]));
            }
        } else {
            row.avatar.setVisibility(View.GONE);
            row.container.setVisibility(View.GONE);
            row.badge.setVisibility(View.VISIBLE);
            row.statusIcon.setVisibility(View.VISIBLE);
        }
        row.subtitleText.setVisibility(View.VISIBLE);
        EmojiUtils.setEmojiText(row.subtitleText, item.summary);

        int i = item.count;
        if (i > 0) {
            row.titleText.setVisibility(View.VISIBLE);
            row.titleText.setText(item.count + "");
            row.countText.setTextColor(selectedTextColor);
        } else {
            row.titleText.setVisibility(View.GONE);
            row.countText.setTextColor(normalTextColor);
        }
        if (item.date != null) {
            row.countText.setVisibility(View.VISIBLE);
            row.countText.setText(TimeFormatter.formatRelativeWithWeekday(item.date));
        } else {
            row.countText.setVisibility(View.GONE);
        }
        if (item.note != null) {
            row.timeText.setVisibility(View.VISIBLE);
            EmojiUtils.setEmojiText(row.timeText, item.note);
        } else {
            row.timeText.setVisibility(View.GONE);
        }
        return convertView;
    }
}
