/*
 * Shows a user's connections as an alphabetical list with letter headers. loadConnections queries
 * the Connection records for userId, resolves each friend to a User, attaches a pinyin result of
 * the memo name and sorts by it. groupByLetter then inserts header rows and fills letterIndex
 * before rows is refilled. Each row is a Map holding either "user", "connection" and "pinyin", or
 * only "Letter" for a header. getView draws headers or friend rows, and its buttons send action
 * codes to the activity through ConnectionActionListener.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.pinyin.PinyinComparatorFactory;
import com.torlaren.minhang.Tool.util.pinyin.PinyinConverter;
import com.torlaren.minhang.Tool.util.pinyin.PinyinResult;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.listener.PhotoLongClickListener;
import com.torlaren.minhang.codes.ui.activity.ConnectionActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.EntityDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Connection;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ConnectionAdapter extends BaseAdapter {
    /**
     * Users resolved by the last loadConnections, in query order; getFriendCount returns its size.
     */
    private List userList = new ArrayList();
    public List friends = new ArrayList();
    // 完整列表数据(加入字母分隔)
    public List rows = new LinkedList();
    /**
     * Maps a Character to the position in rows of that letter's header; '#' marks the header of
     * the non-letter group.
     */
    public HashMap letterIndex = new HashMap();

    /**
     * When true, getView offers the kid button on eligible friend rows.
     */
    public Boolean kidMode = false;
    private String userId;
    private LayoutInflater inflater;
    ConnectionActivity activity;

    /**
     * Read once at construction; the kid-button check in getView compares against its kidUserId.
     */
    private Profile profile;

    public ConnectionAdapter(String userId, ConnectionActivity activity) {
        inflater = LayoutInflater.from(HztApp.appContext);
        this.activity = activity;
        this.userId = userId;

        profile = ProfileDao.getProfile();
    }

    /**
     * Rebuilds userList, rows and letterIndex from the database. It returns the raw Connection
     * list, which still includes connections whose friend has no User; those are left out of the
     * display.
     */
    public List loadConnections() {
        List connections = EntityDao.queryList(Connection.class, false, "user_id=?", new String[]{String.valueOf(userId)}, null, null, null, null);

        if (userList != null) {
            userList.clear();
        }
        List friendList = new ArrayList();
        for (Connection connection : (List<Connection>) connections) {
            User user = UserRepository.getUser(connection.friendId);
            if (user != null) {
                userList.add(user);

                Map row = new HashMap();
                row.put("user", user);
                row.put("connection", connection);
                //经拼音转换后的信息
                row.put("pinyin", PinyinConverter.toPinyinResult(user.getMemoName()));

                friendList.add(row);
            }
        }

        // Sorting must come before groupByLetter, which records each letter's first row on the
        // assumption that equal letters sit together in rising order.
        if(friendList != null && friendList.size() > 1)
            Collections.sort(friendList, PinyinComparatorFactory.createComparator());

        // Cleared even when there are no friends, so an empty result leaves an empty list and
        // index.
        letterIndex.clear();
        rows.clear();
        if (friendList != null && friendList.size() > 0) {
            groupByLetter(friendList);
            rows.addAll(friendList);
        }

        return connections;
    }

    //  处理首字母分组
    private void groupByLetter(List friendList) {
        // Rearranges the sorted list in place. Rows whose pinyin does not start with a to z move
        // to the end under a '#' header, and a header map is inserted before the first row of each
        // letter.
        List nonLetterRow = new ArrayList();
        List nonLetterGroup = new ArrayList();
        for (int index = 0; index < friendList.size(); index++) {
            Map row = (Map) friendList.get(index);
            String pinyin = ((PinyinResult) row.get("pinyin")).pinyin;
            // A null or empty pinyin counts as '#', so the row joins the non-letter group.
            if (pinyin == null || pinyin.length() == 0) {
                pinyin = "#";
            }
            char letter = pinyin.charAt(0);
            if (letter < 'a' || letter > 'z') {
                nonLetterGroup.add(index);
            }
        }

        // Rows are collected first and removed afterwards, because removing inside the index loop
        // would shift later indices.
        for (Object index : nonLetterGroup) {
            nonLetterRow.add(friendList.get((Integer) index));
        }

        for (Object row : nonLetterRow) {
            friendList.remove(row);
        }

        // Records the first position of each letter. With pinyin starting a, a, c at indices 0, 1
        // and 2, this stores a→0 and c→2; c rises by one for each recorded letter.
        char tmp = 0;
        char c = 'a';
        for (int index = 0; index < friendList.size(); index++) {
            Map row = (Map) friendList.get(index);
            char letter = ((PinyinResult) row.get("pinyin")).pinyin.charAt(0);
            if (letter == tmp || letter < c || letter > 'z')
                continue;

            letterIndex.put(letter, index);
            c = (char) ((int) c + 1);
            tmp = letter;
        }

        // offset counts headers already inserted, so each stored position moves down by that many.
        // With a→0 and c→2, the a header goes in at 0 and c becomes 2+1=3, giving [A, a, a, C, c].
        int offset = 0;
        for (char letter = 'a'; letter <= 'z'; letter++) {
            Integer index = (Integer) letterIndex.get(letter);

            if (index == null)
                continue;

            Map group = new HashMap();
            // A header map has an int "Letter" and no "connection", which is how getView tells
            // headers from friend rows.
            group.put("Letter", (int) letter);
            letterIndex.put(letter, index + offset);
            int groupIndex = index + offset;
            friendList.add(groupIndex, group);

            offset++;
        }

        // The '#' header goes after all letter rows, followed by the non-letter rows in their
        // sorted order.
        int lastIndex = friendList.size();
        if (nonLetterRow.size() > 0) {
            Map group = new HashMap();
            group.put("Letter", (int) '#');
            friendList.add(lastIndex, group);
            letterIndex.put('#', lastIndex);
            lastIndex++;

            friendList.addAll(lastIndex, nonLetterRow);
        }
    }

    public int getCount() {
        return rows != null ? rows.size() : 0;
    }

    public int getFriendCount() {
        return userList != null ? userList.size() : 0;
    }

    public Object getItem(int index) {
        // Only the empty list is guarded; an out-of-range index still throws from the list.
        return rows == null || rows.size() <= 0 ? null : rows.get(index);
    }

    public long getItemId(int index) {
        return index;
    }

    /**
     * Every row uses the single connection_row layout, which contains both a header TextView and a
     * friend container. Visibility switches between them, so a recycled view works for either
     * kind.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Connection connection = (Connection) ((Map) rows.get(position)).get("connection");
        boolean isLetter = false;

        char letter = 0;
        if (connection == null) {
            // A row without "connection" must carry an Integer "Letter"; a value of 0 leaves
            // isLetter false.
            letter = (char) ((Integer) ((Map) rows.get(position)).get("Letter")).intValue();
            if (letter != 0)
                isLetter = true;
        }
        ConnectionViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.connection_row, parent, false);
            holder = new ConnectionViewHolder();

            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_nickname);

            holder.acceptButton = (Button) convertView.findViewById(R.id.btn_accept);
            holder.rejectButton = (Button) convertView.findViewById(R.id.btn_reject);
            holder.kidButton = (ImageView) convertView.findViewById(R.id.iv_kid);

            holder.letterHeader = (TextView) convertView.findViewById(R.id.connection_header);

            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_connection_row);
            convertView.setTag(holder);

        } else {
            holder = (ConnectionViewHolder) convertView.getTag();
        }

        if (isLetter) {
            holder.container.setVisibility(View.GONE);

            holder.letterHeader.setVisibility(View.VISIBLE);
            holder.letterHeader.setTextColor(activity.getResources().getColor(R.color.game_gray_color));
            holder.letterHeader.setTextColor(activity.getResources().getColor(R.color.black_212121));
            holder.letterHeader.setTypeface(Typeface.DEFAULT_BOLD);
            // Header text is the uppercase letter, so 'c' shows as C while '#' stays #.
            char[] a = {Character.toUpperCase(letter)};
            holder.letterHeader.setText(new String(a));

        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.letterHeader.setVisibility(View.GONE);

            User user = (User) ((Map) rows.get(position)).get("user");
            if (user != null) {
                EmojiUtils.setEmojiText(holder.nameText, user.getMemoName());
                holder.nameText.setTextColor(activity.getResources().getColor(R.color.black_666666));

                // Pending and active shows the name in orange with no buttons; pending and not
                // active shows accept (103) and reject (104); otherwise both buttons are hidden,
                // so a recycled view never keeps stale buttons.
                if (connection.pending) {
                    if (connection.active) {
                        holder.nameText.setTextColor(activity.getResources().getColor(R.color.game_orange_color));
                        holder.acceptButton.setVisibility(View.GONE);
                        holder.rejectButton.setVisibility(View.GONE);
                    } else {
                        holder.acceptButton.setVisibility(View.VISIBLE);
                        holder.rejectButton.setVisibility(View.VISIBLE);
                        holder.acceptButton.setOnClickListener(new ConnectionActionListener(this, connection.friendId, 103));
                        holder.rejectButton.setOnClickListener(new ConnectionActionListener(this, connection.friendId, 104));
                    }
                } else {
                    holder.acceptButton.setVisibility(View.GONE);
                    holder.rejectButton.setVisibility(View.GONE);
                }

                // parent.getContext() must be an Activity, or this cast throws.
                ImageLoader.displayUserAvatar(holder.avatar, (Activity) parent.getContext(), user);
                holder.avatar.setOnLongClickListener(new PhotoLongClickListener(user.icon, activity));
                // The kid button shows only in kid mode, for users other than
                // AccountDao.defaultId, and when the profile has no kidUserId or it differs from
                // the user's kidUserId; a click sends action 102.
                if (kidMode && !user.id.equals(AccountDao.defaultId)
                        && (profile.kidUserId == null || !profile.kidUserId.equals(user.kidUserId))) {
                    holder.kidButton.setVisibility(View.VISIBLE);
                    holder.kidButton.setOnClickListener(new ConnectionActionListener(this, connection.friendId, 102));
                } else
                    holder.kidButton.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
