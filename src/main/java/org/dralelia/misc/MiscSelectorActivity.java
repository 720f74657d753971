/*
 * Lists the file names in the "misc" assets folder. Tapping one opens the viewer for that name and
 * closes this list. If listing the folder throws IOException, the error is swallowed and the list
 * stays empty.
 */
package org.dralelia.misc;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;

import org.dralelia.Intents;
import org.dralelia.R;

public class MiscSelectorActivity extends ListActivity {
	
	private static final String MISC_DIR_PATH = "misc";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_misc_selector);
		loadMisc();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter holds only file names, so the item at the tapped position is the name passed
		// to the viewer.
		String name = (String) getListView().getAdapter().getItem(position);
		startActivity(Intents.getMiscViewIntent(name));
		finish();
	}
	
	private void loadMisc() {
		ArrayAdapter<String> adapter = 
				new ArrayAdapter<String>(getApplicationContext(), R.layout.misc_item);
		try {
			for (String miscFile: getAssets().list(MISC_DIR_PATH)) {
				adapter.add(miscFile);
			}
		} catch (IOException e) {
		}
		getListView().setAdapter(adapter);
	}
	

}
