/*
 * Shows a user's album photos as a grid of thumbnails and marks the photo whose URL matches the
 * user's current avatar or cover, depending on the type given at construction. Callers fill the
 * public photo list through addPhotos, which drops stale copies of incoming URLs when prepending.
 * getView looks up the user on each bind, so the marker follows later profile changes. The array
 * getters and deleteItems walk the same list, so their results line up index by index with the
 * grid positions.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.ProfileDao;
import com.torlaren.minhang.jia.dao.UserDao;
import com.torlaren.minhang.jia.entity.Photo;
import com.torlaren.minhang.jia.entity.User;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 相册Adapter
 * 
 */
public class PhotoGridAdapter extends BaseAdapter {
	/**
	 * Backing list shared by getView, the array getters and deleteItems; order here is the
	 * on-screen order.
	 */
	public List<Photo> photo = new ArrayList<Photo>();
	/**
	 * Selects which user field the marker compares against: 0 compares the avatar, 1 compares the
	 * cover, and any other value hides the marker.
	 */
	private int type;
	/**
	 * When null or equal to the current profile's id, the current profile is used instead of a
	 * lookup.
	 */
	private String userId;

	public PhotoGridAdapter(int type, String userId) {
		this.type = type;
		this.userId = userId;
	}

	/**
	 * Removes from the existing list every entry whose trimmed URL also appears in the incoming
	 * list, so the incoming copy is the one that survives the insert.
	 */
	private void removeDuplicatePhotos(List<Photo> photo) {
		if (photo == null || photo.size() == 0) {
			return;
		}
		// The loop bound re-reads the size each pass because entries are removed while iterating.
		for (int index = 0; index < this.photo.size(); index++) {
			Photo p1 = this.photo.get(index);
			for (int i = 0; i < photo.size(); i++) {
				Photo p2 = photo.get(i);
				if (p2.url.trim().equals(p1.url.trim())) {
					this.photo.remove(index);
					// Stepping back keeps the next entry, which has shifted into this slot, from
					// being skipped; for example, with existing [A, B, C] and incoming [B],
					// removing B at index 1 puts C at index 1, which is then checked.
					index--;
					break;
				}
			}
		}
	}

	/**
	 * 向Adapter中添加相片
	 * 
	 * @param photo
	 *            要添加的相片数据
	 * @param postion
	 *            插入的位置
	 */
	public void addPhotos(List<Photo> photo, int postion) {
		// Deduplication runs only for inserts at the head; for example, existing [A, B] with
		// incoming [B] at position 0 becomes [B, A].
		if (postion == 0) {
			removeDuplicatePhotos(photo);
		}
		// The position must lie between 0 and the current size, or addAll throws.
		this.photo.addAll(postion, photo);
	}

	@Override
	public int getCount() {
		return photo.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < 0 || position >= photo.size()) {
			return null;
		} else {
			return photo.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(HztApp.context).inflate(R.layout.photo_item,
					parent, false);
			holder = new Holder();
			holder.picView = (ImageView) convertView.findViewById(R.id.picture);
			holder.curIconMarker = (ImageView) convertView.findViewById(R.id.cur_icon_marker);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		User user = null;
		// Another user's data comes from the local user store, which may return null; the null
		// checks below then hide the marker.
		if (userId != null && !userId.equals(ProfileDao.getCurrent().id)) {
			user = UserDao.getUserByID(userId);
		} else {
			user = ProfileDao.getCurrent();
		}

		String curUrl = photo.get(position).url;
		// 检查该url是不是当前的头像图片
		if (type == 0) {
			if (user != null && user.icon != null && user.icon.equals(curUrl)) {
				holder.curIconMarker.setVisibility(View.VISIBLE);
			} else {
				holder.curIconMarker.setVisibility(View.GONE);
			}
			// 检查该url是不是当前的背景墙图片
		} else if (type == 1) {
			if (user != null && user.cover != null && user.cover.equals(curUrl)) {
				holder.curIconMarker.setVisibility(View.VISIBLE);
			} else {
				holder.curIconMarker.setVisibility(View.GONE);
			}
		} else {
			holder.curIconMarker.setVisibility(View.GONE);
		}

		// The parent's context is cast to Activity, so the grid must be hosted directly in an
		// Activity context.
		ImageLoader.load(DownloadedImageManager.getInstance(), curUrl,
				ImageProtocol.Shrink.THUMBNAIL, holder.picView, (Activity) parent.getContext(),
				R.drawable.photo_default);
		return convertView;
	}

	// 获得图片URL数组
	public ArrayList<String> getUrlArray() {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < photo.size(); i++) {
			urls.add(photo.get(i).url);
		}
		return urls;
	}

	// 获得图片ID数组
	public ArrayList<String> getIdsArray() {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < photo.size(); i++) {
			urls.add(photo.get(i).id);
		}
		return urls;
	}

	// 获得创建时间数组
	public ArrayList<String> getCreateAtArray() {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < photo.size(); i++) {
			Calendar cal = photo.get(i).createAt;
			// Calendar months are zero-based, hence the +1; fields are not zero-padded, so month 0
			// and minute 7 give "1" and "7".
			String strTime = String.valueOf(cal.get(Calendar.YEAR)) + "-"
					+ String.valueOf(cal.get(Calendar.MONTH) + 1) + "-"
					+ String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + "-"
					+ String.valueOf(cal.get(Calendar.HOUR_OF_DAY)) + "-"
					+ String.valueOf(cal.get(Calendar.MINUTE)) + "-"
					+ String.valueOf(cal.get(Calendar.SECOND));
			urls.add(strTime);
		}
		return urls;
	}

	/**
	 * 删除URL对应的图片条目
	 * 
	 * @param urls
	 * @return 删除的条目数
	 */
	public int deleteItems(List<String> urls) {
		// Returns 0 with no changes for a null or empty URL list.
		if (urls == null || urls.size() <= 0 || photo == null) {
			return 0;
		}
		int count = 0;
		// Removing through the iterator avoids a ConcurrentModificationException; every entry with
		// a matching URL is removed and counted, including repeats.
		for (Iterator<Photo> it = photo.iterator(); it.hasNext();) {
			Photo p = it.next();
			if (urls.contains(p.url)) {
				it.remove();
				count++;
			}
		}
		return count;
	}

	/**
	 * @Desc: 显示相册中的图片
	 */
	private class Holder {
		public ImageView picView;
		public ImageView curIconMarker;
	}
}
