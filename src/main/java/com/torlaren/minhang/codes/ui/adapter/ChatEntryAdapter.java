/*
 * Feeds a chat list with ChatEntry rows loaded from ChatEntryDao. loadEntries replaces the list,
 * prepends older entries or appends newer ones. getItemViewType and getView both map an entry's
 * type and sender side to one row layout, and ChatRowHolder caches that layout's views. Binding
 * hides repeated time labels within one minute, fills avatar and name for message types, and wires
 * listeners that call back into playVideo. Voice playback fields set by setVoicePlayState decide
 * how the playing voice row is drawn on its next bind.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.URLSpanUtil;
import com.torlaren.minhang.Tool.util.time.TimeFormatter;
import com.torlaren.minhang.codes.listener.PhotoLongClickListener;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.activity.ChatEntryActivity;
import com.torlaren.minhang.codes.ui.activity.StreamingMediaPlayActivity;
import com.torlaren.minhang.database.dao.ChatEntryDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.ChatEntry;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChatEntryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list of ChatEntry objects in display order: older pages are inserted at the front and
	 * newer ones appended.
	 */
	public List entries;
	private boolean showSenderName;
	/**
	 * 0 when idle; setVoicePlayState stores 1 or 2 here, and only 1 switches a voice row to show
	 * playDuration.
	 */
	private int playMode;
	private int playDuration;
	String playingEntryId;
	ChatEntryActivity activity;
	
	public ChatEntryAdapter(ChatEntryActivity activity, Context context, boolean showSenderName) {
		entries = new ArrayList();
		this.activity = activity;
		this.context = context;
		this.showSenderName = showSenderName;
	}
	
	public void setShowSenderName(boolean showSenderName) {
		this.showSenderName = showSenderName;
	}
	
	/**
	 * Both bounds null reloads the whole chat. A non-null until prepends entries before that time
	 * and ignores since. Otherwise since appends entries after it. Returns only the number of
	 * entries loaded; for example, 20 shown plus 10 older gives a 30-entry list and returns 10.
	 * The list is not redrawn here, so the caller must notify the view.
	 */
	public int loadEntries(String chatId, Calendar since, Calendar until) {
		int size = 0;
		List list;
		if (since == null && until == null) {
			if (entries != null) entries.clear();
			entries = ChatEntryDao.listChatEntries(chatId);
			size = entries.size();
		} else {
			if (until != null) {
				list = ChatEntryDao.listChatEntriesBefore(chatId, until.getTimeInMillis());
				entries.addAll(0, list);
				size = list.size();
			} else {
				list = ChatEntryDao.listChatEntriesAfter(chatId, since.getTimeInMillis());
				entries.addAll(list);
				size = list.size();
			}
		}
		return size;
	}
	
	public void clearEntries() {
		if (entries != null) entries.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return entries.size();
	}
	
	/**
	 * Linear scan that returns the first matching position, or -1 when no entry matches, including
	 * a null id.
	 */
	public int indexOfEntry(String entryId) {
		int index = -1;
		for (int i = 0; i < entries.size(); i++) {
			ChatEntry entry = (ChatEntry) entries.get(i);
			if (entry.id.equals(entryId)) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end yields null instead of throwing.
		if (position < entries.size()) return entries.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// Each value of getItemViewType is an ordinal of this enum, so the count covers every
		// returned type.
		return ChatEntryRowType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		// Out-of-range positions report type 0 rather than failing.
		if (position >= entries.size()) return 0;
		ChatEntry chatEntry = (ChatEntry)entries.get(position);
		int type = chatEntry.type;
		int view = 0;
		// Must stay in step with getView's switch so a recycled view always has the layout its
		// entry needs. For example, type 2 from another user gives CHAT_ENTRY_OTHER_VOICE_ROW.
		// Unknown types fall back to the text rows, as in getView.
		switch (type) {
		case 1: {
			if (chatEntry.isSelf())
				view = ChatEntryRowType.CHAT_ENTRY_SELF_TEXT_ROW.ordinal();
			else 
				view = ChatEntryRowType.CHAT_ENTRY_OTHER_TEXT_ROW.ordinal();
		}
		break;

		case 2: {
			if (chatEntry.isSelf()) view = ChatEntryRowType.CHAT_ENTRY_SELF_VOICE_ROW.ordinal();
			else view = ChatEntryRowType.CHAT_ENTRY_OTHER_VOICE_ROW.ordinal();
		}
		break;
		
		case 3: {
			if (chatEntry.isSelf()) view = ChatEntryRowType.CHAT_ENTRY_SELF_IMAGE_ROW.ordinal();
			else view = ChatEntryRowType.CHAT_ENTRY_OTHER_IMAGE_ROW.ordinal();
		}
		break;
		case 4: {
			if (chatEntry.isSelf()) view = ChatEntryRowType.CHAT_ENTRY_SELF_VIDEO_ROW.ordinal();
			else view = ChatEntryRowType.CHAT_ENTRY_OTHER_VIDEO_ROW.ordinal();
		}
		break;
		case 100:
		case 101:
		case 102:
		case 103:
			view = ChatEntryRowType.CHAT_ENTRY_SYSTEM_ROW.ordinal();
			break;
		default: {
			if (chatEntry.isSelf()) {
				view = ChatEntryRowType.CHAT_ENTRY_SELF_TEXT_ROW.ordinal();
			} else {
				view = ChatEntryRowType.CHAT_ENTRY_OTHER_TEXT_ROW.ordinal();
			}
		}
			break;
		}
		return view;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatEntry entry = (ChatEntry) entries.get(position);
		final ChatRowHolder holder;
		// Inflates only when there is no recycled view. Holder fields the chosen layout does not
		// use stay null, and binding below touches only the fields for that entry type.
		if (convertView == null) {
			holder = new ChatRowHolder();
			
			switch (entry.type) {
				case 1:
					if (entry.isSelf()) {
						convertView = LayoutInflater.from(context).inflate(R.layout.chat_self_text_row, parent, false);
					} else {
						convertView = LayoutInflater.from(context).inflate(R.layout.chat_other_text_row, parent, false);
					}
					holder.contentText = (TextView) convertView.findViewById(R.id.chat_row_text_content);
					break;
				case 2:
					if (entry.isSelf()) {
						convertView = LayoutInflater.from(context).inflate(R.layout.chat_self_audio_row, parent, false);
					} else {
						convertView = LayoutInflater.from(context).inflate(R.layout.chat_other_audio_row, parent, false);
					}
					
					holder.voiceContainer =  convertView.findViewById(R.id.chat_row_voice_container);
					holder.voiceIcon =  (ImageView) convertView.findViewById(R.id.chat_row_voice_icon);
					holder.contentText = (TextView)convertView.findViewById(R.id.chat_row_text_content); 
					holder.voiceLengthText = (TextView)convertView.findViewById(R.id.chat_audio_length);
					break;
				case 3:
					if (entry.isSelf()) {
						convertView = LayoutInflater.from(context).inflate(R.layout.chat_self_image_row, parent, false);
					} else {
						convertView = LayoutInflater.from(context).inflate(R.layout.chat_other_image_row, parent, false);
					}
					
					holder.imageContent =  (ImageView) convertView.findViewById(R.id.chat_row_image_content);
					break;
				case 4:
					if (entry.isSelf()) {
						convertView = LayoutInflater.from(context).inflate(R.layout.chat_self_video_row, parent, false);
					} else {
						convertView = LayoutInflater.from(context).inflate(R.layout.chat_other_video_row, parent, false);
					}
					holder.videoThumbnail = (ImageView) convertView.findViewById(R.id.chat_video_thumbnail);
					holder.videoPlayIcon = (ImageView) convertView.findViewById(R.id.chat_video_play_button);
					
					break;
				case 100:
				case 101:
				case 102:
				case 103:			
					convertView = LayoutInflater.from(context).inflate(R.layout.chat_system_row, parent, false);
					holder.contentText = (TextView) convertView.findViewById(R.id.chat_row_text_content);
					break;
				
				default:
					if (entry.isSelf()) {
						convertView = LayoutInflater.from(context).inflate(R.layout.chat_self_text_row, parent, false);
					} else {
						convertView = LayoutInflater.from(context).inflate(R.layout.chat_other_text_row, parent, false);
					}
					holder.contentText = (TextView) convertView.findViewById(R.id.chat_row_text_content);
			}
			
			holder.timeText = (TextView) convertView.findViewById(R.id.chat_time);
			
			holder.avatarView = (ImageView) convertView.findViewById(R.id.chat_row_icon);
			holder.roleBackground =  (ImageView) convertView.findViewById(R.id.chat_row_role_background);
			holder.nameText = (TextView)convertView.findViewById(R.id.chat_row_name_text);
			convertView.setTag(holder);
		} else {
			holder = (ChatRowHolder) convertView.getTag();
		}
		
		// A null entry is returned as inflated or recycled, with no binding.
		if (entry == null) return convertView;
		
		// The first row always shows its time. Later rows show it only when the previous entry's
		// createAt falls in a different minute, or the previous entry is null. For example,
		// 10:05:10 then 10:05:50 hides the label, while 10:06:01 shows it. Without createAt the
		// label keeps the visibility of the recycled view.
		if (entry.createAt != null) {
			boolean showTime = true;
			if (position == 0) {
				holder.timeText.setVisibility(View.VISIBLE);
				bindTimeLabel(entry, holder);
			} else {
				ChatEntry prevEntry = (ChatEntry) entries.get(position-1);
				if (prevEntry != null) {
					showTime = !TimeFormatter.isSameMinute(prevEntry.createAt, entry.createAt);
				}
				if (showTime) {
					holder.timeText.setVisibility(View.VISIBLE);
					bindTimeLabel(entry, holder);
				} else {
					holder.timeText.setVisibility(View.GONE);
				}
			}
		}
		
		User user = UserRepository.getUser(entry.userId);
		// Avatar, role badge and name are bound only for message types 1–4 with a known user; with
		// an unknown user avatar, clicks and name are cleared. System rows skip this block.
		if ((entry.type == 1 || entry.type == 2 || entry.type == 3 || entry.type == 4) && user != null) {
			holder.avatarView.setTag(R.id.str, "chat_entry_actor_icon");
			ImageLoader.displayUserAvatar(holder.avatarView, activity, user);
			// Clicks go to ChatActorClickListener with the user's id; a long press hands the
			// user's icon to PhotoLongClickListener.
			holder.avatarView.setOnClickListener(new ChatActorClickListener(this, activity, user.id));
			holder.avatarView.setOnLongClickListener(new PhotoLongClickListener(user.icon, activity));
			
			
			holder.roleBackground.setBackgroundResource(IconResolver.getActiveIcon(user.who));
			
			// The sender name appears only for other users' entries, and only when showSenderName
			// is on. The text is also cleared when hidden so a recycled row does not keep an
			// earlier name.
			if (showSenderName && !entry.isSelf()) {
				holder.nameText.setVisibility(View.VISIBLE);
				holder.nameText.setText(user.name);
			} else {
				holder.nameText.setVisibility(View.GONE);
				holder.nameText.setText("");
			}
		} else if (entry.type == 1 || entry.type == 2 || entry.type == 3 || entry.type == 4) {
			// The listeners are cleared so a recycled row cannot still open the previous user.
			ImageLoader.displayUserAvatar(holder.avatarView, activity, null);
			holder.avatarView.setOnClickListener(null);
			holder.avatarView.setOnLongClickListener(null);
			holder.nameText.setVisibility(View.GONE);
			holder.nameText.setText("");
		}
		
		
		if (entry.type == 1) {
			// With null content the text view keeps whatever a recycled row held.
			if (entry.content != null) {
				EmojiUtils.setEmojiText(holder.contentText, entry.content);
				URLSpanUtil.removeUnderlineFromLinks(holder.contentText);
			}
		} else if (entry.type == 2) {
				holder.contentText.setText(R.string.chat_audio_row_text);
				
				// Only the entry matching playingEntryId while playMode is 1 shows the live
				// playDuration. Every other voice row shows its stored len, for example "7''" for
				// len 7. Both branches pick the same bubble icon for each side.
				if (entry.id.equals(playingEntryId) && playMode == 1) {
					if (entry.isSelf()) {
						holder.voiceIcon.setImageResource(R.drawable.playing_voice_bubble_right_button);
					} else {
						holder.voiceIcon.setImageResource(R.drawable.playing_voice_bubble_left_button);
					} 
					
					holder.voiceLengthText.setText(playDuration + "''");
					
				} else {
					if (entry.isSelf()) {
						holder.voiceIcon.setImageResource(R.drawable.playing_voice_bubble_right_button);
					} else {
						holder.voiceIcon.setImageResource(R.drawable.playing_voice_bubble_left_button);
					}
					holder.voiceLengthText.setText((entry).len + "''");
				}
				
				// A new listener is built on each bind so it holds this entry's id, content,
				// length and the row's current views.
				holder.voiceContainer.setOnClickListener(new ChatVoicePlayClickListener(this, entry.id, entry.content, entry.len, holder.voiceLengthText, holder.voiceIcon, entry.isSelf()));
		} else if (entry.type == 3) {
			// The entry content is passed as the image source and loaded at thumbnail size.
			ImageLoader.display(DownloadedImageCache.getImageDirName(), entry.content, ImageSize.THUMBNAIL, holder.imageContent, activity);
		} else if (entry.type == 4) {
			// The thumbnail address is the video content with "/i" appended, the same suffix
			// playVideo passes as the picture URL.
			String videoPicUrl = entry.content + "/i";
			ImageLoader.display(DownloadedImageCache.getImageDirName(), videoPicUrl, ImageSize.THUMBNAIL, holder.videoThumbnail, activity);
			holder.videoPlayIcon.setOnClickListener(new VideoPlayClickListener(this, entry));
		} else if (entry.isSystemChatEntry()) {
			// System rows take their text from getChatEntryContent rather than the raw content.
			EmojiUtils.setEmojiText(holder.contentText, entry.getChatEntryContent());
			URLSpanUtil.removeUnderlineFromLinks(holder.contentText);
		} else {
			// Unsupported types show a fixed placeholder string, and only when the entry has
			// content.
			if (entry.content != null) {
				EmojiUtils.setEmojiText(holder.contentText, convertView.getResources().getString(R.string.chat_unsupport_entry));
				URLSpanUtil.removeUnderlineFromLinks(holder.contentText);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Entries with a non-empty loc get the bare time. Others get the time followed by a trailing
	 * space.
	 */
	private void bindTimeLabel(ChatEntry entry, ChatRowHolder holder) {
		String time = TimeFormatter.formatChatTime(entry.createAt);
		
		if (entry.loc != null && entry.loc.length() > 0) {
			holder.timeText.setText(time);
		} else {
			holder.timeText.setText(time + " ");
		}
	}

	/**
	 * Mode 1 stores mode and duration. Mode 2 changes only the mode and keeps the last duration.
	 * Mode 3 resets entry, mode and duration to idle. Any other value is ignored. Nothing is
	 * redrawn here, so rows update on their next bind.
	 */
	public void setVoicePlayState(int mode, int duration) {
		if (mode == 1) {
			playMode = mode;
			playDuration = duration;
		} else if (mode == 2) {
			playMode = mode;
		} else if (mode == 3) {
			playingEntryId = null;
			playMode = 0;
			playDuration = 0;
		}
	}
	
	/**
	 * Starts StreamingMediaPlayActivity on the remote video at entry.content with its "/i"
	 * thumbnail. The extras ask for immediate play, no local file and no HLS.
	 */
	void playVideo(ChatEntry entry) {
		Intent intent = new Intent(activity, StreamingMediaPlayActivity.class);
        intent.putExtra("com.torlaren.minhang.streaming_activity.video_url", entry.content);
        intent.putExtra("com.torlaren.minhang.streaming_activity.video_pic_url", entry.content + "/i");
        intent.putExtra("com.torlaren.minhang.streaming_activity.play_immediately", true);
        intent.putExtra("com.torlaren.minhang.streaming_activity.use_local_file", false);
        intent.putExtra("com.torlaren.minhang.streaming_activity.hls_supported", false);
        intent.putExtra("com.torlaren.minhang.jia.Type", 0);
        activity.startActivity(intent);
	}
}
