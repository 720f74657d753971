/*
 * Creates and versions a SQLite database of search results, one row per book, chapter and verse
 * id, with the matched text and a score. The score has an ascending index. On any version change
 * the results table is dropped and rebuilt. The "last_search_input" preference is cleared at the
 * same time, so the stored input and the cached rows are reset together. The context from the
 * constructor is kept only to reach the default shared preferences during that upgrade.
 */
package org.dralelia.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

public class SearchResultsSQLiteOpenHelper extends SQLiteOpenHelper {
    public SearchResultsSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key allows one row per (bid, cid, vid) triple, so inserting the
        // same verse twice fails unless the insert names a conflict rule.
        final String createStatement = "create table " + TABLE_RESULTS + " (" + COLUMN_BID + " integer not null, " + COLUMN_CID + " integer not null, " + COLUMN_VID + " integer not null, " + COLUMN_MATCHED + " text, " + COLUMN_SCORE + " real, " + "PRIMARY KEY (" + COLUMN_BID + ", " + COLUMN_CID + ", " + COLUMN_VID + ")" + ");";
        db.execSQL(createStatement);

        final String scoreIndexStatement = "create index if not exists scoreindex on " + TABLE_RESULTS + " (" + COLUMN_SCORE + " asc" + ");";
        db.execSQL(scoreIndexStatement);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Log.i("STATS", "Upgrading database Version from " + oldVersion + " to " + newVersion);
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes the cleared value synchronously, before the table is dropped below.
        sharedPrefs.edit().putString("last_search_input", null).commit();

        final String dropTableStatement = "drop table if exists " + TABLE_RESULTS + ";";
        db.execSQL(dropTableStatement);

        // Rebuilding through onCreate keeps the table and index definitions in one place; dropping
        // the table also drops its index, so the index is created again here.
        onCreate(db);
    }

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "search.db";

    private static final String TABLE_RESULTS = "results";
    private static final String COLUMN_BID = "bid";
    private static final String COLUMN_CID = "cid";
    private static final String COLUMN_VID = "vid";
    private static final String COLUMN_MATCHED = "matched";
    private static final String COLUMN_SCORE = "score";

    private final Context context;
}
