/*
 * Lists video and image posts; each row shows the author, cover, up and comment counts, and a
 * relative update time. setItems replaces the adapter's own list. getView rebinds a recycled row
 * by building fresh listeners for play, up, comment and author taps, each given this adapter and
 * the row's entity. The up-vote callbacks in this package write back into the VideoUpClickListener
 * built here, its entity and the row's up views.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.RoundedCornersImage;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.database.entity.EBookVideoEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {

	private static final String TAG = VideoListAdapter.class.getSimpleName();
	/**
	 * Owned by the adapter: it starts empty and setItems copies into it, so no caller's list is
	 * kept.
	 */
	public List items;
	private LayoutInflater inflater;
	/**
	 * Package-visible so that click listeners and callbacks can start activities and show toasts
	 * from it.
	 */
	Activity activity;

	public VideoListAdapter(Activity activity, List dataList) {
		this.activity = activity;
		items = new ArrayList();
		inflater = LayoutInflater.from(this.activity);
	}

	/**
	 * _items must be non-null; the list is cleared first so its contents are replaced rather than
	 * appended to.
	 */
	public void setItems(List _items) {
		if (items != null && items.size() > 0) {
			items.clear();
		}
		items.addAll(_items);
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
		// Returns the position itself, so ids stay stable only while the list order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		VideoViewHolder holder;
		if (view == null) {
			holder = new VideoViewHolder(this);
			view = inflater.inflate(R.layout.vodieo_list_item, null);
			holder.userNameView = (TextView) view
					.findViewById(R.id.ebook_room_show_name);
			holder.avatarView = (RoundedCornersImage) view
					.findViewById(R.id.ebook_room_show_figure);
			holder.coverView = (ImageView) view
					.findViewById(R.id.ebook_room_show_videoorimage);
			holder.typeIcon = (ImageView) view
					.findViewById(R.id.iv_ebook_room_entity_type_icon);

			holder.upIcon = (ImageView) view.findViewById(R.id.ebook_room_fm_up);
			holder.upCountView = (TextView) view
					.findViewById(R.id.ebook_room_fm_up_text);

			holder.shareIcon = (ImageView) view
					.findViewById(R.id.ebook_room_fm_shared);
			holder.commentCountView = (TextView) view
					.findViewById(R.id.ebook_room_fm_shared_text);
			holder.timeView = (TextView) view.findViewById(R.id.ebook_room_time);
			holder.upLayout = (LinearLayout) view
					.findViewById(R.id.ebook_room_fm_up_bg);
			holder.commentLayout = (LinearLayout) view
					.findViewById(R.id.ebook_room_fm_shared_bg);
			holder.playLayout = (RelativeLayout) view
					.findViewById(R.id.ebook_room_show_videoorimage_rl);
			holder.userLayout = (RelativeLayout) view
					.findViewById(R.id.ebook_room_show_figure_rl);

			view.setTag(holder);
		} else {
			holder = (VideoViewHolder) view.getTag();
		}

		EBookVideoEntity item = (EBookVideoEntity) items.get(position);
		holder.userNameView.setText(item.userName);
		holder.upCountView.setText(String.valueOf(item.upCount));
		holder.commentCountView.setText(String.valueOf(item.commentCount));
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(item.updateAt);
		holder.timeView.setText(TimeFormatter.formatRelative(calendar));

		// Only type 2 shows the type icon; every other type hides it, which matters for recycled
		// rows.
		if (item.type == 2) {
			holder.typeIcon.setVisibility(View.VISIBLE);
		} else {
			holder.typeIcon.setVisibility(View.GONE);

		}

		ImageLoader.display(DownloadedImageCache.getImageDirName(), item.url
				+ "", ImageSize.MEDIUM, holder.coverView, activity,
				R.drawable.m3);
		ImageLoader.display(DownloadedImageCache.getImageDirName(),
				item.userIcon, ImageSize.MEDIUM, holder.avatarView, activity,
				getGenderIcon(item.userGender));

		// The up and play layouts are tagged with the item so click handlers can tell which entity
		// a view belongs to; PlayEntityClickListener checks this tag.
		holder.upLayout.setTag(item);
		if (item != null && item.isUpped) {
			holder.upIcon
					.setBackgroundResource(R.drawable.fmrecord_up_light_button);
		} else {
			holder.upIcon
					.setBackgroundResource(R.drawable.fmrecord_up_no_light_button);
		}
		holder.playLayout.setTag(item);

		// New listeners are created on every bind, so a recycled row never keeps acting on its
		// previous item.
		holder.playLayout.setOnClickListener(new PlayEntityClickListener(this, item, activity));
		holder.upLayout.setOnClickListener(new VideoUpClickListener(this,
				holder.upIcon, holder.upCountView, item.isUpped, item));
		holder.commentLayout.setOnClickListener(new VideoCommentClickListener(this,
				item));
		holder.userLayout.setOnClickListener(new PlayUserMvClickListener(this, item));
		return view;
	}

	/**
	 * Maps 1 to the male default avatar and 2 to the female one; any other value, for example 0,
	 * gets the generic default.
	 */
	public static int getGenderIcon(int gender) {
		int genderIconId = R.drawable.icon_middle_gender_avatar_default;
		switch (gender) {
		case 1:
			genderIconId = R.drawable.icon_middle_male_avatar_default;
			break;
		case 2:
			genderIconId = R.drawable.icon_middle_female_avatar_default;
			break;
		}
		return genderIconId;
	}

}
