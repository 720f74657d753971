/*
 * Turns the caller's BcvSample list into rows, reading that list directly, so changes show after
 * notifyDataSetChanged. The row text comes from findex, not from the canonized sample: the title
 * at titles[hid] and a 1-based reference.
 */
package org.dralelia.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.dralelia.R;
import org.dralelia.android.bridge.FihiranaInfo;
import org.dralelia.user.BcvSample;

public class FihiranaSearchAdapter extends BaseAdapter {
	private final ArrayList<BcvSample> data;
	private final Context context;
	private final ArrayList<FihiranaInfo> findex;
	
	public FihiranaSearchAdapter(ArrayList<BcvSample> data,Context ctx,ArrayList<FihiranaInfo> findex) {
		this.data = data;
		this.context = ctx;
		this.findex = findex;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position and does not identify the title across filter passes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout container = null;
		// A recycled view is reused only if it is a LinearLayout. Otherwise a new row is inflated.
		if (convertView instanceof LinearLayout) {
			container = (LinearLayout) convertView;
		} else {
			container = (LinearLayout) View.inflate(context, R.layout.fihirana_title, null);
		}
		TextView tvTitle = (TextView) container.findViewById(R.id.textViewTitle);
		TextView tvRef = (TextView) container.findViewById(R.id.textViewRef);
		BcvSample s = data.get(position);
		int fid = s.getBid();
		int hid = s.getCid();
		// bid indexes findex and cid indexes that entry's titles. Both must be the values set by
		// FihiranaSearchActivity.loadAll.
		FihiranaInfo info = findex.get(fid);
		tvTitle.setText(info.titles[hid]);
		tvRef.setText(info.name + " " + (hid+1));
		return container;
	}

}
