/*
 * Shows the stored search results of one book in a WebListView and lets a long press open or star
 * a verse. getStartIntent puts the book index in the intent. onNewIntent, which onCreate also
 * calls, reads that index, builds the result HTML on a background task and posts it to the view on
 * the UI thread. A long press parses the item data as "chapter:verse" into cid and vid, and the
 * context menu actions then use them. Choosing Open returns FINISH_MAIN so the caller closes as
 * well.
 */
package org.dralelia.search;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.dralelia.AndroidBaibolyLoader;
import org.dralelia.Intents;
import org.dralelia.R;
import org.dralelia.ReadActivity;
import org.dralelia.DraleLiaApplication;
import org.dralelia.base.baiboly.model.BibleInfo;
import org.dralelia.ui.view.WebListView;
import org.dralelia.user.RecentStarredManager;

public class SearchDetailActivity extends Activity {
	private static final String INTENT_ACTION = "org.dralelia.android.search.RESULTS";
	private WebListView wv;
	private double screenSize;
	private BibleInfo info;
	private AndroidBaibolyLoader loader;
	private int bookId;
	private Handler handler;
	private ExactSearchResultsLoader resultsLoader;
	private TextView tvBookName;
	private String bookName;
	
	
	/**
	 * The book index travels under "bookId". onNewIntent falls back to book 0 when it is missing.
	 */
	public static Intent getStartIntent(int bid) {
		Intent i = new Intent(INTENT_ACTION);
		i.putExtra("bookId", bid);
		return i;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case 0: 
				// cid was already made zero-based in onItemLongClicked, and vid is kept as given.
				rsm.addRecent(bookId, cid, vid);
				startActivity(Intents.getReadIntent(bookId, cid, vid));
				// SearchMainActivity.onActivityResult finishes itself on this code, so going back
				// skips the search screens.
				setResult(SearchMainActivity.FINISH_MAIN);
				finish();
				break;
			case 1:
				rsm.addStarred(bookId, cid, vid);
				break;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_detail);
		wv = (WebListView) findViewById(R.id.webListViewResults);
		wv.addCss("sb.css");
		wv.addCss("sb_high.css");
		
		DraleLiaApplication application = (DraleLiaApplication) getApplication();
		screenSize = application.getScreenSize(getWindowManager());
		// Same threshold as ReadActivity.getCurrentFontSize. Larger screens get the extra
		// stylesheet and a larger default font.
		if (screenSize > ReadActivity.SCREEN_SIZE_DISC) {
			wv.addCss("sb_xlarge.css");
		}
		int size = getCurrentFontSize();
		wv.setFontSize(size);		
		wv.addWebListViewListener(new WebListView.WebListViewListener() {
			
			@Override
			public void onPageFinished() {}
			
			@Override
			public void onItemLongClicked(String id, String tag, String data) {
				// For example, data "3:16" gives cid 2 and vid 16. This must run before
				// showContextMenu, which builds its title from currentRef.
				currentRef = data;
				String[] refs = currentRef.split(":");
				cid = Integer.valueOf(refs[0]) - 1;
				vid = Integer.valueOf(refs[1]);
				wv.showContextMenu();
			}
			
			@Override
			public void onItemClicked(String id, String tag, String data) {}
		});
		// Registering the view makes showContextMenu call onCreateContextMenu below.
		registerForContextMenu(wv);
		tvBookName = (TextView) findViewById(R.id.textViewBookName);
		loader = new AndroidBaibolyLoader(getAssets());
		// Must be loaded before onNewIntent, which looks up the book name in it.
		info = loader.loadBibleInfo("MG","MG1865");
		handler = new Handler();
		
		resultsLoader = new ExactSearchResultsLoader(new SearchResultsSQLiteOpenHelper(getApplicationContext()));
		rsm = RecentStarredManager.get(application);
		// The first intent goes through the same path as any later one, so the load logic lives in
		// one place.
		onNewIntent(getIntent());
	}		


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		String title = bookName + " " + currentRef;
		menu.setHeaderView(ReadActivity.getContextMenuTitle(title, this));
		// Item ids 0 and 1 are the cases handled in onContextItemSelected.
		menu.add(0, 0, 0, "Ouvrir");
		menu.add(0, 1, 1, "Ajouter aux favoris");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		bookId = intent.getIntExtra("bookId", 0);
		bookName = info.get(bookId).name;
		tvBookName.setText(bookName);
		AsyncTask<Void, Void, Void> htmlBuild = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Built on the worker thread. Only the finished string is handed to the view,
				// through the UI-thread handler.
				final StringBuilder html = new StringBuilder();
				resultsLoader.loadBookResultsIntoStringBuilder(html, bookId,bookName);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						wv.loadBody(html.toString());						
					}
				});
				return null;
			}
		};
		htmlBuild.execute();
	}
	
	/**
	 * A saved fontSize always wins. Otherwise the default is 30 above SCREEN_SIZE_DISC and 20 at or
	 * below it.
	 */
	private int getCurrentFontSize() {
		SharedPreferences userdata = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		int size = 0;
		if (screenSize > ReadActivity.SCREEN_SIZE_DISC) {
			size = userdata.getInt("fontSize", 30);
		} else {
			size = userdata.getInt("fontSize", 20);
		}
		return size;
	}
	
	
	

	/**
	 * Set by each long press and read when the menu opens. It keeps the 1-based "chapter:verse"
	 * text for display.
	 */
	protected String currentRef;
	protected int cid;
	protected int vid;
	private RecentStarredManager rsm;
}
