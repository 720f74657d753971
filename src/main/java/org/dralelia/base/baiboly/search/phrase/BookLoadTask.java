/*
 * Loads one book through the loader as a Runnable, so the load can run on any thread. The result
 * is kept for getBook and, when a handler was given, is also passed to it on the thread that ran
 * the task.
 */
package org.dralelia.base.baiboly.search.phrase;

import org.dralelia.base.baiboly.BaibolyLoader;
import org.dralelia.base.baiboly.model.BibleInfo;
import org.dralelia.base.baiboly.model.Book;

public class BookLoadTask implements Runnable {

    private Book book;
    private final BaibolyLoader loader;
    private final BibleInfo bibleInfo;
    private final int bookId;
    private final BookLoadedHandler handler;

    public BookLoadTask(BaibolyLoader loader, BibleInfo bibleInfo, int bookId) {
        this(loader, bibleInfo, bookId, null);
    }

    public BookLoadTask(BaibolyLoader loader, BibleInfo bibleInfo, int bookId, BookLoadedHandler handler) {
        this.loader = loader;
        this.bibleInfo = bibleInfo;
        this.bookId = bookId;
        this.handler = handler;
    }

    /**
     * Returns null until run has finished the load.
     */
    public Book getBook() {
        return book;
    }

    @Override
    public void run() {
        book = this.loader.loadBook(bibleInfo, bookId);
        // The three-argument constructor leaves the handler null, so its callers must read getBook
        // instead.
        if (handler != null)
            handler.bookLoaded(bibleInfo, bookId, getBook());
    }

    public static interface BookLoadedHandler {

        void bookLoaded(BibleInfo bibleInfo, int bookId, Book book);

    }

}
