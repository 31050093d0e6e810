/*
 * Wraps one User as a MemberListAdapter row, keeping a reference to that adapter.
 */
package com.torlaren.minhang.codes.ui.adapter;

import com.torlaren.minhang.database.entity.User;

public class MemberItem {
    final MemberListAdapter owner;
    public User user;

    public MemberItem(MemberListAdapter owner) {
        this.owner = owner;
    }
}
