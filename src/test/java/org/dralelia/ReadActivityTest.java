/*
 * Covers the reader: the first chapter's HTML, switching tabs by button or swipe, and keeping both
 * positions through a restart. It also turns pages across the ends of books and hymnals, and jumps
 * to a verse or hymn through the jump screens, with the result recorded in history. Finally it
 * keeps state through being covered, rotation and a rebuild from saved state.
 */
package org.dralelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import org.dralelia.ui.view.BaibolyWebListView;
import org.dralelia.ui.view.FihiranaWebListView;
import org.dralelia.user.RecentStarredManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    @Test
    public void startsOnTheFirstChapter() {
        ReadActivity read = Screens.launch();
        assertEquals("Genesisy 1", Screens.text(read, R.id.title));
        String html = Screens.html(Screens.find(read, BaibolyWebListView.class));
        // The touch='yes' attribute is what the page script uses to find pressable elements, so
        // the verse markup must keep it.
        assertTrue(html, html.contains("<verse touch='yes' data=\"1\"><span class=\"n\" id=\"v1\">1</span> Tamin'ny voalohany Andriamanitra nahary ny lanitra sy ny tany.</verse>"));
        assertTrue(html, html.contains("<h3 id=\"h1\">Ny namoronana</h3>"));
        assertTrue(html, html.contains("<span class=\"note\" id=\"v2\"> [Na: tsy nisy na inona na inona.] </span>"));
        assertTrue(html, html.contains("Ary hitan'Andriamanitra fa tsara ny mazava."));
    }

    @Test
    public void tabsSwitchAndComeBackAfterRestart() {
        ReadActivity read = Screens.launch();
        read.findViewById(R.id.ftab_button).performClick();
        assertEquals("Fihirana Voalohany 1", Screens.text(read, R.id.title));
        assertTrue(read.findViewById(R.id.ftab_button).isSelected());
        assertFalse(read.findViewById(R.id.btab_button).isSelected());
        assertTrue(Screens.html(Screens.find(read, FihiranaWebListView.class)).contains("Ry Andriamanitra Tompo"));

        ((ViewPager) read.findViewById(R.id.switcher)).setCurrentItem(0);
        // Swiping the pager back to page 0 must update the title and tab buttons just as a tab
        // click does.
        assertEquals("Genesisy 1", Screens.text(read, R.id.title));
        assertTrue(read.findViewById(R.id.btab_button).isSelected());

        // Each tab is moved one step before the reader is destroyed, which shows that the two
        // positions are saved separately.
        read.findViewById(R.id.next).performClick();
        read.findViewById(R.id.ftab_button).performClick();
        read.findViewById(R.id.next).performClick();
        // A full teardown followed by a new launch from the launcher intent stands for restarting
        // the app.
        Screens.last.pause().stop().destroy();

        ReadActivity again = Screens.launch();
        // The reader reopens on the tab last shown, at hymn 2, while the Bible tab still remembers
        // chapter 2.
        assertEquals("Fihirana Voalohany 2", Screens.text(again, R.id.title));
        again.findViewById(R.id.btab_button).performClick();
        assertEquals("Genesisy 2", Screens.text(again, R.id.title));
    }

    @Test
    public void pagesTurnAcrossBooksAndHymnals() {
        ReadActivity read = Screens.launch();
        // Going back from the very first chapter wraps to the last chapter of the last book,
        // Levitikosy 3.
        read.findViewById(R.id.prev).performClick();
        assertEquals("Levitikosy 3", Screens.text(read, R.id.title));
        read.findViewById(R.id.next).performClick();
        assertEquals("Genesisy 1", Screens.text(read, R.id.title));
        // Genesisy has three chapters here, so three steps from chapter 1 go through chapters 2
        // and 3 into Eksodosy 1.
        for (int i = 0; i < 3; i++) {
            read.findViewById(R.id.next).performClick();
        }
        assertEquals("Eksodosy 1", Screens.text(read, R.id.title));
        read.findViewById(R.id.prev).performClick();
        assertEquals("Genesisy 3", Screens.text(read, R.id.title));

        read.selectF(null);
        // Hymns wrap the same way: back from the first hymn lands on the last hymnal's last hymn.
        read.findViewById(R.id.prev).performClick();
        assertEquals("Fihirana Fahatelo 3", Screens.text(read, R.id.title));
        // From Fihirana Fahatelo 3, five steps go through Voalohany 1 to 4 and land on Faharoa 1;
        // one step back then shows the previous hymnal's last hymn.
        for (int i = 0; i < 5; i++) {
            read.findViewById(R.id.next).performClick();
        }
        assertEquals("Fihirana Faharoa 1", Screens.text(read, R.id.title));
        read.findViewById(R.id.prev).performClick();
        assertEquals("Fihirana Voalohany 4", Screens.text(read, R.id.title));
    }

    @Test
    public void jumpsToAVerseAndRecordsIt() {
        ReadActivity read = Screens.launch();
        // Tapping the title asks for a result from the jump screen, which is then started by hand
        // from the recorded request.
        read.findViewById(R.id.title).performClick();
        ShadowActivity.IntentForResult request = shadowOf(read).getNextStartedActivityForResult();
        JumpActivity jump = Screens.start(request.intent);

        ((GridView) jump.findViewById(R.id.gvBoky)).performItemClick(null, 1, 1);
        // Grid positions are zero based, so item 1 of the book grid is Eksodosy; idle lets the
        // chapter grid fill before it is read.
        Screens.idle();
        assertEquals("Eksodosy", Screens.text(jump, R.id.bokyTip));
        GridView chapters = (GridView) jump.findViewById(R.id.gvToko);
        // Eksodosy has two chapters here, and its second chapter has five verses; picking position
        // 2 chooses verse 3.
        assertEquals(2, chapters.getCount());
        chapters.performItemClick(null, 1, 1);
        Screens.idle();
        GridView verses = (GridView) jump.findViewById(R.id.gvAnd);
        assertEquals(5, verses.getCount());
        verses.performItemClick(null, 2, 2);

        // Picking a verse finishes the jump screen with RESULT_OK, and its result intent is handed
        // to the reader by hand.
        assertTrue(jump.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(jump).getResultCode());
        shadowOf(read).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(jump).getResultIntent());
        assertEquals("Eksodosy 2", Screens.text(read, R.id.title));
        assertTrue(Screens.html(Screens.find(read, BaibolyWebListView.class)).contains("Ary nanan-anaka ravehivavy"));
        // The jump is recorded at the head of the Bible history.
        assertEquals("Eksodosy 2:3", RecentStarredManager.get((DraleLiaApplication) read.getApplication())
                .getList(RecentStarredManager.UserListEnum.B_RECENT).get(0).getRef());
    }

    @Test
    public void readerSurvivesBeingCoveredAndJumpScreenSurvivesTurning() {
        ReadActivity read = Screens.launch();
        read.findViewById(R.id.title).performClick();
        // The reader is paused, saved, stopped and restarted as if the jump screen covered it, and
        // must still show the same chapter.
        Screens.last.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
        assertEquals("Genesisy 1", Screens.text(read, R.id.title));

        Screens.start(shadowOf(read).getNextStartedActivityForResult().intent);
        // Copies the current configuration and turns it to landscape at 640 by 360 dp;
        // Screens.last now controls the jump screen.
        Configuration turned = new Configuration(read.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = 640;
        turned.screenHeightDp = 360;
        Screens.last.configurationChange(turned);
        // The configuration change may leave a new activity instance behind the controller, so it
        // is fetched again.
        JumpActivity jump = (JumpActivity) Screens.last.get();
        assertEquals(3, ((GridView) jump.findViewById(R.id.gvBoky)).getAdapter().getCount());

        Bundle saved = new Bundle();
        // Saves the jump screen's state and builds a new one from that bundle, so the book grid
        // must rebuild from saved state alone.
        Screens.last.saveInstanceState(saved);
        JumpActivity restored = Robolectric.buildActivity(JumpActivity.class, jump.getIntent()).setup(saved).get();
        assertEquals(3, ((GridView) restored.findViewById(R.id.gvBoky)).getAdapter().getCount());
    }

    @Test
    public void bookPageColumnsToggleAndAreKept() {
        // The jump screen is opened directly here, and its book grid starts with one column.
        JumpActivity jump = Screens.start(Intents.getJumpIntent(0, 0));
        assertEquals(1, ((GridView) jump.findViewById(R.id.gvBoky)).getNumColumns());
        // The first options menu item switches the book grid to two columns.
        shadowOf(jump).clickMenuItem(0);
        Screens.idle();
        assertEquals(2, ((GridView) jump.findViewById(R.id.gvBoky)).getNumColumns());

        // A new jump screen also opens with two columns, so the choice is stored rather than held
        // by the first screen.
        JumpActivity again = Screens.start(Intents.getJumpIntent(0, 0));
        assertEquals(2, ((GridView) again.findViewById(R.id.gvBoky)).getNumColumns());
    }

    @Test
    public void jumpsToAHymnWithinItsHymnal() {
        ReadActivity read = Screens.launch();
        read.selectF(null);
        read.findViewById(R.id.title).performClick();
        ShadowActivity.IntentForResult request = shadowOf(read).getNextStartedActivityForResult();
        FJumpActivity fjump = Screens.start(request.intent);

        // tabF1 selects the second hymnal, whose range 1 to 3 is shown, so typing 9 leaves OK
        // disabled.
        fjump.findViewById(R.id.tabF1).performClick();
        // Finds the keypad key by its label, searching from the screen's root view, and presses
        // it.
        Screens.withText(fjump.findViewById(R.id.btnOk).getRootView(), "9").performClick();
        Screens.idle();
        assertFalse(fjump.findViewById(R.id.btnOk).isEnabled());
        assertEquals("Fihirana Faharoa : 1 \u00e0 3", Screens.text(fjump, R.id.tvIndice));
        // A long press on backspace clears the whole input, and OK stays disabled while the input
        // is empty.
        fjump.findViewById(R.id.backspaceImgBtn).performLongClick();
        Screens.idle();
        assertEquals("", Screens.text(fjump, R.id.finput));
        assertFalse(fjump.findViewById(R.id.btnOk).isEnabled());

        // Typing 2 falls within the range, so OK is enabled and returns that hymn.
        Screens.withText(fjump.findViewById(R.id.btnOk).getRootView(), "2").performClick();
        Screens.idle();
        assertTrue(fjump.findViewById(R.id.btnOk).isEnabled());
        fjump.findViewById(R.id.btnOk).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(fjump).getResultCode());
        shadowOf(read).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(fjump).getResultIntent());
        assertEquals("Fihirana Faharoa 2", Screens.text(read, R.id.title));
        assertEquals("Fihirana Faharoa 2", RecentStarredManager.get((DraleLiaApplication) read.getApplication())
                .getList(RecentStarredManager.UserListEnum.F_RECENT).get(0).getRef());
    }
}
