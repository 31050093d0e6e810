/*
 * Finds the sub-views of one list row by id once, at construction, so code filling the row reads
 * fields instead of searching again. Most fields are public; itemView stays package-private and
 * keeps the row's root view.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlaren.minhang.jia.R;

public class ItemViewHolder
{
  public CircularImage avatarView;
  public TextView detailView;
  public View divider;
  public ImageView iconView;
  View itemView;
  public RatingBar ratingBar;
  public LinearLayout ratingContainer;
  public TextView subtitleView;
  public LinearLayout tagContainer;
  public ImageView tagIcon;
  public TextView tagView;
  public ImageView thumbView;
  public TextView titleView;

  public ItemViewHolder(View itemView)
  {
    this.itemView = itemView;
    // Each cast runs here, so an id that is bound to a view of another type throws
    // ClassCastException right away. An id missing from the layout just leaves its field null, and
    // callers must check for null before using it.
    this.avatarView = ((CircularImage)itemView.findViewById(R.id.avatar));
    this.iconView = ((ImageView)itemView.findViewById(R.id.icon));
    this.titleView = ((TextView)itemView.findViewById(R.id.title));
    this.ratingBar = ((RatingBar)itemView.findViewById(R.id.rating_bar));
    this.subtitleView = ((TextView)itemView.findViewById(R.id.sub_title));
    this.ratingContainer = ((LinearLayout)itemView.findViewById(R.id.rating_container));
    this.detailView = ((TextView)itemView.findViewById(R.id.detail_text));
    this.thumbView = ((ImageView)itemView.findViewById(R.id.thumb_image));
    this.tagContainer = ((LinearLayout)itemView.findViewById(R.id.tag_container));
    this.tagIcon = ((ImageView)itemView.findViewById(R.id.tag_icon));
    this.tagView = ((TextView)itemView.findViewById(R.id.tag_text));
    this.divider = itemView.findViewById(R.id.divider);
  }
}
