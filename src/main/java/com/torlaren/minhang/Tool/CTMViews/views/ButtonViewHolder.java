/*
 * Extends the item view holder with two image buttons found by id in the same row view, and lets
 * callers attach a separate click listener to each one.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.View;
import android.widget.ImageButton;

import com.torlaren.minhang.jia.R;

public class ButtonViewHolder extends ItemViewHolder
{
  public ImageButton firstButton;
  public ImageButton secondButton;

  public ButtonViewHolder(View itemView)
  {
    super(itemView);
    // The superclass constructor has already filled the shared fields; if the layout lacks either
    // button id, that field stays null and its setter throws a NullPointerException.
    this.firstButton = ((ImageButton)itemView.findViewById(R.id.detail_button));
    this.secondButton = ((ImageButton)itemView.findViewById(R.id.fullscreen_button));
  }

  public void setFirstClickListener(View.OnClickListener listener)
  {
    this.firstButton.setOnClickListener(listener);
  }

  public void setSecondClickListener(View.OnClickListener listener)
  {
    this.secondButton.setOnClickListener(listener);
  }
}
