/*
 * Click handler that passes a stored friend id and action code to the owning adapter's activity
 * through confirmAction. ConnectionAdapter creates one for each button, with code 102, 103 or 104.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;

public class ConnectionActionListener implements View.OnClickListener {
	final ConnectionAdapter owner;
	
	private String friendId;
	private int action;
	
	public ConnectionActionListener(ConnectionAdapter owner, String friendId, int action) {
		this.owner = owner;
		this.friendId = friendId;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		owner.activity.confirmAction(friendId, this.action);
	}

}
