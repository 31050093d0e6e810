/*
 * Shows candidate users to invite, copied from the static suggestItems or searchItems depending on
 * the activity's searchMode, with an add button on each row. Users whose ids are in sharedId get a
 * mark instead of the button; sharedId starts with the current user's qualifying connections plus
 * the current user's own id, and grows when add is tapped. Tapping add finds the row's Holder by
 * walking up the view tree and passes the user id to the activity.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.AccountDao;
import com.torlaren.minhang.jia.dao.ConnectionDao;
import com.torlaren.minhang.jia.entity.Connection;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.activity.InviteActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;

import java.util.ArrayList;
import java.util.List;

public class InviteAdapter extends BaseAdapter {
    /**
     * Static, so shared by every adapter instance; they are copied only in initListItems, so later
     * changes show only after another call.
     */
    public static List<User> suggestItems = new ArrayList<User>();
    public static List<User> searchItems = new ArrayList<User>();
    private InviteActivity activity;
    /**
     * Snapshot of one of the static lists, rebuilt by initListItems.
     */
    public List<User> userItems = new ArrayList<User>();
    /**
     * May hold the same id more than once; only contains is used on it.
     */
    public List<String> sharedId = new ArrayList<String>();

    public InviteAdapter(InviteActivity activity) {
        this.activity = activity;
        initListItems();
        initShareId();
    }

    @Override
    public int getCount() {
        return userItems.size();
    }

    @Override
    public Object getItem(int position) {
        return userItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            view = LayoutInflater.from(HztApp.context).inflate(R.layout.invite_user_list, parent, false);
            holder = new Holder();
            holder.Icon = (ImageView) view.findViewById(R.id.invite_user_icon);
            holder.name = (TextView) view.findViewById(R.id.invite_user_name);
            holder.doudouNo = (TextView) view.findViewById(R.id.invite_user_doudou_number);
            holder.addButton = (Button) view.findViewById(R.id.btn_add_friend);
            holder.shareMark = (ImageView) view.findViewById(R.id.share_image_mark);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        User user = userItems.get(position);
        if (user != null) {
            EmotionManager.dealContent(holder.name, user.getMemoName());
            // Kept on the Holder so the add listener can find which user the row shows.
            holder.userId = user.id;
            holder.doudouNo.setText(user.doudouNo);
            if (sharedId.contains(user.id)) {
                holder.shareMark.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
            } else {
                holder.shareMark.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
                // The listener holds no row data of its own; it reads the Holder at click time, so
                // recycled rows stay correct.
                holder.addButton.setOnClickListener(new OnClickAddUserButtonListener());
            }
            // Assumes the list's context is an Activity.
            ImageLoader.loadUserIcon(holder.Icon, (Activity) parent.getContext(), user);
        }
        return view;
    }

    public class OnClickAddUserButtonListener implements View.OnClickListener {
        /**
         * Fixed value passed to the activity with every add.
         */
        private int type = 101;

        @Override
        public void onClick(View v) {
            Holder vh = getViewHolder(v);
            if (vh != null && vh.userId != null) {
                // The id is recorded before the activity call, but the row switches to the mark
                // only when it is next bound.
                sharedId.add(vh.userId);
                activity.addUser(vh.userId, type);
            }
        }
    }

    /**
     * Climbs from the clicked view through its parents until one carries a tag, which for the add
     * button is its row.
     */
    public Holder getViewHolder(View v) {
        if (v.getTag() == null) {
            return getViewHolder((View) v.getParent());
        }
        return (Holder) v.getTag();
    }

    public static class Holder {
        public String userId;
        public ImageView Icon;
        public TextView name;
        public TextView doudouNo;
        public Button addButton;
        public ImageView shareMark;
    }

    /**
     * Uses searchMode as it is when called; clears first and does not refresh the view.
     */
    public void initListItems() {
        userItems.clear();
        if (activity.searchMode) {
            for (User user : searchItems) {
                userItems.add(user);
            }
        } else {
            for (User user : suggestItems) {
                userItems.add(user);
            }
        }
    }

    public void initShareId() {
        String curUserId = AccountDao.getCurrentUserId();
        String whereCause = "user_id=?";
        // Selects the connections whose user_id column matches the current user.
        String[] values = {String.valueOf(curUserId)};
        List<Connection> connections = ConnectionDao.getAll(Connection.class, false, whereCause, values, null, null, null, null);
        if (connections != null) {
            Connection connection;
            for (int i = 0; i < connections.size(); i++) {
                connection = connections.get(i);
                if (connection == null) {
                    continue;
                }
                // Keeps a connection unless it is pending and not active. Example: pending true
                // and active false is skipped; pending true and active true is kept.
                if (!connection.pending || connection.active)
                    sharedId.add(connection.friendId);
            }
        }
        // The current user is always marked, so no add button is shown for oneself.
        sharedId.add(AccountDao.getCurrentUserId());
    }
}
