/*
 * Builds an Intent from an action name plus optional extras and broadcasts it through the given
 * Context.
 */
package com.torlaren.fradio.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Sends player commands as broadcasts, which the play service's receiver handles. */
public class BaseServiceUtils {

	public static void sendActionCommand(Context context, String action) {
		sendActionCommand(context, action, null);
	}

	/**
	 * The action string alone decides which receivers match; a null Bundle sends the bare action.
	 */
	public static void sendActionCommand(Context context, String action, Bundle extras) {
		Intent intent = new Intent(action);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.sendBroadcast(intent);
	}
}
