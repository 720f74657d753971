/*
 * Reads stored exact-search results back from the results table. It loads either the match count
 * per book into an adapter, or one book's matches as HTML fragments. Each method opens the
 * readable database, walks a cursor, then closes both the cursor and the database.
 */
package org.dralelia.search;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ExactSearchResultsLoader {
	
	private static final String[] columnsAllBooks = {"bid", "count(vid) as nb"};
	private static final String[] columnsOneBook = {"cid", "vid", "matched"};
	
	private final SQLiteOpenHelper helper;
	
	public ExactSearchResultsLoader(SQLiteOpenHelper helper){
		this.helper = helper;
	}
	
	public void loadBookResultsIntoStringBuilder(StringBuilder html, 
			int bid, String bookName){
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor rows = db.query("results", columnsOneBook, "bid = ?", 
				new String[]{String.valueOf(bid)}, null, null, 
				"cid asc, vid asc");
		ExactSearchBookCursor cursor = new ExactSearchBookCursor(rows);
		while(cursor.moveToNext()){
			// The chapter is shown as cid + 1. For example, cid 0 and vid 7 give "1:7".
			String ref = String.valueOf(cursor.getCid() + 1) + ":" + cursor.getVid();
			String text = cursor.getMatched();
			// The data attribute carries the same reference, and the matched text is appended as
			// it is.
			html.append("<result touch='yes' data='" + ref + "'>");
			html.append("<div class='ref'>").append(bookName).append(" ").append(ref)
					.append("</div>");
			html.append("<verse>").append(text).append("</verse>");
			html.append("</result>");
		}
		cursor.close();
		db.close();
	}
	
	public void loadIntoAdapter(BookResultAdapter adapter){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Groups the rows by bid and counts them, giving one row per book in ascending order.
		Cursor cursor = db.query("results", 
				columnsAllBooks, null, null, 
				"bid", null, "bid asc", null);
		int bidIndex = cursor.getColumnIndex("bid");
		int nbIndex = cursor.getColumnIndex("nb");
		while(cursor.moveToNext()){
			BookResult br = new BookResult();
			br.bid = cursor.getInt(bidIndex);
			br.count = cursor.getInt(nbIndex);
			adapter.addResults(br);
		}
		cursor.close();
		db.close();
	}

}
