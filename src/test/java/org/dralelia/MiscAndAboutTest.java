/*
 * Covers the screens behind menu rows 3 and 4: the list of misc pages, opening a page under its
 * name, and the about text on each tab.
 */
package org.dralelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.dralelia.misc.MiscSelectorActivity;
import org.dralelia.misc.MiscViewActivity;
import org.dralelia.ui.view.WebListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiscAndAboutTest {

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    /**
     * Passing 1 switches the reader to hymns before the menu opens; any other value keeps the
     * Bible tab.
     */
    private MenuActivity menu(int tab) {
        ReadActivity read = Screens.launch();
        if (tab == 1) {
            read.selectF(null);
        }
        return Screens.openMenu(read);
    }

    @Test
    public void miscPagesAreListedAndShownUnderTheirName() {
        MiscSelectorActivity selector = Screens.start(Screens.pick(menu(0), 3));
        ListView pages = selector.getListView();
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("Fanazavana", pages.getAdapter().getItem(0));

        // Clicking the second page finishes the selector and starts the viewer, which shows the
        // page's name as its title and in its HTML.
        pages.performItemClick(null, 1, 1);
        assertTrue(selector.isFinishing());
        MiscViewActivity view = Screens.start(Screens.started());
        assertEquals("Vavaka", Screens.text(view, R.id.textViewTitle));
        String html = Screens.html((WebListView) view.findViewById(R.id.webListViewMisc));
        assertTrue(html, html.contains("<h3>Vavaka</h3>"));
    }

    @Test
    public void aboutTellsTheBibleVersionOrTheHymnals() {
        AboutActivity bible = Screens.start(Screens.pick(menu(0), 4));
        assertEquals("Langue : Malagasy\nVersion : Baiboly 1865", Screens.text(bible, R.id.about));

        // On the hymnal tab, the about screen lists every hymnal with its hymn count, and each
        // line ends in a newline, the last one included.
        AboutActivity hymns = Screens.start(Screens.pick(menu(1), 4));
        assertEquals("Fihirana Voalohany : 4 chants\nFihirana Faharoa : 3 chants\nFihirana Fahatelo : 3 chants\n",
                Screens.text(hymns, R.id.about));
    }
}
