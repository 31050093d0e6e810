/*
 * Holds one expandable-list group header: its title and the member count shown beside it.
 */
package com.torlaren.minhang.codes.ui.adapter;

public class ContactGroup {

  /** 分组组名 */
  public String title;
  /** 属于该分组的人数 */
  public int count;
}
