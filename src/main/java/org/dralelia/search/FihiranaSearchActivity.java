/*
 * Lets the user find a title by typing its beginning and open the matching entry. onCreate starts
 * a background task that builds one canonized sample per title from the application's findex,
 * sorts them, and hands them to allTitles on the UI thread. Each text edit reschedules a timer
 * that posts MSG_RELOAD_LIST to the shared handler. The handler runs filter, which rebuilds the
 * filtered list the adapter reads, and then redraws the list. Clicking a row records it as recent,
 * opens the reader and closes this activity.
 */
package org.dralelia.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.dralelia.Intents;
import org.dralelia.R;
import org.dralelia.DraleLiaApplication;
import org.dralelia.android.bridge.FihiranaInfo;
import org.dralelia.base.baiboly.search.phrase.JavaVersePhraseMatcher;
import org.dralelia.user.BcvSample;
import org.dralelia.user.RecentStarredManager;

public class FihiranaSearchActivity extends Activity {
	/**
	 * Filled once, in onPostExecute, and kept sorted by canonized sample. filter reads it but
	 * never changes it.
	 */
	private final ArrayList<BcvSample> allTitles = new ArrayList<BcvSample>();
	/**
	 * The same list object the adapter displays. filter is the only code that rewrites it, so
	 * notifyDataSetChanged must follow each rewrite.
	 */
	private final ArrayList<BcvSample> filtered = new ArrayList<BcvSample>();
	private EditText etTitle;
	private ListView lvResults;
	private ArrayList<FihiranaInfo> findex;
	private FihiranaSearchAdapter adapter;
	private JavaVersePhraseMatcher canonizer;
	private RecentStarredManager rsm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fihirana_search);
		etTitle = (EditText) findViewById(R.id.editTextPhrase);
		lvResults = (ListView) findViewById(R.id.listResults);
		DraleLiaApplication app = (DraleLiaApplication) getApplication();
		findex = app.findex;
		// Only canonize is used, on the titles and on the typed input alike, so both sides of the
		// startsWith test are in the same form.
		canonizer = new JavaVersePhraseMatcher("");
		adapter = new FihiranaSearchAdapter(filtered,getApplicationContext(),findex);
		lvResults.setAdapter(adapter);
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_RELOAD_LIST: filter(); adapter.notifyDataSetChanged(); break;
				}
			}
		};
		// After the handler, which the loading task signals when done.
		loadAll();
		
		lvResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BcvSample s = (BcvSample) adapter.getItem(position);
				// getBid and getCid give back the findex index and title index that loadAll stored
				// in the BcvSample constructor.
				int fid = s.getBid();
				int hid = s.getCid();
				rsm.addRecent(fid,hid);
				Intent i = Intents.getFReadIntent(fid,hid);
				startActivity(i);
				// Closing here means going back from the reader does not return to this search.
				finish();
			}
		});
		
		etTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
						int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				scheduleFiltering();
			}
		});
		
		etTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				hideKeyboard();
				return true;
			}

		});
		// Set last in onCreate. The click listener uses it, and a click can only arrive after
		// onCreate returns.
		rsm = RecentStarredManager.get(app);
	}
	
	/**
	 * Each edit cancels the pending timer, so only the last edit in a 500 ms quiet period filters.
	 * For example, keys at 0, 100 and 200 ms give one reload at about 700 ms.
	 */
	protected synchronized void scheduleFiltering() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread. The list is filtered and redrawn on the UI thread,
				// when the message reaches the handler.
				handler.sendEmptyMessage(MSG_RELOAD_LIST);
			}
		}, 500);
	}
	
	/**
	 * Runs on the UI thread. Empty input, after trim and canonize, shows every title. Because
	 * allTitles is sorted, the prefix matches stay in sorted order.
	 */
	private void filter() {
		filtered.clear();
		String canonizedInput = canonizer.canonize(etTitle.getText().toString().trim());
		if (canonizedInput.length() > 0) {
			for (BcvSample s : allTitles) {
				if (s.getSample().startsWith(canonizedInput)) {
					filtered.add(s);
				}
			}
		} else {
			filtered.addAll(allTitles);
		}
	}	
	protected Timer timer;	
	private static final int MSG_RELOAD_LIST = 1;
	/**
	 * A static field that each onCreate replaces, so the timer, the loader and hideKeyboard post
	 * to the handler of the latest instance.
	 */
	private static Handler handler;
	
	private void hideKeyboard() {
		// Hides the soft keyboard 200 ms later through the handler, from the editor action.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
			}
		}, 200);
	}
	
	private void loadAll() {
		AsyncTask<Void,Void,ArrayList<BcvSample>> task = new AsyncTask<Void,Void,ArrayList<BcvSample>>() {
			@Override
			protected ArrayList<BcvSample> doInBackground(Void... params) {
				// Built apart and handed to allTitles on the UI thread, which filters it.
				ArrayList<BcvSample> titlesLoaded = new ArrayList<BcvSample>();
				// fid is the position in findex and hid runs from 0 to nb - 1. nb must not exceed
				// titles.length.
				for (int fid=0; fid < findex.size(); ++fid) {
					FihiranaInfo info = findex.get(fid);
					String[] titles = info.titles;
					for (int hid=0;hid < info.nb ;++hid) {
						String sample = canonizer.canonize(titles[hid]);
						BcvSample s = new BcvSample(fid,hid,0,sample);
						// The reference is 1-based. hid 0 in an entry named "X" gives "X 1".
						s.setRef(info.name + " " + (hid+1));
						titlesLoaded.add(s);
					}
				}
				// Sorting by canonized sample here keeps filter's prefix matches in sorted order
				// without sorting again.
				Collections.sort(titlesLoaded, new Comparator<BcvSample>() {
					@Override
					public int compare(BcvSample object1, BcvSample object2) {
						return object1.getSample().compareTo(object2.getSample());
					}
				});
				return titlesLoaded;
			}

			@Override
			protected void onPostExecute(ArrayList<BcvSample> titlesLoaded) {
				// Appended on the UI thread. The message then filters against whatever the user
				// has already typed.
				allTitles.addAll(titlesLoaded);
				handler.sendEmptyMessage(MSG_RELOAD_LIST);
			}
		};
		task.execute();
	}

	
}
