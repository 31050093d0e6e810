/*
 * A BasePlatform whose constructor installs a PlatformHandler bound to itself, so dispatch goes
 * through ShareDispatcher.
 */
package com.umeng.socialize.bean;

public class UrlPlatform extends BasePlatform {

  public UrlPlatform(String keyword) {
    super(keyword);
    initHandler() ;
  }

 
  
  final private void initHandler() {
    this.handler = new PlatformHandler(UrlPlatform.this);
  }

}
