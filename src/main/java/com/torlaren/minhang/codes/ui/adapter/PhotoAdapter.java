/*
 * Shows a grid of photos and marks the one in use as the user's avatar or cover, depending on the
 * type given at construction. addPhotos merges in new batches, and when inserting at the front it
 * drops existing entries whose URLs reappear. removePhotosByUrl deletes entries by URL. getUrls,
 * getIds and getCreateTimeKeys return parallel lists in display order.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Photo;
import com.torlaren.minhang.database.entity.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {

	public List photos = new ArrayList();
	/**
	 * 0 compares each photo against the user's icon, 1 against the cover, and any other value
	 * never shows the mark.
	 */
	private int type;
	/**
	 * null or the profile's own id means the stored profile is used; otherwise the user is looked
	 * up by this id.
	 */
	private String userId;
	public PhotoAdapter(int type,String userId) {
		super();
		this.type = type;
		this.userId = userId;
	}

	/**
	 * Removes from photos every entry whose trimmed url equals that of any incoming photo; i is
	 * stepped back after each removal so the element that slid into slot i is checked too.
	 */
	private void removeExisting(List photoList) {
		if (photoList== null || photoList.size() == 0) {
			return;
		}
		for (int i = 0; i < photos.size(); i++) {
			Photo tem = (Photo) photos.get(i);
			for (int j = 0; j < photoList.size(); j++) {
				Photo photo = (Photo) photoList.get(j);
				if(photo.url.trim().equals(tem.url.trim())){
					photos.remove(i);
					i--;
					break;
				}					
			}
		}
	}
	
	/**
	 * Only a front insert (index 0) drops duplicates; for example, photos [A, B, C] plus [B, D] at
	 * 0 give [B, D, A, C]. An index above the current size makes addAll throw
	 * IndexOutOfBoundsException.
	 */
	public void addPhotos(List cs, int index) {
		if (index == 0) {
			removeExisting(cs);
		}
		photos.addAll(index, cs);
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < 0 || position >= photos.size()) {
			return null;
		}
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PhotoViewHolder viewHolder = null;
		if(view == null){
			view = LayoutInflater.from(HztApp.appContext).inflate (R.layout.photo_grid_item, parent, false);
			viewHolder = new PhotoViewHolder(this);
			
			viewHolder.photoView = (ImageView) view.findViewById(R.id.photo_view);
			viewHolder.selectedMark = (ImageView) view.findViewById(R.id.selected_mark);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (PhotoViewHolder) view.getTag();
		}		
		
		User user = null;
		// The profile is read again on every bind, so a changed icon or cover shows the right mark
		// on the next redraw.
		if(null == userId || userId.equals(ProfileDao.getProfile().id)){
			user = ProfileDao.getProfile();
		} else {
			user = UserRepository.getUser(userId);
		}
		
		String url = ((Photo)photos.get(position)).url;
		
		if (type == 0) {
			if (user != null && user.icon != null && user.icon.equals(url)) {
				viewHolder.selectedMark.setVisibility(View.VISIBLE);
			} else {
				viewHolder.selectedMark.setVisibility(View.GONE);
			}
		} else if (type == 1) {
			if (user != null && user.cover != null && user.cover.equals(url)) {
				viewHolder.selectedMark.setVisibility(View.VISIBLE);
			} else {
				viewHolder.selectedMark.setVisibility(View.GONE);
			}
		} else {
			viewHolder.selectedMark.setVisibility(View.GONE);
		}
		
		Activity activity = (Activity) parent.getContext();
		ImageLoader.display(DownloadedImageCache.getImageDirName (),
				url,
				ImageSize.THUMBNAIL, viewHolder.photoView, activity, R.drawable.ih_default_cover_yuanjiao); 

		return view;
	}
	
	public ArrayList getUrls() {
		ArrayList arrayList = new ArrayList();
		for (int i = 0; i < photos.size(); i++) {
			arrayList.add(((Photo)photos.get(i)).url);
		}
		
		return arrayList;
	}
	
	public ArrayList getIds() {
		ArrayList arrayList = new ArrayList();
		for (int i = 0; i < photos.size(); i++) {
			arrayList.add(((Photo)photos.get(i)).id);
		}
		
		return arrayList;
	}
	
	public ArrayList getCreateTimeKeys() {
		ArrayList arrayList = new ArrayList();
		for (int i = 0; i < photos.size(); i++) {
			Calendar c = ((Photo)photos.get(i)).createAt;
			// Calendar.MONTH counts from zero, hence the +1. Fields are not zero-padded, so month
			// index 2, day 4 and time 9:05:07 end in -3-4-9-5-7.
			arrayList.add(String.valueOf(c.get(Calendar.YEAR))+"-"+String.valueOf(c.get(Calendar.MONTH)+1)+"-"+String.valueOf(c.get(Calendar.DAY_OF_MONTH))+"-"+
			String.valueOf(c.get(Calendar.HOUR_OF_DAY))+"-"+String.valueOf(c.get(Calendar.MINUTE))+"-"+String.valueOf(c.get(Calendar.SECOND)));		
		}
		
		return arrayList;
	}

	/**
	 * 删除url在keys中的photo
	 * @param keys
	 */
	public int removePhotosByUrl(List keys) {
		int removed = 0;
		if (keys != null && keys.size() > 0 && photos!=null) {
			// Removing through the iterator avoids ConcurrentModificationException during the
			// scan. The count returned is the number of photos whose url appears in keys, compared
			// without trimming.
			Iterator iterator = photos.iterator();
			while (iterator.hasNext()) {
				Photo temp=(Photo) iterator.next();
				if (keys.contains(temp.url)) {
					iterator.remove();
					removed++;
				}
			}
		}
		return removed;
	}

}
