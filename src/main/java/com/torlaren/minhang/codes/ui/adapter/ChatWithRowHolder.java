/*
 * Caches the views of one ChatWithAdapter row; user rows fill checkBox, avatar and label, other
 * rows only label.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ChatWithRowHolder{
	final ChatWithAdapter owner;
	
	ChatWithRowHolder(ChatWithAdapter owner){
		this.owner = owner;
	}
	CheckBox checkBox;
	TextView label;
	ImageView avatar;
}
