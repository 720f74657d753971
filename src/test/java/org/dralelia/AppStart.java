/*
 * Launches the app the way a phone would, then prints what the start screen shows: its title, the
 * selected tab's label, and the body text each of its two web lists last loaded.
 */
package org.dralelia;

import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import org.dralelia.ui.view.BaibolyWebListView;
import org.dralelia.ui.view.FihiranaWebListView;
import org.dralelia.ui.view.WebListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone does, from its launcher intent, and prints what the screen shows. Run
 * it alone: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        ReadActivity activity = Screens.launch();
        Button btab = (Button) activity.findViewById(R.id.btab_button);
        Button ftab = (Button) activity.findViewById(R.id.ftab_button);
        System.out.println("Title: " + ((Button) activity.findViewById(R.id.title)).getText());
        // Prints the Bible tab's label when that tab is selected, and the hymnal tab's label
        // otherwise.
        System.out.println("Selected tab: " + (btab.isSelected() ? btab.getText() : ftab.getText()));
        System.out.println("Baiboly: " + body(Screens.find(activity, BaibolyWebListView.class)));
        System.out.println("Fihirana: " + body(Screens.find(activity, FihiranaWebListView.class)));
    }

    /**
     * Keeps only what lies between the end of the opening body tag and the last closing body tag
     * of the view's last loaded page, so attributes on body are skipped; for '<body
     * class=x>hi</body>' the result is 'hi'.
     */
    private static String body(WebListView view) {
        String page = shadowOf(view).getLastLoadDataWithBaseURL().data;
        int start = page.indexOf('>', page.indexOf("<body")) + 1;
        return page.substring(start, page.lastIndexOf("</body>"));
    }
}
