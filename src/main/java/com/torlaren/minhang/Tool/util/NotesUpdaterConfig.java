/*
 * Derives an action name from the package name; AppGlobals.context must be set before this class
 * is first used.
 */
package com.torlaren.minhang.Tool.util;

import com.torlaren.minhang.Tool.AppGlobals;

public class NotesUpdaterConfig {
	public static final String notesUpdaterAction = AppGlobals.context.getPackageName() + ".notesupdater";
}
