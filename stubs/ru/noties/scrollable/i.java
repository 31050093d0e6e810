// Stand-in for ru.noties:scrollable (not served on a registry): OnScrollChangedListener, under the
// obfuscated name its caller uses.
package ru.noties.scrollable;

public interface i {

	/** onScrollChanged(y, oldY, maxY) */
	void a(int y, int oldY, int maxY);
}
