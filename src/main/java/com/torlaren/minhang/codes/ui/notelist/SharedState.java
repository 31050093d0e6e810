/*
 * Holds one static int counter shared across the app, starting at zero.
 */
package com.torlaren.minhang.codes.ui.notelist;

public class SharedState {
    public static int counter = 0;
}
