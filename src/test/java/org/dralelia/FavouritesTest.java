/*
 * Covers the user lists: starring a verse or hymn from its long-press menu, listing it from the
 * reader's menu with its reference and text, opening or deleting an entry, clearing history once
 * confirmed, and ordering history. Screens.reset drops the cached RecentStarredManager instance,
 * so a later RecentStarredManager.get loads what was saved, which is how the tests check that
 * changes outlive a restart.
 */
package org.dralelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.dralelia.ui.view.BaibolyWebListView;
import org.dralelia.ui.view.FihiranaWebListView;
import org.dralelia.user.AbstractBcvList;
import org.dralelia.user.AbstractBcvListActivity;
import org.dralelia.user.RecentStarredManager;
import org.dralelia.user.RecentStarredManager.UserListEnum;
import org.dralelia.user.SampleUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private DraleLiaApplication app;

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        app = (DraleLiaApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * The manager is fetched anew on every call, so after Screens.reset this returns the saved
     * list rather than one held in memory.
     */
    private AbstractBcvList list(UserListEnum id) {
        return RecentStarredManager.get(app).getList(id);
    }

    /**
     * Opens a user-list screen from a row of the reader's menu and lays out its rows so that
     * getChildAt can reach them; row 0 leads to the favourites and row 1 to the history.
     */
    private AbstractBcvListActivity openList(ReadActivity read, int row) {
        AbstractBcvListActivity screen = Screens.start(Screens.pick(Screens.openMenu(read), row));
        shadowOf(screen.getListView()).populateItems();
        return screen;
    }

    /**
     * Reads a text view inside a listed row; in these rows id 0 holds the reference and id 1 the
     * sample text.
     */
    private static String row(AbstractBcvListActivity screen, int position, int line) {
        return ((TextView) screen.getListView().getChildAt(position).findViewById(line)).getText().toString();
    }

    @Test
    public void starredVerseIsListedWithItsTextAndOpensTheReader() {
        ReadActivity read = Screens.launch();
        // The reader's controller is kept now, because opening the list screen replaces
        // Screens.last.
        ActivityController<?> reader = Screens.last;
        // The arguments stand for what the page script reports on a long press of verse 3 of the
        // chapter shown.
        Screens.find(read, BaibolyWebListView.class).onItemLongClicked("", "VERSE", "3");
        Screens.choose("Ajouter aux favoris");
        assertEquals("Favori ajouté : Genesisy 1:3", ShadowToast.getTextOfLatestToast());

        AbstractBcvListActivity screen = openList(read, 0);
        assertEquals("Favoris", Screens.text(screen, R.id.tvTitleBcv));
        assertEquals("Genesisy 1:3", row(screen, 0, 0));
        assertEquals("Ary hoy Andriamanitra: Aoka hisy mazava; dia nisy mazava.", row(screen, 0, 1));

        // Turning the reader to chapter 2 first makes the jump back to Genesisy 1 visible in the
        // title.
        read.findViewById(R.id.next).performClick();
        screen.getListView().performItemClick(null, 0, 0);
        Intent open = Screens.started();
        assertEquals("org.dralelia.ReadActivity", Screens.target(open));
        // The intent goes to the running reader rather than starting a new one, so the reader must
        // handle a new intent.
        reader.newIntent(open);
        assertEquals("Genesisy 1", Screens.text(read, R.id.title));
    }

    @Test
    public void starredHymnIsListedWithItsTitleAndRemovedForGood() throws Exception {
        ReadActivity read = Screens.launch();
        // selectF switches to the hymnal tab, and next moves to the second hymn, which the toast
        // then names.
        read.selectF(null);
        read.findViewById(R.id.next).performClick();
        Screens.find(read, FihiranaWebListView.class).onItemLongClicked("fp", "P", null);
        Screens.choose("Ajouter aux favoris");
        assertEquals("Favori ajouté : Fihirana Voalohany 2", ShadowToast.getTextOfLatestToast());

        AbstractBcvListActivity screen = openList(read, 0);
        assertEquals("Fihirana Voalohany 2", row(screen, 0, 0));
        assertEquals("Misaora ny Tompo", row(screen, 0, 1));
        ListView rows = screen.getListView();
        // Opens the row's context menu as a long press would; after Supprimer the list screen
        // finishes.
        rows.showContextMenuForChild(rows.getChildAt(0));
        Screens.choose("Supprimer");
        assertTrue(screen.isFinishing());

        // A fresh manager reads the stored list, which shows that the removal was written to
        // storage.
        Screens.reset();
        assertEquals(0, list(UserListEnum.F_STARRED).size());
    }

    @Test
    public void historyIsClearedAfterConfirmationAndStaysCleared() throws Exception {
        // Book and chapter are zero based and the verse is not: (0, 1, 2) shows as Genesisy 2:2.
        RecentStarredManager.get(app).addRecent(0, 1, 2);
        ReadActivity read = Screens.launch();
        AbstractBcvListActivity screen = openList(read, 1);
        assertEquals("Genesisy 2:2", row(screen, 0, 0));
        assertEquals("Ary nitsahatra tamin'ny andro fahafito Andriamanitra.", row(screen, 0, 1));

        screen.findViewById(R.id.btnClearAll).performClick();
        // Cancel leaves the single history entry; only OK clears the list and closes the screen.
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, list(UserListEnum.B_RECENT).size());
        screen.findViewById(R.id.btnClearAll).performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());

        Screens.reset();
        assertEquals(0, list(UserListEnum.B_RECENT).size());
    }

    @Test
    public void historyPutsTheNewestFirstAndSurvivesARestart() throws Exception {
        RecentStarredManager rsm = RecentStarredManager.get(app);
        rsm.addRecent(0, 0, 1);
        rsm.addRecent(1, 1, 2);
        // Re-adding Genesisy 1:1 moves it to the front instead of adding a duplicate, so the Bible
        // history holds 2 entries. The two-argument call records hymn 0 of hymnal 2 in the
        // separate hymn history as Fihirana Fahatelo 1.
        rsm.addRecent(0, 0, 1);
        rsm.addRecent(2, 0);
        Screens.reset();
        AbstractBcvList recent = list(UserListEnum.B_RECENT);
        assertEquals(2, recent.size());
        assertEquals("Genesisy 1:1", recent.get(0).getRef());
        assertEquals("Eksodosy 2:2", recent.get(1).getRef());
        assertEquals("Fihirana Fahatelo 1", list(UserListEnum.F_RECENT).get(0).getRef());
    }

    @Test
    public void plainVerseIsTheVerseTextFromTheBook() {
        // BUtil reads a verse's text from the book data: (0, 0, 2) is the second verse of Genesisy
        // 1. SampleUtil wraps such text as the sample of a listed entry.
        BUtil butil = new BUtil(app);
        assertEquals("Ary ny tany dia tsy nisy endrika sady foana.", butil.loadPlainVerse(0, 0, 2));
        assertEquals("Ary ataovy sira ny fanatitrareo rehetra.", new SampleUtil(butil).sample(2, 1, 3).getSample());
    }
}
