/*
 * Feeds the menu grid with MenuGridItem entries, each drawn as an icon, a label and an unread
 * badge. The boolean constructor fills four group items with their sub items and builds a fixed
 * top-level list of nine entries around them. The array constructor shows whatever items it is
 * given. A group item can be drawn as a collage of up to four sub-item icons in place of its own
 * icon, but only while showMultiIcon is true. isSubItemAdapter picks the label colour when a cell
 * is inflated.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.ui.grid_item.MenuGridItem;
import com.torlaren.minhang.jia.ui.grid_item.MenuGridItem.MenuItemType;

public class MenuItemAdapter extends BaseAdapter {

    /**
     * Group entries. updateSubItems fills them from the sub-item fields below, and the top-level
     * array holds these same objects.
     */
    private final MenuGridItem mMultiItemMe = new MenuGridItem(MenuItemType.ME_MULTI, R.drawable.menu_me,
            R.string.menu_me);

    private final MenuGridItem mMultiItemInform = new MenuGridItem(MenuItemType.INFORM_MULTI,
            R.drawable.menu_item_infomation, R.string.menu_information);

    private final MenuGridItem mMultiItemCommunication = new MenuGridItem(MenuItemType.COMMU_MULTI,
            R.drawable.menu_commu, R.string.menu_p2p);

    private final MenuGridItem mMultiItemMore = new MenuGridItem(MenuItemType.MORE_MULTI, R.drawable.menu_more,
            R.string.menu_more);

    /**
     * Sub-item entries; updateSubItems adds each one to exactly one group.
     */
    private final MenuGridItem mMeSubItemMine = new MenuGridItem(MenuItemType.ME_SUB_MY_RECORD,
            R.drawable.menu_item_record, R.string.menu_record);

    private final MenuGridItem mMeSubItemFavorite = new MenuGridItem(MenuItemType.ME_SUB_FAVORITE,
            R.drawable.menu_item_favorite, R.string.menu_favorite);

    private final MenuGridItem mMyCreditsItem = new MenuGridItem(MenuItemType.ME_SUB_MY_SCORE,
            R.drawable.menu_item_my_credits, R.string.menu_my_scoreboard);

    private final MenuGridItem mKidCreditsItem = new MenuGridItem(MenuItemType.ME_SUB_KID_SCORE,
            R.drawable.credits_of_parent, R.string.menu_kid_scoreboard);

    private final MenuGridItem mMeSubItemNotify = new MenuGridItem(MenuItemType.INFORM_SUB_NOTIFY,
            R.drawable.menu_item_notify, R.string.menu_notify);

    private final MenuGridItem mMeSubItemHomework = new MenuGridItem(MenuItemType.INFORM_SUB_HOMEWORK,
            R.drawable.menu_item_homework, R.string.menu_homework);

    private final MenuGridItem mMeSubItemFood = new MenuGridItem(MenuItemType.INFORM_SUB_FOOD,
            R.drawable.menu_item_catering, R.string.menu_catering);

    private final MenuGridItem mMeSubItemSchedule = new MenuGridItem(MenuItemType.INFORM_SUB_SCHEDULE,
            R.drawable.menu_item_schedule, R.string.menu_schedule);

    private final MenuGridItem mMeSubItemTrends = new MenuGridItem(MenuItemType.INFORM_SUB_TRENDS,
            R.drawable.menu_item_news, R.string.menu_news);

    private final MenuGridItem mMeSubItemChildRearing = new MenuGridItem(MenuItemType.INFORM_SUB_CHILD_REARING,
            R.drawable.menu_item_child_rearing, R.string.menu_child_rearing);

    private final MenuGridItem mCommunicationSubItemChat = new MenuGridItem(MenuItemType.COMMU_SUB_CHAT,
            R.drawable.menu_item_chat, R.string.menu_p2p_chats);

    private final MenuGridItem mCommunicationSubItemForum = new MenuGridItem(MenuItemType.COMMU_SUB_FORUM,
            R.drawable.menu_item_forum, R.string.menu_p2p_forum);

    private final MenuGridItem mMoreSubItemRead = new MenuGridItem(MenuItemType.MORE_SUB_READ, R.drawable.menu_read,
            R.string.menu_read);

    private final MenuGridItem mMoreSubItemGame = new MenuGridItem(MenuItemType.MORE_SUB_GAME, R.drawable.menu_game,
            R.string.menu_game);

    private final MenuGridItem mMoreSubItemEvaluation = new MenuGridItem(MenuItemType.MORE_SUB_EVALUATION,
            R.drawable.menu_evaluation, R.string.menu_evaluation);

    /**
     * getView draws a group as a collage only when this is true and the group has more than one
     * sub item; while it is false, every entry shows its own icon.
     */
    private boolean showMultiIcon = false;

    /**
     * True draws labels in white, false in the menu_gridviewitem_item_desc colour. Only the
     * boolean constructor sets it, so the array constructor leaves it false.
     */
    private boolean isSubItemAdapter;

    /**
     * The items used in the menu gridview.
     */
    private MenuGridItem[] mItems;

    public MenuItemAdapter(boolean isSubList) {
        this.isSubItemAdapter = isSubList;

        // Runs before the array is built. The array holds the same group objects, so the sub items
        // added here are what the grid later reads.
        updateSubItems();

        // Nine top-level entries in display order, with the four groups among them.
        mItems = new MenuGridItem[]{

        new MenuGridItem(MenuItemType.HOME, R.drawable.menu_item_home, R.string.menu_home),
                new MenuGridItem(MenuItemType.DAILY_CHECK_MULTI, R.drawable.menu_item_daily_check,
                        R.string.menu_daily_check_multi),
                new MenuGridItem(MenuItemType.MY_CHILD, R.drawable.menu_item_baby, R.string.menu_my_baby),
                new MenuGridItem(MenuItemType.MEDAL, R.drawable.menu_item_medal, R.string.menu_medal),
                mMultiItemMe, mMultiItemInform, mMultiItemCommunication,
                new MenuGridItem(MenuItemType.SECRETARY, R.drawable.menu_item_secretary, R.string.menu_secretary),
                mMultiItemMore

        };
    }

    /**
     * Uses the caller's array as given; updateSubItems is not run, and isSubItemAdapter stays
     * false.
     */
    public MenuItemAdapter(MenuGridItem[] menuItem) {
        setItems(menuItem);
    }

    private void updateSubItems() {
        ProfileDao.getCurrent();

        // Each group is emptied before it is refilled, so repeated calls do not add duplicates.
        // The groups end with 4, 6, 2 and 3 sub items.
        mMultiItemMe.removeAllItems();
        mMultiItemMe.addSubItem(mMeSubItemMine); // 我的
        mMultiItemMe.addSubItem(mMeSubItemFavorite); // 收藏
        mMultiItemMe.addSubItem(mMyCreditsItem);
        mMultiItemMe.addSubItem(mKidCreditsItem);

        mMultiItemInform.removeAllItems();
        mMultiItemInform.addSubItem(mMeSubItemNotify); // 消息
        mMultiItemInform.addSubItem(mMeSubItemHomework);// 作业
        mMultiItemInform.addSubItem(mMeSubItemFood); // 食谱
        mMultiItemInform.addSubItem(mMeSubItemSchedule); // 课表
        mMultiItemInform.addSubItem(mMeSubItemTrends); // 动态
        mMultiItemInform.addSubItem(mMeSubItemChildRearing); // 育儿经验

        mMultiItemCommunication.removeAllItems();
        mMultiItemCommunication.addSubItem(mCommunicationSubItemChat);
        mMultiItemCommunication.addSubItem(mCommunicationSubItemForum);
        mMultiItemMore.removeAllItems();
        mMultiItemMore.addSubItem(mMoreSubItemRead);
        mMultiItemMore.addSubItem(mMoreSubItemGame);
        mMultiItemMore.addSubItem(mMoreSubItemEvaluation);
    }

    /**
     * Keeps the array by reference and does not notify the grid; a null array makes getCount
     * return 0.
     */
    public void setItems(MenuGridItem[] menuItems) {
        mItems = menuItems;

    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.length;
    }

    @Override
    public MenuGridItem getItem(int position) {
        // Out-of-range positions return null, and getView then leaves the cell unbound.
        return position < 0 || position >= getCount() ? null : mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills a collage's four mini icons from the first sub items. It returns at once for a null
     * item or for one with no sub items.
     */
    private void buildIconForMultiItems(View multiIcon, MenuGridItem item) {
        if (item == null || item.getSubItemCount() == 0) {
            return;
        }

        ImageView[] mini_icons = new ImageView[] {(ImageView) multiIcon.findViewById(R.id.iv_item),
                (ImageView) multiIcon.findViewById(R.id.iv_item_1), (ImageView) multiIcon.findViewById(R.id.iv_item_2),
                (ImageView) multiIcon.findViewById(R.id.iv_item_3)};

        // All four are hidden first because a recycled collage may still show icons from a group
        // with more sub items.
        for (ImageView mini_icon : mini_icons) {
            mini_icon.setVisibility(View.INVISIBLE);
        }

        // Capped at four slots. Six inform sub items fill all four; two communication sub items
        // fill slots 0 and 1 and leave 2 and 3 invisible, which keeps their space.
        int max = item.getSubItemCount() < 4 ? item.getSubItemCount() : 4;
        for (int index = 0; index < max; index++) {
            mini_icons[index].setVisibility(View.VISIBLE);
            mini_icons[index].setImageResource(item.getSubItemAt(index).getIconId());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rstView = convertView;
        Holder holder = null;

        if (rstView == null) {
            // Inflating against parent with attachToRoot false gives the cell the grid's layout
            // params without adding it to the grid yet.
            rstView = LayoutInflater.from(HztApp.context).inflate(R.layout.menu_gridview_item, parent, false);
            holder = new Holder();

            holder.iv_menuItem = (ImageView) rstView.findViewById(R.id.iv_menu_icon);
            holder.multi_menuItem = rstView.findViewById(R.id.rl_menu_multi);

            // The label colour is set only at inflation; recycled cells keep it, and
            // isSubItemAdapter is fixed for the adapter's life.
            if (isSubItemAdapter) {
                holder.tv_menuDesc = (TextView) rstView.findViewById(R.id.tv_menu_desc);
                holder.tv_menuDesc.setTextColor(Color.WHITE);
            }
            else {
                holder.tv_menuDesc = (TextView) rstView.findViewById(R.id.tv_menu_desc);
                holder.tv_menuDesc.setTextColor(HztApp.context.getResources().getColor(
                        R.color.menu_gridviewitem_item_desc));
            }
            holder.tv_unRead = (TextView) rstView.findViewById(R.id.tv_menu_unread);
            rstView.setTag(holder);
        }
        else {
            holder = (Holder) rstView.getTag();
        }

        // judge multi item
        MenuGridItem item = getItem(position);
        if (item != null) {

            if (item.getSubItemCount() > 1 && showMultiIcon)
            {
                holder.multi_menuItem.setVisibility(View.VISIBLE);
                holder.iv_menuItem.setVisibility(View.GONE);
                buildIconForMultiItems(holder.multi_menuItem, item);
            }
            else {
                holder.multi_menuItem.setVisibility(View.GONE);
                holder.iv_menuItem.setVisibility(View.VISIBLE);
                holder.iv_menuItem.setImageResource(item.getIconId());
            }

            holder.tv_menuDesc.setText(item.getLabelId());

            int unread = item.getUnread();
            // Counts above 99 show as "99+" (150 gives "99+", 7 gives "7"); zero or less hides the
            // badge.
            if (unread > 0) {
                holder.tv_unRead.setVisibility(View.VISIBLE);
                holder.tv_unRead.setText(unread > 99 ? "99+" : ("" + unread));
            }
            else {
                holder.tv_unRead.setVisibility(View.GONE);
            }
        }
        return rstView;
    }

    private class Holder {

        ImageView iv_menuItem;

        View multi_menuItem;

        TextView tv_menuDesc;

        TextView tv_unRead;
    }
}
