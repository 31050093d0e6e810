package com.torlaren.minhang.codes.ui.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class GalleryImagePageListener implements OnPageChangeListener
{
  final GalleryImageActivity activity;
  
  GalleryImagePageListener(GalleryImageActivity activity)
  {
    this.activity = activity;
  }
  
  public void onPageScrollStateChanged(int paramInt)
  {
  }
  
  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
  }
  
  /**
   * Only page selection matters. Scroll progress and state changes are ignored.
   */
  public void onPageSelected(int paramInt)
  {
    this.activity.showPage(paramInt);
  }
}
