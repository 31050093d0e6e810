/*
 * Caches the child views of one connection_row, covering both the header and the friend-row parts.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ConnectionViewHolder{
	LinearLayout container;
	ImageView avatar;
	TextView nameText;
	
	Button acceptButton;
	Button rejectButton;
	
	ImageView kidButton;
	
	TextView letterHeader;
}
