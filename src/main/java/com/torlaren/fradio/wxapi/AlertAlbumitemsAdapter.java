/*
 * Backs a dialog list of album items. The constructor copies the given items into the adapter's
 * own ArrayList, so later changes to the caller's list do not alter the rows. Each row shows the
 * item name, a duration, "album/broadcaster", and a marker for selected items. Row views are
 * reused through a ViewHolder stored in the view tag.
 */
package com.torlaren.fradio.wxapi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.fradio.R;
import com.torlaren.fradio.aidl.AlbumItem;
import com.torlaren.fradio.utils.MyDateUtils;

import java.util.ArrayList;
import java.util.List;

class AlertAlbumitemsAdapter extends BaseAdapter {

    private Context context;
    private List<AlbumItem> items;
    private String albumName;

    public AlertAlbumitemsAdapter(Context context, String playAlbumName, List<AlbumItem> itemList, String header, String footer) {
        this.context = context;
        // A null or empty list gives an empty adapter, so getCount returns 0 instead of throwing.
        if (itemList == null || itemList.size() == 0) {
            items = new ArrayList<AlbumItem>();
        } else {

            if (items != null && items.size() > 0) {
                items.clear();
            } else {
                items = new ArrayList<AlbumItem>();
            }
            items.addAll(itemList);
        }
        albumName = playAlbumName;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    /**
     * When true, row 0 is treated as a heading and cannot be clicked.
     */
    private boolean isTitle = false;

    @Override
    public boolean isEnabled(int position) {
        if (position == 0 && isTitle)
            return false;
        else
            return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated only when the list has none to recycle; the child lookups are cached
        // in the tag so reused rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.alert_dialog_albumitem_list_layout, null);

            viewHolder.isSelectIv = (ImageView) convertView.findViewById(R.id.pre_select_div);
            viewHolder.albumItemName = (TextView) convertView.findViewById(R.id.album_item_name);
            viewHolder.albumItemTime = (TextView) convertView.findViewById(R.id.album_item_time);
            viewHolder.albumItemSinger = (TextView) convertView.findViewById(R.id.album_item_singer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AlbumItem albumItem = (AlbumItem) getItem(position);
        viewHolder.albumItemName.setText(albumItem.getName());
        // Takes the length of the first entry of pFiles, so an item with no files throws here; for
        // example, a length of 185000 divided by 1000 gives 185 for getTimeStr.
        viewHolder.albumItemTime.setText(MyDateUtils.getTimeStr((int) albumItem.getpFiles().get(0).getLen() / 1000));
        viewHolder.albumItemSinger.setText(albumName + "/" + albumItem.getBroadcasterName());
        // Both branches set the visibility because a recycled row keeps the state of whichever
        // item it showed before.
        if (albumItem.isSelected())
            viewHolder.isSelectIv.setVisibility(View.VISIBLE);
        else
            viewHolder.isSelectIv.setVisibility(View.GONE);
        return convertView;
    }

    static class ViewHolder {
        ImageView isSelectIv;
        TextView albumItemName;
        TextView albumItemTime;
        TextView albumItemSinger;

    }

}
