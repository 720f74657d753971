package org.dralelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.dralelia.ui.view.BaibolyWebListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {

    @Test
    public void startsOnTheFirstChapter() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.dralelia");
        ReadActivity activity = Robolectric.buildActivity(ReadActivity.class, launch).setup().get();
        assertEquals("Genesisy 1", ((Button) activity.findViewById(R.id.title)).getText().toString());
        BaibolyWebListView bview = TestViews.find(activity.getWindow().getDecorView(), BaibolyWebListView.class);
        String html = shadowOf(bview).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Tamin'ny voalohany Andriamanitra nahary ny lanitra sy ny tany."));
        assertTrue(html, html.contains("Ary hitan'Andriamanitra fa tsara ny mazava."));
    }
}
