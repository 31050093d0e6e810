/*
 * Holds shared string keys for broadcast actions and first-run flags, plus one integer count;
 * callers depend on these literals matching wherever the same keys are used.
 */
package com.torlaren.minhang.jia.util;

public class Constants {
  public final static String NOTES_UPDATER_BROADCAST_ACTION = "com.torlaren.minhang.jia.notesupdater";
  public final static int LOADING_ITEM_COUNT = 25;
  public final static String DRAFT_ADDED_ACTION = "com.torlaren.zella.draftadded";
  public final static String PICTRUEBOOKSREFRESH = "com.torlaren.picturebooks.refresh";
  public final static String APP_FRISTNAME = "com.torlaren.system.first";
  public final static String APP_FRISTNAME_FILE = "com.torlaren.system.first_file";
}
