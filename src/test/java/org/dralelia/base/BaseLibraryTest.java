/*
 * Tests the Bible library directly, with no screens, using the loader and BibleInfo that the
 * Robolectric-started application exposes; setUp fetches both before each test. A helper runs a
 * book load task and then a phrase search task on the test thread, and returns what the search
 * hands to its callback. The other tests cover the loader's book cache, parsing references into
 * verse ranges along with the exceptions for bad indexes, and rendering a range as HTML.
 */
package org.dralelia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;

import org.dralelia.AndroidBaibolyLoader;
import org.dralelia.DraleLiaApplication;
import org.dralelia.base.baiboly.model.BibleInfo;
import org.dralelia.base.baiboly.model.Book;
import org.dralelia.base.baiboly.query.InvalidChapterException;
import org.dralelia.base.baiboly.query.InvalidIndexException;
import org.dralelia.base.baiboly.query.InvalidVerseException;
import org.dralelia.base.baiboly.query.ReferenceQueryUtil;
import org.dralelia.base.baiboly.query.VerseFlowWriter;
import org.dralelia.base.baiboly.query.VerseRange;
import org.dralelia.base.baiboly.search.BookSearchResults;
import org.dralelia.base.baiboly.search.phrase.BookLoadTask;
import org.dralelia.base.baiboly.search.phrase.BookPhraseSearchTask;
import org.dralelia.base.baiboly.search.phrase.JavaVersePhraseMatcher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {

    private AndroidBaibolyLoader loader;
    private BibleInfo bible;

    @Before
    public void setUp() {
        DraleLiaApplication app = (DraleLiaApplication) RuntimeEnvironment.getApplication();
        loader = app.getLoader();
        bible = app.getBibleInfo();
    }

    /**
     * Both tasks are run by calling run() directly, so the book is loaded before the search starts
     * and no thread is involved. The one-element array lets the lambda pass its result out, and
     * assertSame proves the callback got the very object that getResults returns.
     */
    private BookSearchResults search(int bid, String phrase) {
        BookLoadTask load = new BookLoadTask(loader, bible, bid);
        load.run();
        BookSearchResults[] handed = new BookSearchResults[1];
        BookPhraseSearchTask task = new BookPhraseSearchTask(load.getBook(), new JavaVersePhraseMatcher(phrase),
                result -> handed[0] = result);
        task.run();
        assertSame(task.getResults(), handed[0]);
        return handed[0];
    }

    @Test
    public void bookTasksFindAPhraseInABook() {
        BookSearchResults results = search(0, "hoy andriamanitra aoka");
        assertEquals(0, results.getBookId());
        assertEquals(1, results.count());
        // The match span keeps the verse's own capitals and colon even though the phrase has
        // neither.
        assertEquals("Ary <span class=\"match\">hoy Andriamanitra: Aoka</span> hisy mazava; dia nisy mazava.",
                results.get(0).get(3));
    }

    @Test
    public void phraseIgnoresCaseAccentsAndPunctuationAndReadsIanaoAsHianao() {
        assertEquals(1, search(2, "LALANA mandrakizay").count());
        assertEquals(1, search(0, "aiza ianao").count());
        // "andriamanitr" gets 6 hits but "manitra" gets none, so a phrase may end mid-word but
        // must start at the start of a word.
        assertEquals(6, search(0, "andriamanitr").count());
        assertEquals(0, search(0, "manitra").count());
    }

    @Test
    public void cachedLoaderServesChaptersFromTheLoadedBook() {
        // loadBook puts the book in this map under "MG/MG1865/1", and loadChapter is then served
        // from that same Book object.
        HashMap<String, Book> cache = new HashMap<String, Book>();
        loader.setCache(cache);
        Book book = loader.loadBook(bible, 1);
        assertSame(book, cache.get("MG/MG1865/1"));
        assertSame(book.getData().get(1), loader.loadChapter(bible, 1, 1));
        // Chapter 1 of book 1 holds 5 entries.
        assertEquals(5, book.getData().get(1).size());
        loader.flushCache();
        // After flushCache the chapter still loads, with cid 1.
        assertEquals(1, loader.loadChapter(bible, 1, 1).getCid());
    }

    @Test
    public void referencesAreParsedAndCheckedAgainstTheBook() {
        ReferenceQueryUtil util = new ReferenceQueryUtil(bible, loader);
        VerseRange range = util.validateReference(1, "2:1-2,4");
        assertEquals(1, range.getChapterId());
        // "1-2,4" expands to the listed verses 1, 2 and 4.
        assertEquals(Arrays.asList(1, 2, 4), Arrays.asList(range.toArray()));
        // An open end such as "3-" runs to the chapter's last verse, here giving 3 and 4.
        assertEquals(Arrays.asList(3, 4), Arrays.asList(util.validateReference(0, "1:3-").toArray()));
        // A chapter with no verse part yields every verse of that chapter, here 1 to 3.
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(util.validateReference(0, "2").toArray()));
        // A chapter exception carries one less than the chapter written ("4" gives 3, "0" gives
        // -1), while a verse exception carries the verse number as written (4, 6).
        assertInvalid(util, "4", InvalidChapterException.class, 3);
        assertInvalid(util, "0", InvalidChapterException.class, -1);
        assertInvalid(util, "2:4", InvalidVerseException.class, 4);
        assertInvalid(util, "3:2-6", InvalidVerseException.class, 6);
    }

    /**
     * Always validates against book 0. fail throws AssertionError, which the InvalidIndexException
     * catch does not take, so a reference that wrongly passes still fails the test.
     */
    private static void assertInvalid(ReferenceQueryUtil util, String ref, Class<?> type, int arg) {
        try {
            util.validateReference(0, ref);
            fail(ref);
        } catch (InvalidIndexException e) {
            assertTrue(type.isInstance(e));
            assertEquals(arg, e.getArg());
        }
    }

    @Test
    public void writerRendersAReferencesVerses() {
        VerseRange range = new ReferenceQueryUtil(bible, loader).validateReference(0, "1:1-2");
        StringBuffer html = new StringBuffer();
        // With these flags the output has the section heading before verse 1, a number span for
        // each verse, and verse 2's bracketed note inside that verse's span.
        new VerseFlowWriter(loader).write(bible, 0, range, html, true, true, true, false);
        assertEquals("<h3 id=\"v1\">Ny namoronana</h3><span class=\"verse\" n=\"1\"><span class=\"n\" id=\"v1\">1</span> "
                + "Tamin'ny voalohany Andriamanitra nahary ny lanitra sy ny tany.</span>"
                + "<span class=\"verse\" n=\"2\"><span class=\"n\" id=\"v2\">2</span> Ary ny tany dia tsy nisy endrika sady foana."
                + "<span class=\"note\" id=\"v2\"> [Na: tsy nisy na inona na inona.] </span></span>", html.toString());
    }
}
