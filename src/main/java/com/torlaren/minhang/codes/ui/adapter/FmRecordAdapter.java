/*
 * Shows FM records in a ListView. replaceRecords copies the given records into the adapter's own
 * list. getView reuses rows through FMRecordViewHolder, binds the user name, up count, comment
 * count, images and icon visibility, then attaches three listeners: UpClickListener on the left
 * layout to toggle the up state, OpenCommentClickListener on the right layout, and
 * FMRecordClickListener on the cover image. The up listener and its callbacks edit the bound
 * FMRecordEntry and the row views directly.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.RoundedCornersImage;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.database.entity.FMRecordEntry;

import java.util.ArrayList;
import java.util.List;

public class FmRecordAdapter extends BaseAdapter{
    private static final String TAG = FmRecordAdapter.class.getSimpleName();

    private int pageSize = 10;
    Activity activity;
    private LayoutInflater inflater;
    public static int sharedCount;
    /**
     * Created empty by the constructor; only replaceRecords fills it.
     */
    public List<FMRecordEntry> records;

    public FmRecordAdapter(Activity activity, List<FMRecordEntry> records) {
        this.activity = activity;

        this.records = new ArrayList<FMRecordEntry>();

        this.inflater = LayoutInflater.from(this.activity);
    }


    /**
     * Maps gender 0, 1 and 2 to three placeholder drawables. Any other value, such as 5, falls
     * back to the drawable used for 0.
     */
    public static int getGenderIcon(int gender) {
        int id = R.drawable.drawable_7f020b24;
        switch(gender) {
            case 0:
                id = R.drawable.drawable_7f020b24;
                break;
            case 1:
                id = R.drawable.drawable_7f020b25;
                break;
            case 2:
                id = R.drawable.drawable_7f020b26;
                break;
        }
        return id;
    }



    /**
     * Replaces the content without notifying the view, so callers call notifyDataSetChanged
     * afterwards for the rows to update. A null argument makes addAll throw NullPointerException.
     */
    public void replaceRecords(List<FMRecordEntry> records) {
        if (this.records != null && this.records.size() > 0) {
            this.records.clear();
        }
        this.records.addAll(records);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FMRecordViewHolder holder;

        if (convertView == null) {
            holder = new FMRecordViewHolder(this);
            convertView = inflater.inflate(R.layout.fmrecord_list_item, null);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.id_7f0d043f);
            holder.avatarView = (RoundedCornersImage) convertView
                    .findViewById(com.torlaren.minhang.R.id.commodity_preview);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.id_7f0d043b);
            holder.deleteIconView = ( ImageView ) convertView
                    .findViewById(R.id.id_7f0d043c);
            holder.playIconView = ( ImageView ) convertView
                    .findViewById(R.id.id_7f0d0445);
            holder.subtitleView = ( TextView ) convertView
                    .findViewById(R.id.id_7f0d0446);
            holder.statusIconView = ( ImageView ) convertView
                    .findViewById(R.id.id_7f0d0449);
            holder.timeView = ( TextView ) convertView
                    .findViewById(R.id.id_7f0d044a);
            holder.moreIconView = ( ImageView ) convertView
                    .findViewById(com.torlaren.minhang.R.id.play_more);
            holder.shareIconView = ( ImageView ) convertView
                    .findViewById(com.torlaren.minhang.R.id.play_share);
            holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.id_7f0d0444);
            holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.id_7f0d0448);
            convertView.setTag(holder);
        } else {
            holder = (FMRecordViewHolder) convertView.getTag();
        }

        FMRecordEntry record = records.get(position);
        holder.titleView.setText(record.userName);
        holder.subtitleView.setText(String.valueOf(record.upCount));
        holder.timeView.setText(String.valueOf(record.commentCount));
        // The badge shows only above 20 ups, so 21 shows it and 20 hides it. UpSuccessCallback and
        // UnupSuccessCallback apply the same threshold after a toggle.
        if (record.upCount > 20) {
            holder.deleteIconView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIconView.setVisibility(View.GONE);
        }

        // Both text fields present shows both icons, only mandarin shows the more icon, only
        // shanghainese shows the share icon, and neither hides both. Every branch sets both icons,
        // so recycled rows keep nothing from before.
        if (null != record && !TextUtils.isEmpty(record.mandarin) && !TextUtils.isEmpty(record.shanghainese)) {
            holder.moreIconView.setVisibility(View.VISIBLE);
            holder.shareIconView.setVisibility(View.VISIBLE);
        } else if (null != record && !TextUtils.isEmpty(record.mandarin) && TextUtils.isEmpty(record.shanghainese)) {
            holder.moreIconView.setVisibility(View.VISIBLE);
            holder.shareIconView.setVisibility(View.GONE);
        } else if (null != record && TextUtils.isEmpty(record.mandarin) && !TextUtils.isEmpty(record.shanghainese)) {
            holder.moreIconView.setVisibility(View.GONE);
            holder.shareIconView.setVisibility(View.VISIBLE);
        } else  {
            holder.moreIconView.setVisibility(View.GONE);
            holder.shareIconView.setVisibility(View.GONE);
        }

        // The cover falls back to drawable_7f0203f8, and the avatar falls back to the gender
        // placeholder.
        ImageLoader.display(DownloadedImageCache.getImageDirName(), records.get(position).cover, ImageSize.MEDIUM, holder.iconView,
                activity, R.drawable.drawable_7f0203f8);
        // userGender is a string parsed to an int, so a non-numeric value makes parseInt throw
        // NumberFormatException.
        ImageLoader.display(DownloadedImageCache.getImageDirName(), record.userIcon, ImageSize.MEDIUM, holder.avatarView,
                activity, getGenderIcon(Integer.parseInt(record.userGender)));

        // UpClickListener compares against the record stored in this tag, so a click acts only
        // while the row still shows that entry.
        holder.leftLayout.setTag(record);
        if (record != null && record.isUpped) {
            holder.playIconView.setBackgroundResource(R.drawable.drawable_7f020a37);
        } else {
            holder.playIconView.setBackgroundResource(R.drawable.drawable_7f020a38);
        }

        // Listeners are rebuilt on each bind, so a recycled row acts on the record it now shows.
        // The up listener starts from that record's current isUpped.
        holder.leftLayout.setOnClickListener(new UpClickListener(this, holder.playIconView, holder.subtitleView, record.isUpped, record, holder.deleteIconView));

        holder.rightLayout.setOnClickListener(new OpenCommentClickListener(this, record));

        holder.iconView.setOnClickListener(new FMRecordClickListener(this, record, activity));

        return convertView;
    }
}
