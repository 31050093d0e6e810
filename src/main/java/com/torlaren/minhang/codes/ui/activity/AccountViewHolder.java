package com.torlaren.minhang.codes.ui.activity;

import android.widget.ImageView;

class AccountViewHolder {
    ImageView avatarView;
    ImageView iconView;
    final AccountListAdapter adapter;

    AccountViewHolder(AccountListAdapter paramAccountListAdapter) {
        this.adapter = paramAccountListAdapter;
    }
}
