/*
 * Wraps a results cursor with typed getters for the cid, vid and matched columns. It looks their
 * indexes up once, at construction. A column missing from the query gets index -1.
 */
package org.dralelia.search;

import android.database.Cursor;
import android.database.CursorWrapper;

public class ExactSearchBookCursor extends CursorWrapper {

	private final int cidIndex;
	private final int matchedIndex;
	private final int vidIndex;
	
	public ExactSearchBookCursor(Cursor cursor) {
		super(cursor);
		this.cidIndex = this.getColumnIndex("cid");
		this.vidIndex = this.getColumnIndex("vid");
		this.matchedIndex = this.getColumnIndex("matched");
	}

	public int getCid() {
		return this.getInt(cidIndex);
	}
	
	public String getMatched() {
		return this.getString(matchedIndex);
	}
	
	public int getVid() {
		return this.getInt(vidIndex);
	}

}
