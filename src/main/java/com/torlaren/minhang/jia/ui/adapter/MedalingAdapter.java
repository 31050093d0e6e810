/*
 * Lists the award records for one user and one medal, loading them from MedalingDao and adding
 * older pages onto the end. reload replaces the list with the first fetch. loadMore passes the
 * last shown record's createAt to the DAO's three-argument query and appends the result; when
 * nothing is shown yet, it falls back to reload. Each row shows the star rating, sender and desc
 * lines built from string formats and passed through EmotionManager, and a 24-hour time.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.MedalingDao;
import com.torlaren.minhang.jia.entity.Medaling;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;
import com.torlaren.minhang.jia.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MedalingAdapter extends BaseAdapter {

    /**
     * Read once when the class loads, so HztApp.context must be set before this adapter is first
     * touched; getView fills this format with the sender name and CLASS_FORMAT with desc.
     */
    private static final String TEACHER_FORMAT = HztApp.context.getString(R.string.medaling_item_teacher_format);

    private static final String CLASS_FORMAT = HztApp.context.getString(R.string.medaling_item_class_format);

    private List<Medaling> items = new ArrayList<Medaling>();

    private String medalId;

    private String userId;

    public MedalingAdapter(String userId, String medalId) {
        this.medalId = medalId;
        this.userId = userId;
    }

    /**
     * A null or empty list leaves the current items untouched, so a fetch that returns nothing
     * does not clear what is shown.
     */
    public void setItems(List<Medaling> newItems) {
        if (newItems != null && newItems.size() > 0) {
            this.items.clear();
            this.items.addAll(newItems);
        }
    }

    public void appendItems(List<Medaling> newItems) {
        if (newItems != null && newItems.size() > 0) {
            this.items.addAll(this.items.size(), newItems);
        }
    }

    /**
     * Returns the size after setItems. Because empty results are ignored, this is the old count
     * when the DAO returns nothing.
     */
    public int reload() {
        setItems(MedalingDao.getMedalingsByUserIdAndMedalId(userId, medalId));
        return this.items.size();
    }

    public int loadMore() {
        if (this.items.size() > 0) {
            // The last item's createAt, in milliseconds, is passed to the DAO as the bound for the
            // next page.
            long until = this.items.get(this.items.size() - 1).createAt.getTimeInMillis();
            List<Medaling> temp = MedalingDao.getMedalingsByUserIdAndMedalId(userId, medalId, until);
            this.items.addAll(this.items.size(), temp);
            // Returns only the number of rows fetched this time, not the new total.
            return temp.size();
        }
        // With an empty list there is no last createAt to page from, so a full reload is done
        // instead.
        return reload();
    }

    public long getNewestCreateAt() {
        // Returns index 0's createAt in milliseconds, or -1 when the list is empty;
        // getLastDisplayedCreateAt does the same for the last index.
        return this.items.size() != 0 ? items.get(0).createAt.getTimeInMillis() : -1;
    }

    public long getLastDisplayedCreateAt() {
        return this.items.size() != 0 ? items.get(this.items.size() - 1).createAt.getTimeInMillis() : -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Medaling getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(HztApp.context).inflate(R.layout.medaling_list_item, null);
            holder = new Holder();
            holder.teacher = (TextView) view.findViewById(R.id.item_teacher);
            holder.className = (TextView) view.findViewById(R.id.item_class);
            holder.time = (TextView) view.findViewById(R.id.item_time);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.item_rating_bar);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        Medaling medaling = getItem(position);
        holder.ratingBar.setRating(medaling.star);
        // The sender and class lines go through EmotionManager.dealContent rather than setText,
        // while the time uses plain setText.
        EmotionManager.dealContent(holder.teacher, String.format(TEACHER_FORMAT, medaling.senderName));
        EmotionManager.dealContent(holder.className, String.format(CLASS_FORMAT, medaling.desc));
        holder.time.setText(DateUtil.timeTo24Hours(medaling.createAt));
        return view;
    }

    private class Holder {

        RatingBar ratingBar;

        TextView teacher;

        TextView className;

        TextView time;
    }
}
