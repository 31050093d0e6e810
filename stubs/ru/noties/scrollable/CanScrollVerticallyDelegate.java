// Stand-in for ru.noties:scrollable (not served on a registry): CanScrollVerticallyDelegate.
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {

	/** Whether the inner scrolling view can still scroll that way. */
	boolean canScrollVertically(int direction);
}
