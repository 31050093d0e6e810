/*
 * Caches the two image views of one account row, so AccountListAdapter.getView need not look them
 * up again.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.ImageView;

class AccountViewHolder {
    ImageView avatarView;
    ImageView iconView;
    final AccountListAdapter adapter;

    AccountViewHolder(AccountListAdapter adapter) {
        this.adapter = adapter;
    }
}
