/*
 * Backs the draft and retry screen, turning pending notes into rows with an icon, description,
 * upload progress and a status of sending, waiting or failed with a resend button. loadItems
 * copies notes into DraftItem rows but does not notify, so the caller must call
 * notifyDataSetChanged afterwards. Each bind reads saved progress from DictionaryDao and records
 * which position shows which note id, so the activity can find and update a row by note id. The
 * publishing service's current note id and error state decide which status each row shows.
 */
package com.torlaren.minhang.jia.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.DictionaryDao;
import com.torlaren.minhang.jia.entity.Note;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.services.PublishService;
import com.torlaren.minhang.jia.system.DownloadedImageManager;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.ui.activity.PublishProgressActivity;
import com.torlaren.minhang.jia.ui.emotion.EmotionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Desc: 草稿箱和重试界面上显示草稿的列表的适配器类
 */
public class PublishProgressAdapter extends BaseAdapter {
	private PublishProgressActivity mActivity;
	private List<DraftItem> items;
	/**
	 * Maps note id to the position last bound by getView; cleared on every notifyDataSetChanged so
	 * positions from an older list are not returned.
	 */
	private Map<String, Integer> idPositionMap;

	public PublishProgressAdapter(PublishProgressActivity activity) {
		mActivity = activity;
		items = new ArrayList<DraftItem>();
		idPositionMap = new HashMap<String, Integer>();
	}

	public void loadItems(List<Note> notes) {
		// Existing rows are replaced, not merged.
		items.clear();
		for (Note note : notes) {
			DraftItem item = new DraftItem();
			item.id = note.id;
			item.type = note.noteType;
			// createAt must be non-null on every note, since it is read without a check.
			item.createAt = note.createAt.getTimeInMillis();
			// Only the first image's URL is kept, for the thumbnail.
			if (note.images != null && note.images.size() > 0) {
				item.url = note.images.get(0).url;
			} else {
				item.url = null;
			}
			if (note.text != null && note.text.length() > 0) {
				item.desc = note.text;
			} else {
				// Types other than 2, 10 and 17 with no text get an empty description.
				String desc = "";
				// 2: 图片, 10: 视频, 17: 语音
				switch (item.type) {
				case 2:
					desc = mActivity.getString(R.string.common_share_image);
					break;
				case 10:
					desc = mActivity.getString(R.string.common_share_video);
					break;
				case 17:
					desc = mActivity.getString(R.string.common_share_voice);
					break;
				}
				item.desc = desc;
			}
			items.add(item);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public DraftItem getItem(int position) {
		// Returns null for any out-of-range position, including every position of an empty list.
		return items == null || position < 0 || position >= items.size()
				|| items.size() == 0 ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		idPositionMap.clear();
		super.notifyDataSetChanged();
	}

	/**
	 * Returns -1 when the note has not been bound since the last refresh, for example because its
	 * row was never scrolled into view.
	 */
	public int getViewByNoteId(String noteId) {
		Integer r = idPositionMap.get(noteId);
		return r == null ? -1 : r;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(HztApp.context).inflate(
					R.layout.publish_progress_list_item, null);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_draft_icon);
			holder.desc = (TextView) convertView.findViewById(R.id.item_draft_desc);
			holder.progressbar = (ProgressBar) convertView
					.findViewById(R.id.item_draft_progressbar);
			holder.button = (TextView) convertView.findViewById(R.id.item_draft_button);
			holder.label = (TextView) convertView.findViewById(R.id.item_draft_label);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		DraftItem item = getItem(position);
		// Clearing first stops a recycled row from keeping the last draft's icon, because some
		// types set no icon here.
		holder.icon.setImageDrawable(null);
		// 1: 文字, 2: 图片, 17: 语音
		switch (item.type) {
		case 1:
			holder.icon.setImageResource(R.drawable.publish_progress_text);
			break;
		case 2:
			// Image drafts without a URL keep the cleared, empty icon.
			if (item.url != null && item.url.length() > 0) {
				ImageLoader.load(DownloadedImageManager.getInstance(), item.url,
						ImageProtocol.Shrink.THUMBNAIL, holder.icon, mActivity);
			}
			break;
		case 17:
			holder.icon.setImageResource(R.drawable.publish_progress_voice);
			break;
		}
		EmotionManager.dealContent(holder.desc, item.desc);

		holder.button.setTag(item);
		// The listener stores the position, not the item, so the activity resends whatever draft
		// sits at that index when the button is tapped.
		holder.button.setOnClickListener(new ButtonOnClickListener(position));

		// The stored progress is cached on the item so that saveProgress can write it back later.
		item.progress = DictionaryDao.getPublishProgress(item.id);

		setStatus(item.id, holder, DictionaryDao.getPublishProgress(item.id));

		// Recorded last, after the row is fully bound, so a lookup by note id finds a row that
		// already shows that note.
		idPositionMap.put(item.id, position);
		return convertView;
	}

	/**
	 * Writes each row's cached progress back to the store; rows whose progress was never read
	 * since loadItems write the default 0.
	 */
	public void saveProgress() {
		for (DraftItem item : items) {
			DictionaryDao.savePublishProgress(item.id, item.progress);
		}
	}

	private class ButtonOnClickListener implements View.OnClickListener {
		private int position;

		public ButtonOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			mActivity.resendDraft(position);
		}
	}

	public static class DraftItem {
		public String id;
		public int type;
		public long createAt;
		public String url;
		public String desc;
		public int progress;
	}

	public class Holder {
		public ImageView icon;
		public TextView desc;
		public ProgressBar progressbar;
		public TextView label;
		public TextView button;
	}

	public void setStatus(String noteId, Holder holder, int progress) {
		// A progress of -1 leaves the bar unchanged, so a caller can refresh only the status.
		if (progress != -1) {
			holder.progressbar.setProgress(progress);
		}
		// The note currently being sent is checked first, so it shows "sending" even if it also
		// has an error recorded; failed notes show the resend button, and all others show
		// "waiting".
		if (noteId.equals(PublishService.getPublishingNoteId())) {
			holder.button.setVisibility(View.GONE);
			holder.label.setText(R.string.publish_progress_sending);
			holder.label.setVisibility(View.VISIBLE);
		} else if (PublishService.isError(noteId)) {
			holder.button.setVisibility(View.VISIBLE);
			holder.label.setVisibility(View.GONE);
		} else {
			holder.button.setVisibility(View.GONE);
			holder.label.setText(R.string.publish_progress_waiting);
			holder.label.setVisibility(View.VISIBLE);
		}
	}

	public void removeItem(DraftItem item) {
		items.remove(item);
		// Notifying also clears the id-to-position map, so positions are rebuilt after the
		// removal.
		notifyDataSetChanged();
	}
}
