/*
 * Reads the horizontal and vertical spacing for a TagCloudLayout from its style attributes once,
 * at construction, and returns them as pixel sizes through getters.
 */
package com.torlaren.minhang.Tool.CTMViews.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torlaren.minhang.jia.R;

public class TagCloudAttributes
{
  final TagCloudLayout layout;
  private int horizontalSpacing;
  private int verticalSpacing;

  public TagCloudAttributes(TagCloudLayout layout, Context context, AttributeSet attrs)
  {
    this.layout = layout;
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagCloudLayout);
    try
    {
      // The defaults are 5 and 10 pixels.
      this.horizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.TagCloudLayout_tclHorizontalSpacing, 5);
      // getDimensionPixelSize turns dp or sp values into whole pixels for the current display.
      this.verticalSpacing = typedArray.getDimensionPixelSize(R.styleable.TagCloudLayout_tclVerticalSpacing, 10);
    }
    finally
    {
      // Recycling in finally releases the TypedArray even if a lookup throws; the array must not
      // be read after this point.
      typedArray.recycle();
    }
  }

  public int getHorizontalSpacing()
  {
    return this.horizontalSpacing;
  }

  public int getVerticalSpacing()
  {
    return this.verticalSpacing;
  }
}
