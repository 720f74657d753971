/*
 * Runs a phrase matcher over every verse of a book and stores the matches in the results table.
 * processBookChaptersStart opens a transaction, makes a fresh BookResult and compiles the insert.
 * The inherited bid, cid, vid and resultB are used throughout. Each verse's text pieces are
 * gathered into sb between onNewVerse and onVerseEnd, then matched. processBookChaptersStop closes
 * the statement and commits.
 */
package org.dralelia.search;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.dralelia.AndroidBaibolyProcessor;
import org.dralelia.DraleLiaApplication;
import org.dralelia.base.baiboly.model.BibleInfo;
import org.dralelia.base.baiboly.search.phrase.VersePhraseMatcher;

public class AndroidExactPhraseMatchProcessor extends
		AndroidBaibolyProcessor<Void, BookResult> {

	private StringBuilder sb;
	private final VersePhraseMatcher matcher;
	private SQLiteStatement compileStatement;
	private final SQLiteDatabase db;
	
	public AndroidExactPhraseMatchProcessor(BibleInfo bibleInfo,
			DraleLiaApplication app,
			VersePhraseMatcher matcher,
			SQLiteDatabase db) {
		super(app);
		this.matcher = matcher;
		this.db = db;
	}

	@Override
	protected void onNewVerse() {
		sb = new StringBuilder();
	}

	@Override
	protected void onVerseEnd() {
		matchBuffer();
	}

	@Override
	protected void onVerseText(String data) {
		// Each piece is preceded by a space that matchBuffer trims at the start. For example, the
		// pieces "a" and "b" give " a b", which becomes "a b".
		sb.append(" ").append(data);
	}

	@Override
	protected void processBookChaptersStart() {
		db.beginTransaction();
		resultB = new BookResult();
		resultB.bid = bid;
		sb = null; // force NPE in case of bug
		compileStatement = db.compileStatement(
				"insert into results (bid, cid, vid, matched) values (?, ?, ?, ?);");
	}

	@Override
	protected void processBookChaptersStop() {
		compileStatement.close();
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	private void addResult(int bid, int cid, int vid, String matched) {
		compileStatement.clearBindings();
		
		compileStatement.bindLong(1, bid);
		compileStatement.bindLong(2, cid);
		compileStatement.bindLong(3, vid);
		compileStatement.bindString(4, matched);
		
		compileStatement.executeInsert();
	}
	
	private void matchBuffer() {
		String input = sb.toString().trim();
		String matched = matcher.matches(input);
		// A verse counts as matched only when the matcher returns text longer than its input. Text
		// of the same or shorter length is a miss.
		if(matched.length() > input.length()) {
			resultB.count++;
			addResult(bid, cid, vid, matched);
		}
	}

}
