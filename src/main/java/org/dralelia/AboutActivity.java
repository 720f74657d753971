package org.dralelia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.dralelia.android.bridge.FihiranaInfo;
import org.dralelia.base.baiboly.model.BibleInfo;

/**
 * Tells what the app holds: the Bible's language and version, or with the extra "fihirana" each
 * hymnal with its number of hymns.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		DraleLiaApplication app = (DraleLiaApplication) getApplication();
		TextView tvTitle = (TextView) findViewById(R.id.tvTitleBcv);
		StringBuilder sb = new StringBuilder();
		if (getIntent().getBooleanExtra("fihirana", false)) {
			tvTitle.setText("Fihirana");
			for (FihiranaInfo info : app.findex) {
				sb.append(info.name).append(" : ").append(info.nb).append(" chants\n");
			}
		} else {
			BibleInfo info = app.getBibleInfo();
			tvTitle.setText("Baiboly");
			sb.append("Langue : ").append(info.getLanguage()).append("\n");
			sb.append("Version : ").append(info.getVersion());
		}
		((TextView) findViewById(R.id.about)).setText(sb.toString());
	}
}
