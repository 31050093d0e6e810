// Stand-in for ru.noties:scrollable (not served on a registry): CanScrollVerticallyDelegate, under the
// obfuscated name its caller uses.
package ru.noties.scrollable;

public interface a_2 {

	/** canScrollVertically(direction): whether the inner scrolling view can still scroll that way. */
	boolean a(int direction);
}
