package org.dralelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    private MenuActivity menu(int tab) {
        ReadActivity read = Screens.launch();
        if (tab == 1) {
            read.selectF(null);
        }
        read.showMenu(null);
        MenuActivity menu = Screens.start(Screens.started());
        shadowOf(menu.getListView()).populateItems();
        return menu;
    }

    @Test
    public void miscPagesAreListedAndShownUnderTheirName() {
        MenuActivity menu = menu(0);
        menu.getListView().performItemClick(null, 3, 3);
        MiscSelectorActivity selector = Screens.start(Screens.started());
        ListView pages = selector.getListView();
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("Fanazavana.html", pages.getAdapter().getItem(0));

        pages.performItemClick(null, 1, 1);
        assertTrue(selector.isFinishing());
        MiscViewActivity view = Screens.start(Screens.started());
        assertEquals("Vavaka.html", Screens.text(view, R.id.textViewTitle));
        String html = Screens.html((WebListView) view.findViewById(R.id.webListViewMisc));
        assertTrue(html, html.contains("<h3>Vavaka</h3>"));
    }

    @Test
    public void aboutTellsTheBibleVersionOrTheHymnals() {
        menu(0).getListView().performItemClick(null, 4, 4);
        AboutActivity bible = Screens.start(Screens.started());
        assertEquals("Langue : Malagasy\nVersion : Baiboly 1865", Screens.text(bible, R.id.about));

        menu(1).getListView().performItemClick(null, 4, 4);
        AboutActivity hymns = Screens.start(Screens.started());
        assertEquals("Fihirana Voalohany : 4 chants\nFihirana Faharoa : 3 chants\nFihirana Fahatelo : 3 chants\n",
                Screens.text(hymns, R.id.about));
    }
}
