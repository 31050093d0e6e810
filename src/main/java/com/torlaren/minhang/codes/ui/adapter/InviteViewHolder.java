/*
 * Holds one invite row's views plus the user id that InviteClickListener reads when the row's
 * button is clicked.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class InviteViewHolder {
	public String userId;
	public TextView nameView;
	public ImageView avatarView;
	public Button inviteButton;
	public ImageView invitedIcon;
	public TextView doudouNoView;
}
