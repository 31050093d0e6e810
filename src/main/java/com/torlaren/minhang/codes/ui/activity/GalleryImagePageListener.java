/*
 * Passes each newly selected page position to the activity's showPage; scroll progress and scroll
 * state changes are ignored.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class GalleryImagePageListener implements OnPageChangeListener
{
  final GalleryImageActivity activity;
  
  GalleryImagePageListener(GalleryImageActivity activity)
  {
    this.activity = activity;
  }
  
  public void onPageScrollStateChanged(int state)
  {
  }
  
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }
  
  public void onPageSelected(int position)
  {
    this.activity.showPage(position);
  }
}
