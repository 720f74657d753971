/*
 * Drives the search screens through Robolectric: the Bible phrase search across books, its
 * per-book detail screen, and the hymn title search. Each test starts activities from the app's
 * intents through the Screens helper, after setUp has called Screens.reset. The tests check result
 * counts and labels, that a finished search's phrase and count come back on reopening, that short
 * phrases are refused and a search can be stopped, and that opening a result starts the reader,
 * finishes the search screens and records the reference in the recent and starred lists.
 */
package org.dralelia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.dralelia.DraleLiaApplication;
import org.dralelia.Intents;
import org.dralelia.R;
import org.dralelia.Screens;
import org.dralelia.ui.view.WebListView;
import org.dralelia.user.RecentStarredManager;
import org.dralelia.user.RecentStarredManager.UserListEnum;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    /**
     * ListView children exist only after populateItems has been called on the list's shadow, so
     * callers do that first.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private SearchMainActivity searched(String phrase) throws Exception {
        SearchMainActivity main = Screens.start(Intents.getBSearchIntent());
        ((EditText) main.findViewById(R.id.editTextPhrase)).setText(phrase);
        main.findViewById(R.id.buttonSearch).performClick();
        // Waiting for "sultat" covers both "résultat" and "résultats" without spelling the
        // accented letter.
        Screens.await(() -> Screens.text(main, R.id.textViewResults).contains("sultat"));
        return main;
    }

    @Test
    public void phraseIsFoundInEveryBookAndShownAgainOnReopening() throws Exception {
        SearchMainActivity main = searched("ANDRIAMANITRA");
        // The total covers every book, since Genesisy alone shows 6 and Levitikosy appears in the
        // third row.
        assertEquals("8 r\u00e9sultats", Screens.text(main, R.id.textViewResults));
        ListView books = (ListView) main.findViewById(R.id.listBookResults);
        shadowOf(books).populateItems();
        assertEquals("Genesisy", row(books, 0, R.id.textViewBookName));
        assertEquals("6", row(books, 0, R.id.textViewNumberResults));
        assertEquals("Levitikosy", row(books, 2, R.id.textViewBookName));

        // A fresh activity started from the same intent shows the previous phrase and count.
        SearchMainActivity again = Screens.start(Intents.getBSearchIntent());
        assertEquals("ANDRIAMANITRA", Screens.text(again, R.id.editTextPhrase));
        assertEquals("8 r\u00e9sultats", Screens.text(again, R.id.textViewResults));
    }

    @Test
    public void shortPhraseIsRefusedAndStopInterrupts() throws Exception {
        SearchMainActivity main = Screens.start(Intents.getBSearchIntent());
        ((EditText) main.findViewById(R.id.editTextPhrase)).setText(" ab ");
        // The padded two-letter phrase gets a toast, and the stop button stays hidden, so no
        // search started.
        main.findViewById(R.id.buttonSearch).performClick();
        assertEquals("Votre expression est trop courte.", ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.buttonStopSearch).getVisibility() != android.view.View.VISIBLE);

        ((EditText) main.findViewById(R.id.editTextPhrase)).setText("mazava");
        main.findViewById(R.id.buttonSearch).performClick();
        // Stop is clicked at once, and Screens.idle lets the pending work run so the interrupted
        // message and the search button appear.
        main.findViewById(R.id.buttonStopSearch).performClick();
        Screens.idle();
        assertEquals("La recherche a \u00e9t\u00e9 interrompue.", Screens.text(main, R.id.textViewResults));
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.buttonSearch).getVisibility());
        // "3:16" matches no verse text, and the count of zero uses the singular "résultat".
        assertEquals("0 r\u00e9sultat", Screens.text(searched("3:16"), R.id.textViewResults));
    }

    @Test
    public void resultOfABookOpensTheReaderAndClosesBothScreens() throws Exception {
        SearchMainActivity main = searched("aoka hisy");
        ListView books = (ListView) main.findViewById(R.id.listBookResults);
        shadowOf(books).populateItems();
        books.performItemClick(books.getChildAt(0), 0, 0);
        // The click asks for a result. The test starts the detail screen itself from the captured
        // intent and later hands its result back to main.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        SearchDetailActivity detail = Screens.start(request.intent);
        assertEquals("Genesisy", Screens.text(detail, R.id.textViewBookName));
        WebListView results = (WebListView) detail.findViewById(R.id.webListViewResults);
        // Each result row carries its chapter:verse in the data attribute, which the long-click
        // below passes back.
        assertTrue(Screens.html(results).contains("<result touch='yes' data='1:3'><div class='ref'>Genesisy 1:3</div>"
                + "<verse>Ary hoy Andriamanitra: <span class=\"match\">Aoka hisy</span> mazava; dia nisy mazava.</verse></result>"));

        // Each long-click opens the choice dialog again: first to star the verse, then to open it.
        results.onItemLongClicked("", "RESULT", "1:3");
        Screens.choose("Ajouter aux favoris");
        results.onItemLongClicked("", "RESULT", "1:3");
        Screens.choose("Ouvrir");
        Intent open = Screens.started();
        assertEquals("org.dralelia.ReadActivity", Screens.target(open));
        // The reader is asked for verse 3 of the chosen result.
        assertEquals(3, open.getIntExtra("v", 0));
        assertTrue(detail.isFinishing());
        // Feeding the detail screen's result code back to main makes main finish too.
        shadowOf(main).receiveResult(request.intent, shadowOf(detail).getResultCode(), null);
        assertTrue(main.isFinishing());
        RecentStarredManager rsm = RecentStarredManager.get((DraleLiaApplication) main.getApplication());
        assertEquals("Genesisy 1:3", rsm.getList(UserListEnum.B_RECENT).get(0).getRef());
        // Both lists have the reference at their head, from opening it and from starring it.
        assertEquals("Genesisy 1:3", rsm.getList(UserListEnum.B_STARRED).get(0).getRef());
    }

    @Test
    public void hymnTitlesNarrowAsTheUserTypesAndOpenTheReader() throws Exception {
        FihiranaSearchActivity search = Screens.start(Intents.getFSearchIntent());
        ListView titles = (ListView) search.findViewById(R.id.listResults);
        // Before anything is typed, the list shows 10 titles.
        assertEquals(10, titles.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.editTextPhrase)).setText("T\u00d4MPO");
        Thread.sleep(700);
        // The list still holds 10 after 700 ms, so the narrowing does not land while the test
        // thread only sleeps; it arrives during Screens.await.
        assertEquals(10, titles.getAdapter().getCount());
        Screens.await(() -> titles.getAdapter().getCount() == 1);
        shadowOf(titles).populateItems();
        // "TÔMPO" matched "Tompo", so case and accents are ignored.
        assertEquals("Tompo o, mitahia", row(titles, 0, R.id.textViewTitle));
        assertEquals("Fihirana Faharoa 2", row(titles, 0, R.id.textViewRef));

        titles.performItemClick(titles.getChildAt(0), 0, 0);
        Intent open = Screens.started();
        // Selecting "Fihirana Faharoa 2" puts 1 in both the fid and tab extras.
        assertEquals(1, open.getIntExtra("fid", -1));
        assertEquals(1, open.getIntExtra("tab", -1));
        assertTrue(search.isFinishing());
        assertEquals("Fihirana Faharoa 2", RecentStarredManager.get((DraleLiaApplication) search.getApplication())
                .getList(UserListEnum.F_RECENT).get(0).getRef());
    }
}
