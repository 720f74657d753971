/*
 * Applies one phrase matcher to the plain text of every verse of an already-loaded book and
 * records hits, with highlighted text, in a BookSearchResults for that book. The results are
 * complete once run returns; they are then passed to the optional handler or read through
 * getResults.
 */
package org.dralelia.base.baiboly.search.phrase;

import org.dralelia.base.baiboly.model.Book;
import org.dralelia.base.baiboly.model.ChapterFlow;
import org.dralelia.base.baiboly.model.VerseFlow;
import org.dralelia.base.baiboly.search.BookSearchResults;

public class BookPhraseSearchTask implements Runnable {

    private final Book book;
    private final VersePhraseMatcher matcher;
    private final BookResultHandler handler;
    private final BookSearchResults results;

    public BookPhraseSearchTask(Book book, VersePhraseMatcher matcher, BookResultHandler handler) {
        this.book = book;
        this.matcher = matcher;
        this.handler = handler;
        this.results = new BookSearchResults();
        // Using the book's own id makes the book check in addResultReference pass for every hit.
        this.results.setBookId(book.getBid());
    }

    public BookSearchResults getResults() {
        return results;
    }

    @Override
    public void run() {
        for (ChapterFlow cf : book.getData()) {
            for (VerseFlow vf : cf.values()) {
                // Only verse text is searched.
                String input = vf.getPlainText();
                // The matcher wraps each hit in a span, so the highlighted text, not the input, is
                // what gets stored.
                String matched = this.matcher.matches(input);
                // if no result is found the return value is the same.
                if (matched.length() > input.length()) // so if something is returned what it means that we got a result
                    this.results.addResultReference(book.getBid(), cf.getCid(), vf.getVid(), matched);
            }
        }
        if (handler != null)
            handler.onBookResult(results);
    }

    public static interface BookResultHandler {

        void onBookResult(BookSearchResults result);

    }

}
