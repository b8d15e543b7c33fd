/*
 * Cursor-paged lines: -1 requests the first page, and 0 means none remain.
 */
package com.evdario.soline.twitter.api.line;

public abstract class LineCursor extends Line {

	protected static final class CURSOR {
		public static final int START = -1;
		public static final int END   = 0;
	}
}
