/*
 * Describes one image, converts it to and from JSON text, and builds per-album image lists from a
 * media store cursor. The JSON form carries id, both paths, rotation and filterIndex. timeStamp is
 * set only by getAllAlbums and is never written to JSON. getAllAlbums groups cursor rows by bucket
 * name, then sorts each group with the shared static comparator.
 */
package com.torlaren.minhang.database.entity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ImageEntry extends AbstractEntity {

	public static final int ID_INVALID = -1;
	public static final int ID_ADD = -2;

	public long id;
	public String originalPath;
	public String actualPath;
	public int rotation;
	public int filterIndex;

	public long timeStamp;

	/**
	 * Returns null when the text is not a JSON object. Missing keys fall back to the opt defaults,
	 * 0 for numbers and the empty string for paths.
	 */
	public static ImageEntry fromJson(String jsonString) {
		ImageEntry entry = null;
		try {
			JSONObject json = new JSONObject(jsonString);
			entry = new ImageEntry();
			entry.id = json.optLong("id");
			entry.originalPath = json.optString("originalPath");
			entry.actualPath = json.optString("actualPath");
			entry.rotation = json.optInt("rotation");
			entry.filterIndex = json.optInt("filterIndex");
		} catch (JSONException e) {
			LogUtils.d("Failed to parse string to Json: " + jsonString);
			e.printStackTrace();
		}
		return entry;
	}

	/**
	 * Returns null if building the JSON fails. Since timeStamp is not written, a round trip
	 * through fromJson resets it to 0.
	 */
	public String toJson() {
		String jsonString = null;
		try {
			jsonString = new JSONStringer().object()
				.key("id").value(this.id)
				.key("originalPath").value(this.originalPath)
				.key("actualPath").value(this.actualPath)
				.key("rotation").value(this.rotation)
				.key("filterIndex").value(this.filterIndex)
				.endObject().toString();
		} catch (JSONException e) {
			LogUtils.d("Failed to convert an ImageEntry to json: " + this.toString());
			e.printStackTrace();
		}
		return jsonString;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static List parseFilterStringList(List filterStringList) {
		List imageList = new ArrayList();
		for (String filterString : (List<String>) filterStringList)
			imageList.add(fromJson(filterString));
		return imageList;
	}

	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	public static HashMap getAllAlbums(Cursor cursor){
		if(cursor == null){
			LogUtils.e("cursor is null");
			return null;
		}
		HashMap albumAlnum = new HashMap();
		if (cursor.moveToFirst()) {
			do {
				int imgid = cursor.getInt(cursor.getColumnIndex(
						Media._ID));
				String originalPath = cursor.getString(
						cursor.getColumnIndex(Media.DATA));
				String album = cursor.getString(
						cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
				long timeStamp = cursor.getLong(
						cursor.getColumnIndex(Media.DATE_ADDED));
				LinkedList<ImageEntry> it;
				// The list of an album already seen is taken out and put back after the add, so
				// rows of one bucket share one list; rows in buckets A, B, A give A two entries
				// and B one.
				if (albumAlnum.containsKey(album)) {
					it = (LinkedList<ImageEntry>) albumAlnum.remove(album);
				} else {
					it = new LinkedList<ImageEntry>();
				}
				ImageEntry image = new ImageEntry();
				image.id = imgid;
				image.originalPath = originalPath;
				image.actualPath = originalPath;
				image.timeStamp = timeStamp;
				it.add(image);
				albumAlnum.put(album, it);
			} while (cursor.moveToNext());
			for (Object key : albumAlnum.keySet()) {
				Collections.sort((List<ImageEntry>) albumAlnum.get(key), comparator);
			}
		}
		return albumAlnum;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.getClass().getName()).append("\r\n")
			.append("{\r\n").append("id: ").append(this.id)
			.append(", \r\n").append("originalPath: ").append(this.originalPath)
			.append(", \r\n").append("actualPath: ").append(this.actualPath)
			.append(", \r\n").append("rotation: ").append(this.rotation)
			.append(", \r\n").append("filterIndex: ").append(this.filterIndex)
			.append(", \r\n").append("timeStamp:").append(this.timeStamp)
			.append("\r\n").append("}");
		return builder.toString();
	}
	
	private static Comparator comparator = new ImageEntryTimeComparator();
}
