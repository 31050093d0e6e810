/*
 * Holds the views of either a contact row or a group header. Each layout fills only its own fields
 * and leaves the rest null, and callIcon caches the dial drawable.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactViewHolder {

  public ContactViewHolder(ContactListAdapter adapter) {
    this.adapter = adapter;
  }

  protected TextView nameView;

  protected ImageView genderView;

  protected ImageView avatarView;

  protected TextView countView;

  protected ImageView arrowView;

  ImageView badgeView;

  ImageView callButton;

  Drawable callIcon;

  final ContactListAdapter adapter;
}
