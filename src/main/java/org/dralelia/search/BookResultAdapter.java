/*
 * Feeds per-book search counts to a list. Each row shows the book name, looked up in BibleInfo by
 * id, and that book's count. addResults keeps the list sorted by book id and keeps a running total
 * of all counts. clear resets both. An item's id is its book id.
 */
package org.dralelia.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.dralelia.R;
import org.dralelia.base.baiboly.model.BibleInfo;

public class BookResultAdapter extends BaseAdapter {

	private final Context context;
	private final BibleInfo bibleInfo;
	private final ArrayList<BookResult> results;
	private int total;

	public BookResultAdapter(BibleInfo bibleInfo, Context context) {
		this.results = new ArrayList<BookResult>();
		this.bibleInfo = bibleInfo;
		this.context = context;
	}
	
	public void addResults(BookResult newResult) {
		results.add(newResult);
		total += newResult.count;
		// The list is re-sorted on every add, so results can arrive in any order. For example,
		// adding bid 5 and then bid 2 gives the order 2, 5.
		Collections.sort(results);
	}
	
	public void clear() {
		results.clear();
		total = 0;
	}
	
	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		BookResult item = (BookResult) getItem(position);
		return item.bid;
	}
	
	public int getTotal() {
		return total;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout container;
		// A recycled row is reused only when it is a LinearLayout; otherwise a new row is
		// inflated.
		if(convertView instanceof LinearLayout) {
			container = (LinearLayout) convertView;
		} else {
			container = (LinearLayout) View.inflate(context, R.layout.bookresults, null);
		}
		
		TextView tvBookName = (TextView) container.findViewById(R.id.textViewBookName);
		TextView tvNumberResults = (TextView) container.findViewById(R.id.textViewNumberResults);
		
		// getItemId returns the row's bid, which is used as the lookup key into bibleInfo for the
		// book's display name.
		String bookname = bibleInfo.get((int) getItemId(position)).name;
		int nb = results.get(position).count;
		String numberResults = String.valueOf(nb);
		
		tvBookName.setText(bookname);
		tvNumberResults.setText(numberResults);
		
		return container;
	}
	
	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
