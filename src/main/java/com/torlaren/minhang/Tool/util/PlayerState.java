/*
 * Enumerates player lifecycle states, from EMPTY through ERROR, as named constants.
 */
package com.torlaren.minhang.Tool.util;

public enum PlayerState {
	EMPTY, IDLE, INITIALIZED, PREPARED, STARTED, PAUSED, COMPLETED, PREPARING, ERROR
}
