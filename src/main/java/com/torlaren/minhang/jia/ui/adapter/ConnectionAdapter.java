/*
 * Builds a contact list for one user: loadConnection reads that user's connections from the
 * database, pairs each with its friend's User record, sorts them by the pinyin of the memo name,
 * and then inserts single-letter header rows. Names that don't start with a to z are gathered at
 * the end under a '#' header. The resulting rows live in mArrayList, which getCount, getItem and
 * getView read, and charIndexMap maps each header letter to its row so a caller can jump to it.
 * getView draws header rows as a bold letter and friend rows with icon, name and accept, reject or
 * remove buttons whose clicks go back to the owning ConnectionActivity. loadConnection must run
 * before the list shows anything, since the row list starts empty.
 */
package com.torlaren.minhang.jia.ui.adapter;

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

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AbstractDao;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Connection;
import com.torlaren.minhang.jia.entity.Profile;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.activity.ConnectionActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.util.HanziToPinyin;
import com.torlaren.minhang.jia.util.PinyinSortUtil;
import com.torlaren.minhang.jia.views.IconLongClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * a adapter for connection list
 *
 */
public class ConnectionAdapter extends BaseAdapter {
    /**
     *
     * ViewHolder when new view is created, set the tag of view, and get the
     * holder back from the tag when the view is reused
     *
     */
    static class ViewHolder {
        TextView friendName;
        ImageView btnRemoveFriend;
        Button btnAccept;
        Button btnReject;
        ImageView friendImage;
        /**
         * Shown only on header rows; conStub holds the friend row content and is hidden on those
         * rows.
         */
        TextView LetterIndex;
        // 当前布局
        LinearLayout conStub;
    }

    /**
     *
     * OnClickConnectionButtonListener is for the accept, reject, and remove
     * buttons
     */
    public class OnClickConnectionButtonListener implements View.OnClickListener {
        /**
         * Friend's user id plus an action code; getView passes 102 for remove, 103 for accept and
         * 104 for reject.
         */
        private String userid;
        private int type;

        /**
         * constructor of OnClickConnectionButtonListener
         *
         * @param userid
         * @param type
         */
        public OnClickConnectionButtonListener(final String userid, final int type) {
            this.userid = userid;
            this.type = type;
        }

        @Override
        public void onClick(final View v) {
            // Hands the id and code to the activity, which decides what the action does.
            mActivity.listItemButtonOnClickHandle(userid, type);
        }
    }

    /**
     *
     * a char map for index
     *
     */
    public static class CharIndexMap {
        char ch;
        int index;
    }

    // 最终的结果
    private List<User> userRelation = new ArrayList<User>();
    private LayoutInflater layoutInflater;
    public List<Connection> relations = new ArrayList<Connection>();
    private ConnectionActivity mActivity;
    /**
     * Display rows in order. Friend rows hold the keys user, connection and pinyin; header rows
     * hold only Letter, the letter's char code as an Integer. getView tells them apart by the
     * missing connection.
     */
    public List<Map<String, Object>> mArrayList = new LinkedList<Map<String, Object>>();
    /**
     * Header letter to its row index in mArrayList, including '#' when present. Keys are boxed
     * Character values, so lookups must pass a char or Character, not an int.
     */
    public HashMap<Object, Integer> charIndexMap = new HashMap<Object, Integer>();
    private Profile mProfile;
    private String mUserId;

    /**
     * When true, getView shows the remove button on friend rows, except the secretary account and
     * the friend sharing the current profile's kid id.
     */
    public Boolean isDisplayBtn = false;

    /**
     * constructor of ConnectionAdapter
     *
     *
     */
    public ConnectionAdapter(final String usrid, final ConnectionActivity activity) {
        layoutInflater = LayoutInflater.from(HztApp.context);
        mActivity = activity;
        mUserId = usrid;
        // Profile is read once here; getView compares its kidUserId with each friend's, so a later
        // profile change isn't seen by this adapter.
        mProfile = ProfileDao.getCurrent();
    }

    /**
     * constructor of ConnectionAdapter
     *
     *
     */
    public ConnectionAdapter(final String usrid) {
        // Passes a null activity; getView and the button listeners read mActivity, so they need
        // the other constructor.
        this(usrid, null);
    }

    /**
     * loadConnection to get all the connection
     *
     * @return all connection list loaded from database
     */
    public List<Connection> loadConnection() {
        // Only connections whose user_id column equals the id given at construction.
        final String key[] = { String.valueOf(mUserId) };
        final List<Connection> temconnection = AbstractDao.getAll(Connection.class, false, "user_id=?", key, null,
                null, null, null);

        if (userRelation != null) {
            // Cleared before refilling so repeated loads don't pile up users.
            userRelation.clear();
        }

        // all the connection here
        List<Map<String, Object>> connect = new ArrayList<Map<String, Object>>();
        for (final Connection ct : temconnection) {

            // Connections whose friend has no local User record are left out of the rows and of
            // userRelation, but still appear in the returned list.
            final User user = UserDao.getUserByID(ct.friendId);
            final Map<String, Object> userMap = new HashMap<String, Object>();
            if (user != null) {
                userRelation.add(user);
                userMap.put("user", user);
                userMap.put("connection", ct);
                // Stores a token object, not a plain String; getSortedConnectionsIndexMap reads
                // its strTarget field for the first letter.
                userMap.put("pinyin", HanziToPinyin.getFullTokenLowerString(user.getMemoName()));
                connect.add(userMap);
            }
        }

        if (connect != null && connect.size() > 1) {
            // Sorted before indexing, since the header pass expects rows with the same first
            // letter to sit next to each other.
            Collections.sort(connect, PinyinSortUtil.getPinyinSortAdvacedFromMap());
        }

        // Both are rebuilt from scratch on each load; with no rows they stay empty.
        charIndexMap.clear();
        mArrayList.clear();
        if (connect != null && connect.size() > 0) {
            // get the index of the sorted connections
            getSortedConnectionsIndexMap(connect);

            // Copied after headers are inserted, so mArrayList already holds the header rows.
            mArrayList.addAll(connect);
        }

        // Returns the raw query result, including connections skipped for lacking a user.
        return temconnection;
    }

    /**
     * Inserts letter header entries into the sorted connections, moves names
     * without a leading a-z letter to the end under '#', and fills charIndexMap.
     *
     * @param connect
     *            connections list
     */
    private void getSortedConnectionsIndexMap(final List<Map<String, Object>> connect) {
        // Last letter recorded; zero before the first.
        char hasGot = 0;
        final List<Map<String, Object>> specialNamesConnections = new ArrayList<Map<String, Object>>();

        char indicatorChar = 'a';
        int i;

        final List<Integer> specialIndex = new ArrayList<Integer>();
        // First pass collects the indexes of rows whose pinyin is null, empty or starts outside a
        // to z; a null or empty pinyin is treated as '#'.
        for (i = 0; i < connect.size(); i++) {
            final Map<String, Object> map = connect.get(i);
            String pinyin = ((HanziToPinyin.TokenTypeString) map.get("pinyin")).strTarget;
            if (pinyin == null || pinyin.length() == 0) {
                pinyin = "#";
            }
            final char firstChar = pinyin.charAt(0);
            if (firstChar < 'a' || firstChar > 'z') {
                specialIndex.add(i);
            }
        }

        for (final Integer integer : specialIndex) {
            specialNamesConnections.add(connect.get(integer));
        }

        // Removed only after collecting, so the index loop above never sees a shifting list; every
        // remaining row starts with a to z, which keeps charAt below from failing.
        for (final Map<String, Object> map : specialNamesConnections) {
            connect.remove(map);
        }

        for (i = 0; i < connect.size(); i++) {
            final Map<String, Object> map = connect.get(i);
            final String pinyin = ((HanziToPinyin.TokenTypeString) map.get("pinyin")).strTarget;
            final char firstChar = pinyin.charAt(0);
            // Records the first row of each new leading letter. indicatorChar rises by one per
            // recorded letter, and a letter below it is skipped. Example: sorted an, bo, bu, ce
            // give a→0, b→1, c→3.
            if (firstChar != hasGot && firstChar >= indicatorChar && firstChar <= 'z') {
                charIndexMap.put(firstChar, i);
                hasGot = firstChar;
                indicatorChar++;
            }
        }

        int addCount = 0;
        // Inserts a header before the first row of each letter. Walking a to z in order means each
        // header already added pushes later rows down by one, which addCount adds back. Continuing
        // the example: A at 0, B at 1+1=2, C at 3+2=5, giving A, an, B, bo, bu, C, ce, with the
        // map pointing at those header rows.
        for (char ch = 'a'; ch <= 'z'; ch++) {
            final Integer inte = charIndexMap.get(ch);
            if (inte != null) {
                final Map<String, Object> conMap = new HashMap<String, Object>();
                conMap.put("Letter", (int) ch);
                final int newIndex = inte + addCount;
                connect.add(newIndex, conMap);
                charIndexMap.put(ch, newIndex);
                addCount++;
            }
        }
        final int conSize = connect.size();
        // Special names go after a '#' header at the very end, keeping their sorted order; with
        // none, no '#' entry is added.
        if (specialNamesConnections.size() > 0) {
            final Map<String, Object> conMap = new HashMap<String, Object>();
            conMap.put("Letter", (int) '#');
            connect.add(conSize, conMap);
            charIndexMap.put('#', conSize);
            connect.addAll(conSize + 1, specialNamesConnections);
        }

    }

    /**
     * get the count of connection
     */
    @Override
    public int getCount() {
        return mArrayList != null ? mArrayList.size() : 0;
    }

    /**
     * get the connection
     * @return
     */
    public int getConnectionCount() {
        // Counts friends only, unlike getCount, which also counts header rows.
        return userRelation != null ? userRelation.size() : 0;
    }

    /**
     * get the item in position
     */
    @Override
    public Object getItem(final int position) {
        // Null only when there are no rows; otherwise position must be in range.
        return mArrayList != null && mArrayList.size() > 0 ? mArrayList.get(position) : null;
    }

    /**
     * get the Id of list item at position
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * get the user object of list item at position
     *
     * @param position
     * @return
     */
    public User getUser(final int position) {
        // Header rows have no connection, so this returns null for them.
        final Connection connection = (Connection) mArrayList.get(position).get("connection");
        return connection == null ? null : (User) mArrayList.get(position).get("user");
    }

    /**
     * get the view of list item at position
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View v = null;
        boolean isLetter = false;
        char indexLetter = 0;

        // A null connection marks a header row.
        final Connection connection = (Connection) mArrayList.get(position).get("connection");

        if (connection == null) {
            // The Letter value is an Integer char code; it is unboxed and narrowed back to the
            // letter.
            indexLetter = (char) (int) mArrayList.get(position).get("Letter");
            isLetter = indexLetter != 0;
        }

        // Inflates and caches child views only for a fresh row; reused rows bring their holder in
        // the tag. One layout serves both row kinds by toggling conStub and LetterIndex.
        if (convertView == null) {
            v = layoutInflater.inflate(R.layout.common_connection_item, parent, false);
            final ViewHolder holder = new ViewHolder();

            holder.friendImage = (ImageView) v.findViewById(R.id.common_connection_friend_icn);

            holder.friendName = (TextView) v.findViewById(R.id.common_connection_friend_name);
            holder.btnAccept = (Button) v.findViewById(R.id.btn_accept);
            holder.btnReject = (Button) v.findViewById(R.id.btn_reject);
            holder.btnRemoveFriend = (ImageView) v.findViewById(R.id.btn_remove_friend);

            holder.LetterIndex = (TextView) v.findViewById(R.id.sigle_text);

            holder.conStub = (LinearLayout) v.findViewById(R.id.connection_stub);
            v.setTag(holder);

        }
        else {
            v = convertView;
        }

        final ViewHolder holder = (ViewHolder) v.getTag();

        // Each branch sets both visibilities because a reused view may last have shown the other
        // kind of row.
        if (isLetter) {
            holder.conStub.setVisibility(View.GONE);
            holder.LetterIndex.setVisibility(View.VISIBLE);
            holder.LetterIndex.setTextColor(mActivity.getResources().getColor(R.color.menu_background_color));
            holder.LetterIndex.setTextColor(mActivity.getResources().getColor(R.color.white)); // letter index color
            holder.LetterIndex.setTypeface(Typeface.DEFAULT_BOLD); // 文字加垂

            // The header letter is stored lowercase and shown uppercase.
            final char[] chars = { Character.toUpperCase(indexLetter) };
            final String textShow = new String(chars);
            holder.LetterIndex.setText(textShow);
        }
        else {
            holder.conStub.setVisibility(View.VISIBLE);
            holder.LetterIndex.setVisibility(View.GONE);
            final User user = (User) mArrayList.get(position).get("user");
            if (user != null) {
                EmotionManager.dealContent(holder.friendName, user.getMemoName());
                holder.friendName.setTextColor(mActivity.getResources().getColor(R.color.class_name_color));
                // Pending and active: name grayed, no buttons. Pending but not active: accept
                // (103) and reject (104) shown. Not pending: both hidden. Listeners are replaced
                // on each bind, so a reused view acts on this row's friend.
                if (connection.pending) {
                    if (connection.active) {
                        holder.friendName.setTextColor(mActivity.getResources().getColor(R.color.med_gray));
                        holder.btnAccept.setVisibility(View.GONE);
                        holder.btnReject.setVisibility(View.GONE);
                    }
                    else {
                        holder.btnAccept.setVisibility(View.VISIBLE);
                        holder.btnReject.setVisibility(View.VISIBLE);
                        holder.btnAccept.setOnClickListener(new OnClickConnectionButtonListener(connection.friendId,
                                103));
                        holder.btnReject.setOnClickListener(new OnClickConnectionButtonListener(connection.friendId,
                                104));
                    }
                }
                else {
                    holder.btnAccept.setVisibility(View.GONE);
                    holder.btnReject.setVisibility(View.GONE);
                }

                // The cast requires the list's context to be an Activity.
                ImageLoader.loadUserIcon(holder.friendImage, (Activity) parent.getContext(), user);

                holder.friendImage.setOnLongClickListener(new IconLongClickListener(user.icon, mActivity));
                // Remove (102) is offered only in edit mode, never for the secretary account, and
                // never for a friend whose kidUserId matches the current profile's.
                if (isDisplayBtn && !user.id.equals(AccountDao.secretaryId)
                        && !(mProfile.kidUserId != null && mProfile.kidUserId.equals(user.kidUserId))) {
                    holder.btnRemoveFriend.setVisibility(View.VISIBLE);
                    holder.btnRemoveFriend.setOnClickListener(new OnClickConnectionButtonListener(connection.friendId,
                            102));
                }
                else {
                    holder.btnRemoveFriend.setVisibility(View.GONE);
                }
            }
        }

        return v;
    }

}
