package com.torlaren.minhang.Tool.CTMViews.views;

import android.view.View;
import android.widget.ImageButton;

import com.torlaren.minhang.jia.R;

/**
 * Row holder that adds two image buttons to the common row views.
 */
public class ButtonViewHolder extends ItemViewHolder
{
  public ImageButton firstButton;
  public ImageButton secondButton;

  public ButtonViewHolder(View paramView)
  {
    super(paramView);
    this.firstButton = ((ImageButton)paramView.findViewById(R.id.detail_button));
    this.secondButton = ((ImageButton)paramView.findViewById(R.id.fullscreen_button));
  }

  /**
   * The layout must contain detail_button; otherwise firstButton is null and this setter throws.
   */
  public void setFirstClickListener(View.OnClickListener paramOnClickListener)
  {
    this.firstButton.setOnClickListener(paramOnClickListener);
  }

  public void setSecondClickListener(View.OnClickListener paramOnClickListener)
  {
    this.secondButton.setOnClickListener(paramOnClickListener);
  }
}
