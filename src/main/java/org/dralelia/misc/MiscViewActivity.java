/*
 * Shows one file from the misc assets folder as HTML in a WebListView, with the file name as
 * title. onCreate sets the view up with the app's current font size, two stylesheets and a gray
 * background. It then passes its launch intent to onNewIntent, which also handles later intents.
 * onNewIntent finds the file through the "name" extra.
 */
package org.dralelia.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.dralelia.BUtil;
import org.dralelia.R;
import org.dralelia.ReadActivity;
import org.dralelia.DraleLiaApplication;
import org.dralelia.ui.view.WebListView;

public class MiscViewActivity extends Activity {

	private TextView titleTextView;
	private WebListView weblistview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_misc_view);
		
        weblistview = (WebListView)findViewById(R.id.webListViewMisc);
        int size = ReadActivity.getCurrentFontSize(
        		(DraleLiaApplication)getApplication(), 
        		getWindowManager());
        weblistview.setFontSize(size);
        weblistview.addCss("sb.css");
        weblistview.addCss("sb_high.css");
        weblistview.setBackgroundColor(BUtil.GRAY_BG);
        
        titleTextView = (TextView) findViewById(R.id.textViewTitle);
        
        onNewIntent(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		String name = intent.getStringExtra("name");
		// The title is set before the file is opened, so a failed open shows the new name over the
		// previous body.
		titleTextView.setText(name);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try (InputStream input = getAssets().open("misc/" + name)) {
			int c;
			// Reads the whole file into memory one byte at a time; toString then decodes it with
			// the platform default charset.
			while((c = input.read()) != -1){
				baos.write(c);
			}
			String body = baos.toString();
			weblistview.loadBody(body);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
