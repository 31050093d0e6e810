/*
 * Backs a selectable list of group, user and letter-divider rows for choosing chat partners. Each
 * row is a ChatRowData whose rowType picks both the view type and the inflated layout. letterIndex
 * maps a lowercase letter to a row position for jumping to that letter. selectedKeys holds the
 * userIds of checked rows: toggleSelection flips membership and redraws, and getView reads the set
 * to check each user row's box.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.emoji.EmojiUtils;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.ui.activity.ChatWithActivity;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ChatWithAdapter extends BaseAdapter{
	private BaseActivity activity;
	/**
	 * Every element must be a ChatRowData, since each accessor casts it; this class never fills
	 * the list itself.
	 */
	public List rows = new ArrayList();
	/**
	 * Keys are Character values (a lowercase letter or '#') and values are Integer row positions;
	 * this class only reads the map.
	 */
	public HashMap letterIndex = new HashMap();
	public HashSet selectedKeys = new HashSet();


	public ChatWithAdapter(ChatWithActivity activity) {
		this.activity = activity;
	}

	/**
	 * Out-of-range positions are ignored. Any row kind can be toggled, and its userId is stored as
	 * is, even when it is null.
	 */
	public void toggleSelection(int position){
		if (position < 0 || position >= rows.size())
			return;
		ChatRowData row = (ChatRowData) rows.get(position);
		if (selectedKeys.contains(row.userId))
			selectedKeys.remove(row.userId);
		else
			selectedKeys.add(row.userId);
		this.notifyDataSetChanged();
	};

	/**
	 * When the letter has no entry, the next letter that has one is used instead: 'C' with no 'c'
	 * entry but 'd' at 7 returns 7. '#', or no entry up to 'z', returns -1.
	 */
	public int getPositionForLetter(char leter)
	{
		char lower = Character.toLowerCase(leter);
		Integer position = (Integer) letterIndex.get(lower);
		if (position == null)
		{
			if(lower != '#'){
				for(char c = lower; c <= 'z'; c++){
					position = (Integer) letterIndex.get(c);
					if(position != null)
						return position;
				}
			}
			return -1;
		}
		return position;
	}

	public int getCount() {
		return rows.size();
	}

	public Object getItem(int index) {
		return index < 0 || index >= rows.size() ? null : rows.get(index);
	}

	public boolean isSelected(String key) {
		return(key != null && selectedKeys.contains(key));
	}

	public long getItemId(int index) {
		return 0;
	}

	
	@Override
	public int getViewTypeCount() {
		return ChatRowType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		ChatRowData row = null;
		int rt = 0;
		if(rows != null){
			row = (ChatRowData) rows.get(position);
			if(row != null){
				switch(row.rowType){
				case 1:
					rt = ChatRowType.CHAT_WITH_ROW_GROUP.ordinal();
					break;
				case 2:
					rt = ChatRowType.CHAT_WITH_ROW_USER.ordinal();
					break;
				case 3:
					rt = ChatRowType.CHAT_WITH_ROW_COMMON.ordinal();
					break;
				default:
					rt = 0;
				}
			}
		}
		return rt;
	}

	
	/**
	 * A recycled view is reused through its tagged holder; which holder fields are set depends on
	 * the layout it was inflated with, so getItemViewType must hand back a view of the matching
	 * kind.
	 */
	public View getView(int position, View converView, ViewGroup arg){
		ChatWithRowHolder h = null;
		ChatRowData row = (ChatRowData) rows.get(position);
		int rowType = row.rowType;
		if(converView == null){
			h = new ChatWithRowHolder(this);
			switch(rowType){
			case 1:
				converView = LayoutInflater.from(activity).inflate(R.layout.chat_with_groups_row, null);
				h.label = (TextView)converView.findViewById(R.id.tv_label);
				h.label.setTextColor(activity.getResources().getColor(R.color.gray));
				break;
			case 2:
				converView = LayoutInflater.from(activity).inflate(R.layout.chat_with_member_row, null);
				h.checkBox = (CheckBox)converView.findViewById(R.id.cb_selected);
				h.avatar = (ImageView)converView.findViewById(R.id.iv_avatar);
				h.label = (TextView)converView.findViewById(R.id.tv_label);
				h.label.setTextColor(activity.getResources().getColor(R.color.gray));
				break;
			// rowType 3 and every other value use the divider layout, where label is the letter
			// text view.
			default:
				converView = LayoutInflater.from(activity).inflate(R.layout.chat_with_divider, null);
				converView.setBackgroundColor(activity.getResources().getColor(R.color.divider_gray));
				h.label = (TextView)converView.findViewById(R.id.tv_letter);
				h.label.setTextColor(activity.getResources().getColor(R.color.black));
				break;
			}
			converView.setTag(h);
		}else{
			h = (ChatWithRowHolder)converView.getTag();
		}

		// Only user rows have a checkbox; it is checked when the row's userId is in selectedKeys.
		if(row != null) {
			if(row.rowType == 1) {
				h.label.setText(row.label);
			}else if(row.rowType == 2){
				if(selectedKeys.contains(row.userId)){
					h.checkBox.setChecked(true);
				}else{
					h.checkBox.setChecked(false);
				}
				ImageLoader.displayImage(h.avatar, activity, row.icon,row.gender);
				EmojiUtils.setEmojiText(h.label, row.label);
			}else if(row.rowType == 3){
				EmojiUtils.setEmojiText(h.label, row.label);
			}
		}
		
		return converView;
	}

}
