// Stand-in for ru.noties:scrollable (not served on a registry): OnScrollChangedListener.
package ru.noties.scrollable;

public interface OnScrollChangedListener {

	void onScrollChanged(int y, int oldY, int maxY);
}
