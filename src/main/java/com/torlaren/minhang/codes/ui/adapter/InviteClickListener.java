/*
 * Marks the clicked row's user as invited in the adapter, then hands that user id and request code
 * 101 to the activity's startSearch.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.view.View;

public class InviteClickListener implements View.OnClickListener {

	final InviteAdapter adapter;
	private int requestCode;

	public InviteClickListener(InviteAdapter inviteAdapter) {
		adapter = inviteAdapter;
		requestCode = 101;
	}

	@Override
	public void onClick(View v) {
		InviteViewHolder holder = adapter.findHolder(v);
		if (holder != null && holder.userId != null) {
			adapter.invitedIds.add(holder.userId);
			adapter.activity.startSearch(holder.userId, requestCode);
		}

	}
}
