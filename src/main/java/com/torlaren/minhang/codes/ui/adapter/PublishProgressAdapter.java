/*
 * Shows notes queued for publishing; each row has an icon, text, a progress bar and a status of in
 * progress, waiting or retry. loadNotes turns Note entities into PublishProgressItem rows. getView
 * reads each note's stored progress from DictionaryDao, asks PublishService which note is current
 * and which have a key, and records the row's position by note id. getPosition looks up that map,
 * and saveProgress writes every row's progress back to DictionaryDao.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.PicInfo;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.services.PublishService;
import com.torlaren.minhang.codes.ui.activity.PublishProgressActivity;
import com.torlaren.minhang.database.dao.DictionaryDao;
import com.torlaren.minhang.database.entity.Note;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishProgressAdapter extends BaseAdapter {

	PublishProgressActivity activity;
	private List notes;
	/**
	 * Maps a note id to its position as last bound in getView; it holds only ids bound since the
	 * last notifyDataSetChanged.
	 */
	private Map progressMap;

	public PublishProgressAdapter(PublishProgressActivity activity) {
		this.activity = activity;
		this.notes = new ArrayList();
		this.progressMap = new HashMap();
	}

	/**
	 * Replaces all rows with one PublishProgressItem per Note, in list order; each element must be
	 * a Note with createAt set. The image path is the url of the first image, or null when there
	 * are none.
	 */
	public void loadNotes(List results) {
		notes.clear();
		for (Object o : results) {
			Note note = (Note) o;
			PublishProgressItem item = new PublishProgressItem();
			item.id = note.id;
			item.type = note.noteType;
			item.createTime = note.createAt.getTimeInMillis();
			if (note.images != null && note.images.size() > 0) {
				item.imagePath = ((PicInfo) note.images.get(0)).url;
			} else {
				item.imagePath = null;
			}
			if (note.text != null && note.text.length() > 0) {
				item.text = note.text;
			} else {
				// Fallback label by note type when the note has no text
				String text = "";
				switch (item.type) {
				case 2:
					text = activity.getString(R.string.note_type_photo);
					break;
				case 10:
					text = activity.getString(R.string.note_type_record);
					break;
				case 17:
					text = activity.getString(R.string.note_type_video);
					break;
				default:
					break;
				}
				// Types other than 2, 10 and 17 end up with an empty string as their text.
				item.text = text;
			}
			notes.add(item);
		}
	}

	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	/**
	 * Returns null for a negative index or one at or past the end, instead of throwing.
	 */
	public PublishProgressItem getEntry(int position) {
		if (notes != null && position >= 0 && position < notes.size()
				&& notes.size() != 0) {
			return (PublishProgressItem) notes.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		// Positions can shift whenever the data changes, so stale id-to-position entries are
		// dropped here and the map refills as rows are bound again.
		progressMap.clear();
		super.notifyDataSetChanged();
	}

	public int getPosition(String id) {
		Integer pos = (Integer) progressMap.get(id);
		// -1 means the note's row has not been bound since the last refresh, for instance because
		// it has never been scrolled into view.
		return pos == null ? -1 : pos.intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PublishProgressViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(HztApp.appContext).inflate(
					R.layout.act_publish_progress_item, null);
			holder = new PublishProgressViewHolder(this);
			holder.iconImage = (ImageView) convertView
					.findViewById(R.id.icon_image);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.content_text);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress_bar);
			holder.retryText = (TextView) convertView
					.findViewById(R.id.retry_text);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.status_text);
			convertView.setTag(holder);
		} else {
			holder = (PublishProgressViewHolder) convertView.getTag();
		}

		PublishProgressItem item = getEntry(position);

		// Type 1 shows the video icon, 2 the thumbnail of the first image, and 17 the sound icon.
		// Other types, and type 2 without an image, show no icon.
		holder.iconImage.setImageDrawable(null);
		switch (item.type) {
		case 1:
			holder.iconImage.setImageResource(R.drawable.list_icon_video);
			break;
		case 2:
			if (item.imagePath != null && item.imagePath.length() > 0) {
				ImageLoader.display(DownloadedImageCache.getImageDirName(),
						item.imagePath, ImageSize.THUMBNAIL, holder.iconImage,
						activity);
			}
			break;
		case 17:
			holder.iconImage.setImageResource(R.drawable.list_icon_sound);
			break;
		default:
			break;
		}

		EmojiUtils.setEmojiText(holder.contentText, item.text);

		holder.retryText.setTag(item);
		holder.retryText.setOnClickListener(new PublishProgressItemClickListener(this,position));
		item.progress = DictionaryDao.getPublishProgress(item.id);
		// The stored progress is also copied into the item so that saveProgress can write it back
		// later.
		updateStatus(item.id, holder, DictionaryDao.getPublishProgress(item.id));
		progressMap.put(item.id, Integer.valueOf(position));
		return convertView;
	}

	public void saveProgress() {
		for (Object item : notes)
			DictionaryDao.setPublishProgress(((PublishProgressItem) item).id,
					((PublishProgressItem) item).progress);
	}

	/**
	 * A progress of -1 leaves the bar at its current value. The note PublishService reports as
	 * current shows the in-progress label, a note PublishService has a key for shows the retry
	 * text, and any other note shows the waiting label.
	 */
	public void updateStatus(String id, PublishProgressViewHolder holder,
			int progress) {
		if (progress != -1) {
			holder.progressBar.setProgress(progress);
		}
		if (id.equals(PublishService.getCurrentNoteId())) {
			holder.retryText.setVisibility(View.GONE);
			holder.statusText.setText(R.string.progress_status_in_progress);
			holder.statusText.setVisibility(View.VISIBLE);
		} else if (PublishService.hasKey(id)) {
			holder.retryText.setVisibility(View.VISIBLE);
			holder.statusText.setVisibility(View.GONE);
		} else {
			holder.retryText.setVisibility(View.GONE);
			holder.statusText.setText(R.string.progress_status_waiting);
			holder.statusText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The item must be the same object that getEntry returned, since PublishProgressItem defines
	 * no equals; notifyDataSetChanged also clears the position map.
	 */
	public void removeEntry(PublishProgressItem item) {
		notes.remove(item);
		notifyDataSetChanged();
	}
}
