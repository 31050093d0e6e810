/*
 * Groups MediaStore image rows from a cursor into albums keyed by bucket display name. Each album
 * is a LinkedList of ImageEntry, sorted newest first by DATE_ADDED once all rows have been read.
 */
package com.torlaren.minhang.gallery.helper;

import android.database.Cursor;
import android.provider.MediaStore;

import com.torlaren.minhang.database.entity.ImageEntry;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ImageCommon {
	
	private static Comparator<ImageEntry> comparator = new Comparator<ImageEntry>(){

		@Override
		public int compare(ImageEntry object1, ImageEntry object2) {
			// Orders by descending time: for times 100 and 200, r is 100, which returns 1, so the
			// newer entry sorts first. The difference stays a long and is reduced to its sign, so
			// large gaps cannot overflow an int.
			long r = (object2.timeStamp - object1.timeStamp);
	        	if (r > 0) return 1;
	        	if (r < 0) return -1;
	        	return 0;
		}
		
	};
	   /**
	    * 获取所有照片组件
	    */
		public static HashMap<String,LinkedList<ImageEntry>> getAllAlbums(Cursor cursor){
			if(cursor == null){
				LogUtils.e("cursor is null");
				// A null cursor gives null, while an empty cursor gives an empty map, so callers
				// must handle both.
				return null;
			}
			
			HashMap<String, LinkedList<ImageEntry>> mGruopMap = new HashMap<String, LinkedList<ImageEntry>>();
			if(cursor.moveToFirst())
			{
				LinkedList<ImageEntry> dataList = null;
				do{
					// The cursor's projection must contain all four columns; getColumnIndex
					// returns -1 for a missing one.
					int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
					long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
					if(mGruopMap.containsKey(name)){
						// The list is removed and put back under the same key, so each bucket
						// keeps a single growing list.
						dataList = mGruopMap.remove(name);
					}else{
						dataList = new LinkedList<ImageEntry>();
					}
				
					ImageEntry ie = new ImageEntry();
					ie.id = _id;
					ie.originalPath = path;
					ie.actualPath = path;
					ie.timeStamp = time;
					
					dataList.add(ie);
					
					mGruopMap.put(name, dataList);
				}while(cursor.moveToNext());
				
				// Sorting waits until every row is read, so each list is sorted only once.
				for(String key : mGruopMap.keySet()){
					List<ImageEntry> dList = mGruopMap.get(key);
					Collections.sort(dList, comparator);
				}
			}
			return mGruopMap;
		}

}
