/*
 * Covers the menu overlay opened from the reader. It checks which screen each row starts on either
 * tab, and how the font buttons store a new size and push it to both readers within bounds. It
 * also checks that every asset the Bible page links exists, and that the scripts declare the
 * functions the page relies on.
 */
package org.dralelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dralelia.ui.view.BaibolyWebListView;
import org.dralelia.ui.view.FihiranaWebListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    /**
     * Returns the class name the manifest resolves for the row's intent, so rows are checked
     * without starting their screens.
     */
    private static String pick(MenuActivity menu, int row) {
        return Screens.target(Screens.pick(menu, row));
    }

    @Test
    public void rowsOpenTheScreensOfTheTabItCameFrom() {
        ReadActivity read = Screens.launch();
        MenuActivity menu = Screens.openMenu(read);
        assertEquals("org.dralelia.user.AbstractBcvListActivity", pick(menu, 0));
        // The menu finishes after a pick, yet its list still takes clicks, so one menu serves the
        // following picks.
        assertTrue(menu.isFinishing());
        assertEquals("org.dralelia.user.AbstractBcvListActivity", pick(menu, 1));
        assertEquals("org.dralelia.search.SearchMainActivity", pick(menu, 2));
        assertEquals("org.dralelia.misc.MiscSelectorActivity", pick(menu, 3));
        assertEquals("org.dralelia.AboutActivity", pick(menu, 4));

        // From the hymnal tab, the search row opens hymn search instead of the Bible search.
        read.selectF(null);
        MenuActivity fmenu = Screens.openMenu(read);
        assertEquals("org.dralelia.search.FihiranaSearchActivity", pick(fmenu, 2));
    }

    @Test
    public void fontButtonsResizeBothReadersWithinBounds() {
        ReadActivity read = Screens.launch();
        MenuActivity menu = Screens.openMenu(read);
        // One step up stores 22 in the fontSize preference and sends updateFontSize(22) to both
        // web views.
        menu.findViewById(R.id.buttonFontBigger).performClick();
        // idle runs the work posted on the main looper, so the new size reaches the views before
        // they are checked.
        Screens.idle();
        assertEquals(22, PreferenceManager.getDefaultSharedPreferences(read).getInt("fontSize", 0));
        assertEquals("javascript:updateFontSize(22);", shadowOf(Screens.find(read, BaibolyWebListView.class)).getLastLoadedUrl());
        assertEquals("javascript:updateFontSize(22);", shadowOf(Screens.find(read, FihiranaWebListView.class)).getLastLoadedUrl());

        // At 60 the bigger button leaves the size unchanged, so 60 is the upper bound.
        PreferenceManager.getDefaultSharedPreferences(read).edit().putInt("fontSize", 60).commit();
        menu.findViewById(R.id.buttonFontBigger).performClick();
        Screens.idle();
        assertEquals(60, PreferenceManager.getDefaultSharedPreferences(read).getInt("fontSize", 0));
        // At 10 the smaller button does nothing, and bigger then adds one step of 2 to give 12;
        // had smaller gone below 10, the result would not be 12.
        PreferenceManager.getDefaultSharedPreferences(read).edit().putInt("fontSize", 10).commit();
        menu.findViewById(R.id.buttonFontSmaller).performClick();
        menu.findViewById(R.id.buttonFontBigger).performClick();
        Screens.idle();
        assertEquals(12, PreferenceManager.getDefaultSharedPreferences(read).getInt("fontSize", 0));
    }

    @Test
    public void everyLinkedAssetAndCalledScriptFunctionExists() throws Exception {
        ReadActivity read = Screens.launch();
        String page = Screens.html(Screens.find(read, BaibolyWebListView.class));
        // Opens each href or src value of the loaded page as an asset; open throws when a file is
        // absent, which fails the test.
        Matcher links = Pattern.compile("(?:href|src)=\"([^\"]+)\"").matcher(page);
        int count = 0;
        while (links.find()) {
            read.getAssets().open(links.group(1)).close();
            count++;
        }
        // Exactly five links are expected, so a link that disappears from the page also fails the
        // test.
        assertEquals(5, count);
        // These two stylesheets are not among the counted links but must still exist.
        read.getAssets().open("sb_xlarge.css").close();
        read.getAssets().open("sb2.css").close();
        String js = asset(read, "weblistview.js");
        // Each name must appear in the script as "function name(", the form the check searches
        // for.
        for (String f : new String[] {"cancelPress", "addPressHandlerById", "addPressHandlerByTag", "scrollV", "selectItem",
                "unselectItem", "selectItems", "unselectItems", "updateFontSize"}) {
            assertTrue(f, js.contains("function " + f + "("));
        }
        // The script must find pressable elements by touch='yes' and report presses back through
        // the Native bridge.
        assertTrue(js.contains("[touch='yes']") && js.contains("Native.onItemLongClicked(") && js.contains("Native.onItemClicked("));
        assertTrue(asset(read, "baiboly.js").contains("function scrollToVerse(vid)"));
    }

    /**
     * Reads a whole asset as UTF-8: the \A delimiter matches only at the start of the input, so
     * next() returns everything, and it throws on an empty asset.
     */
    private static String asset(ReadActivity read, String name) throws Exception {
        try (InputStream in = read.getAssets().open(name); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
