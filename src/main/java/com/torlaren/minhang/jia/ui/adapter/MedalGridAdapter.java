/*
 * Backs a three-column medal grid that either lets the user pick medals or reports taps to the
 * owning MedalGridActivity. In select mode, tapping a cell adds or removes its medal id in
 * checkedIds and redraws the grid, so each cell's checker mark follows that list. Otherwise taps
 * go to the activity's onItemClicked. The constructor fixes the mode, whether one or many medals
 * may be chosen, and whether icons load through the user-icon or the medal-icon path. Cells in the
 * first and last rows also show header and footer views.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.entity.Medal;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.activity.MedalGridActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MedalGridAdapter extends BaseAdapter {

    /**
     * getView divides a position by this to find its row; with 3, positions 0 to 2 form row 0 and
     * positions 3 to 5 form row 1.
     */
    private static final int COLUMN_COUNT = 3;

    private List<Medal> items = new ArrayList<Medal>();

    /**
     * Ids of the selected medals. Each add path checks contains first, so an id appears at most
     * once. getSelectMedalIds hands out this same list object.
     */
    private List<String> checkedIds = new LinkedList<String>();

    /**
     * True shows a checker mark and a plain name label; false shows the count before the name and
     * forwards taps to the activity. The constructor overwrites this with its isIssuing argument.
     */
    private boolean isSelectMode = true;

    private boolean isUser;

    private boolean isMultiple = true;

    private MedalGridActivity mActivity;

    public MedalGridAdapter(MedalGridActivity activity, boolean isMultiple, boolean isIssuing) {
        mActivity = activity;
        isSelectMode = isIssuing;
        isUser = activity.isUsers();
        this.isMultiple = isMultiple;
    }

    /**
     * Copies the given elements into the adapter's own list without calling notifyDataSetChanged,
     * so the caller refreshes the grid; selections in checkedIds are kept across calls.
     */
    public void setItems(List<Medal> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Medal getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the live selection list, not a copy, so the caller sees later taps, and any change
     * it makes alters which checkers are drawn.
     */
    public List<String> getSelectMedalIds() {
        return checkedIds;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Holder holder = new Holder();
        if (view == null) {
            view = LayoutInflater.from(HztApp.context).inflate(R.layout.medal_item, null);
            holder.header = view.findViewById(R.id.medal_item_header);
            holder.footer = view.findViewById(R.id.medal_item_footer);
            holder.icon = (ImageView) view.findViewById(R.id.medal_icon);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.medal_item_rating_bar);
            holder.desc = (TextView) view.findViewById(R.id.medal_desc);
            holder.checker = (ImageView) view.findViewById(R.id.medal_checker);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        Medal medal = items.get(position);
        // Only row 0, positions 0 to 2, shows the header view.
        if ((position / COLUMN_COUNT) == 0) {
            holder.header.setVisibility(View.VISIBLE);
        } else {
            holder.header.setVisibility(View.GONE);
        }
        // The last row is (getCount() - 1) / 3. With 7 medals that is row 2, so only position 6
        // shows the footer; with 6 medals, positions 3 to 5 show it.
        if ((position / COLUMN_COUNT) == (this.getCount() - 1) / COLUMN_COUNT) {
            holder.footer.setVisibility(View.VISIBLE);
        } else {
            holder.footer.setVisibility(View.GONE);
        }

        if (isUser) {
            ImageLoader.loadUserIcon(holder.icon, mActivity, medal.icon, 0);
        } else {
            ImageLoader.loadMedalIcon(holder.icon, mActivity, medal, !isSelectMode);
        }
        holder.ratingBar.setRating(medal.average);
        if (isSelectMode) {
            holder.desc.setText(medal.name);
            // The checker is visible only for medals whose id is in checkedIds, and it is
            // rechecked on every bind.
            if (checkedIds.contains(medal.id)) {
                holder.checker.setVisibility(View.VISIBLE);
            } else {
                holder.checker.setVisibility(View.GONE);
            }
        } else {
            // Outside select mode the label is the count, a space, then the name; count 3 and name
            // Reading give "3 Reading".
            holder.desc.setText(medal.count + " " + medal.name);
        }
        // Each bind creates a new listener that captures this cell's medal id, so a recycled view
        // does not keep the id of the medal it showed before.
        view.setOnClickListener(new ItemOnClickListener(medal.id));
        return view;
    }

    private class Holder {

        View header;

        View footer;

        ImageView icon;

        ImageView checker;

        RatingBar ratingBar;

        TextView desc;
    }

    private class ItemOnClickListener implements View.OnClickListener {

        private String medalId;

        public ItemOnClickListener(String medalId) {
            this.medalId = medalId;
        }

        @Override
        public void onClick(View v) {
            // In select mode with isMultiple false, a tap toggles that medal as the only selection.
            if (isSelectMode) {
                if (isMultiple) {
                    if (checkedIds.contains(medalId)) {
                        checkedIds.remove(medalId);
                    } else {
                        checkedIds.add(medalId);
                    }
                } else {
                    // Read before clear(), because after clearing, contains would always be false
                    // and a second tap could not deselect the medal.
                    boolean wasChecked = checkedIds.contains(medalId);
                    checkedIds.clear();
                    if (!wasChecked) {
                        checkedIds.add(medalId);
                    }
                }
                // Redraws every cell so the checker marks match the updated list.
                MedalGridAdapter.this.notifyDataSetChanged();
            } else {
                mActivity.onItemClicked(medalId);
            }
        }
    }
}
