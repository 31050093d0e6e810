/*
 * Holds the start and end of one bold span, relative to its text fragment.
 */
package com.torlaren.minhang.codes.ui.notelist;

public class SpanRange {
	public int end;
	final NoteTextBuilder owner;

	public int start;

	public SpanRange(NoteTextBuilder textBuilder, int start2, int end2) {
		owner = textBuilder;
		start = start2;
		end = end2;
	}
}
