/*
 * Runs a phrase search across every book and lists per-book counts read back from the results
 * table. search clears the table and the saved input, then one task on a two-thread pool queues a
 * job per book. Each job reports through onBookResult, which posts BOOK_SEARCH_DONE. The UI
 * handler counts those messages against bibleInfo.size(). At the last one it closes db, saves the
 * phrase as last_search_input, shuts the pool down and reloads the results. stopSearch shuts the
 * pool down, waits, empties the table and posts SEARCH_STOPPED. If a saved input exists at
 * creation, the last finished search is shown again.
 */
package org.dralelia.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.dralelia.AndroidBaibolyLoader;
import org.dralelia.R;
import org.dralelia.DraleLiaApplication;
import org.dralelia.base.baiboly.model.BibleInfo;
import org.dralelia.base.baiboly.model.BookInfo;
import org.dralelia.base.baiboly.search.phrase.JavaVersePhraseMatcher;

public class SearchMainActivity extends Activity {
	/**
	 * The three message codes the UI handler acts on. Worker threads only send these codes and
	 * never touch views.
	 */
	private static final int SEARCH_START = 0;
	private static final int BOOK_SEARCH_DONE = 1;
	private static final int SEARCH_STOPPED = 2;
	private ImageButton searchButton;
	private Button stopSearchButton;
	private EditText editTextPhrase;
	private ImageButton clearButton;
	private ListView listBookResults;
	protected boolean searchInProgress;
	private int totalResults;
	private BibleInfo bibleInfo;
	private Handler handler;
	private TextView textViewResults;
	private ExecutorService executor;
	protected SQLiteDatabase db;
	protected SearchResultsSQLiteOpenHelper dbHelper;
	private BookResultAdapter adapter;
	private AndroidBaibolyLoader loader;
	private ProgressBar progressBar;
	private ViewSwitcher viewSwitcherResults;
	private SharedPreferences sharedPrefs;
	protected static final int DETAIL_REQUEST_CODE = 1000;
	/**
	 * The result code SearchDetailActivity sets when a verse is opened, so this screen closes too.
	 */
	public static final int FINISH_MAIN = 1001;
	
	public void clear(View v) {
		editTextPhrase.setText("");
	}
	
	public void onBookResult(BookResult result) {
		// Called on a pool thread once per book. All view changes happen in the handler.
		totalResults += result.count;
		handler.sendEmptyMessage(BOOK_SEARCH_DONE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_main);
		editTextPhrase = (EditText) findViewById(R.id.editTextPhrase);
		editTextPhrase.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
				search(null);
				return true;
			}
		});
		
		listBookResults = (ListView) findViewById(R.id.listBookResults);
		searchButton = (ImageButton) findViewById(R.id.buttonSearch);
		stopSearchButton = (Button) findViewById(R.id.buttonStopSearch);
		stopSearchButton.setVisibility(View.GONE);
		clearButton = (ImageButton) findViewById(R.id.buttonClear);
		textViewResults = (TextView) findViewById(R.id.textViewResults);
		progressBar = (ProgressBar) findViewById(R.id.progressBarSearch);
		viewSwitcherResults = (ViewSwitcher) findViewById(R.id.viewSwitcherResults);
		loader = new AndroidBaibolyLoader(getAssets());
		bibleInfo =  loader.loadBibleInfo("MG", "MG1865");
		adapter = new BookResultAdapter(bibleInfo,getApplicationContext());
		listBookResults.setAdapter(adapter);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case SEARCH_START: {
						searchButton.setVisibility(View.GONE);
						stopSearchButton.setVisibility(View.VISIBLE);
						clearButton.setVisibility(View.GONE);
						editTextPhrase.setEnabled(false);
						viewSwitcherResults.setDisplayedChild(1); // ProgressBar	
						// The maximum is the book count, and each BOOK_SEARCH_DONE adds one. With
						// 3 books, the third message ends the search.
						progressBar.setMax(bibleInfo.size());
						progressBar.setProgress(0);
						searchInProgress = true;
						break;
					}
					case BOOK_SEARCH_DONE: {
						progressBar.incrementProgressBy(1);
						if (progressBar.getProgress() == bibleInfo.size()) {
							searchButton.setVisibility(View.VISIBLE);
							stopSearchButton.setVisibility(View.GONE);
							clearButton.setVisibility(View.VISIBLE);
							editTextPhrase.setEnabled(true);
							viewSwitcherResults.setDisplayedChild(0);
							if (db != null && db.isOpen()) {
								db.close();
							}
							String searchPhrase = editTextPhrase.getText().toString().trim();
							// Saved only here, so a stopped or unfinished search leaves no saved
							// input.
							sharedPrefs.edit().putString("last_search_input", searchPhrase).commit();
							executor.shutdown();
							// Passing true shows the phrase and count even when nothing matched.
							loadLastSearchResults(true);
							searchInProgress = false;
						}
						break;
					}
					case SEARCH_STOPPED: {
						searchButton.setVisibility(View.VISIBLE);
						stopSearchButton.setVisibility(View.GONE);
						clearButton.setVisibility(View.VISIBLE);
						editTextPhrase.setEnabled(true);
						viewSwitcherResults.setDisplayedChild(0);
						textViewResults.setText("La recherche a été interrompue.");
						break;
					}					
				}
			}
		};
		
		listBookResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BookResult bsr = (BookResult) adapter.getItem(position);
				if (bsr != null) {
					Intent i = SearchDetailActivity.getStartIntent(bsr.bid);
					startActivityForResult(i,DETAIL_REQUEST_CODE);
				}
			}
		});	
		dbHelper = new SearchResultsSQLiteOpenHelper(getApplicationContext());
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// The key holds a value only after a completed search.
		if (sharedPrefs.getString("last_search_input", null) != null) {
			loadLastSearchResults(false);			
		}		
	}
	
	public void search(View v) {
		final String searchPhrase = editTextPhrase.getText().toString().trim();
		// After trimming, phrases under 3 characters are refused. For example, " ab " is refused.
		if (searchPhrase.length() < 3) {
			Toast.makeText(getApplicationContext(), "Votre expression est trop courte.", Toast.LENGTH_SHORT).show();
			return;
		}
		// Cleared before the search starts, so a search that is stopped or never finishes is not
		// reloaded later.
		sharedPrefs.edit().putString("last_search_input", null).commit();
		hideKeyboard();
		totalResults = 0;
		adapter.clear();
		adapter.notifyDataSetChanged();
		handler.sendEmptyMessage(SEARCH_START);
		Runnable searchRun = new Runnable() {
		
			@Override
			public void run() {
				JavaVersePhraseMatcher matcher = new JavaVersePhraseMatcher(searchPhrase);
				// Opened on the pool thread. The field is shared with the handler, which closes
				// it, and with stopSearch, which clears the table.
				db = dbHelper.getWritableDatabase();
				// Old rows go before any book job writes, so counts never mix two searches.
				db.execSQL("delete from results;");
				for (final BookInfo bookInfo : bibleInfo) {
					// One processor per book. They all share the same matcher and database handle.
					final AndroidExactPhraseMatchProcessor processor = new AndroidExactPhraseMatchProcessor(
							bibleInfo,
							(DraleLiaApplication) getApplication(),
							matcher,
							db
						);
					Runnable bpst = new Runnable() {
						
						@Override
						public void run() {
							BookResult r = processor.processBookChapters(bookInfo.bid);
							onBookResult(r);
						}
					};
					try {
						executor.execute(bpst);
					} catch (RejectedExecutionException e) {
						// stopSearch shut the pool down: the remaining books are not queued.
						return;
					}
				}
			}
		};
		// searchRun holds one thread while it queues the book jobs, which run on the other thread
		// and, once searchRun returns, on both.
		executor = Executors.newFixedThreadPool(2);
		executor.execute(searchRun);			
	}

	public void stopSearch(View v) {
		// shutdownNow drops the queued jobs and interrupts the running ones. Any later execute in
		// searchRun throws RejectedExecutionException, which ends that loop.
		executor.shutdownNow();
		stopSearchButton.setVisibility(View.GONE);
		AsyncTask<Void, Void, Void> shutdownTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Waits up to 10 seconds for the running jobs to end before the table is
					// emptied.
					executor.awaitTermination(10, TimeUnit.SECONDS);
					if (db != null && db.isOpen()) {
						db.execSQL("delete from results;");
					}
					// Cleared so that a restart does not reload a partial search.
					sharedPrefs.edit().putString("last_search_input", null).commit();
					handler.sendEmptyMessage(SEARCH_STOPPED);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		shutdownTask.execute();		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == DETAIL_REQUEST_CODE) {
			if (resultCode == FINISH_MAIN) {
				finish();
			}
			// Called for the detail request whatever result code came back.
			finishActivity(DETAIL_REQUEST_CODE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void hideKeyboard() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextPhrase.getWindowToken(), 0);
			}
		}, 200);
	}

	/**
	 * Fills the adapter from the saved rows. The flag forces the phrase and count to show after a
	 * finished search. At startup they show only when rows exist.
	 */
	private void loadLastSearchResults(boolean displayPhraseAndKeyboard) {
		adapter.clear();
		ExactSearchResultsLoader loader = new ExactSearchResultsLoader(dbHelper);
		loader.loadIntoAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (displayPhraseAndKeyboard || adapter.getTotal() > 0) {
			String lastSearchInput = sharedPrefs.getString("last_search_input", null);
			editTextPhrase.setText(lastSearchInput);
			int total = adapter.getTotal();
			// A total of 1 gives "1 résultat" and 5 gives "5 résultats". 0 stays singular.
			textViewResults.setText(String.format("%d résultat%s",total,(total > 1 ? "s":"")));
			// Puts the cursor after the restored phrase.
			editTextPhrase.setSelection(lastSearchInput.length());
			hideKeyboard();			
		}
	}

	
}
