/*
 * Collects phrase-search hits for one book, grouped by chapter id in ascending order, each chapter
 * mapping verse ids to matched text.
 */
package org.dralelia.base.baiboly.search;

import java.util.TreeMap;

public class BookSearchResults extends TreeMap<Integer, VerseTextMap> implements Comparable<BookSearchResults> {

    private static final long serialVersionUID = 1L;

    private int bookId;

    public void addResultReference(int bid, int cid, int vid, String plain) {
        // Hits for any other book are dropped silently, so setBookId must be called before adding.
        if (bid == this.bookId) {
            VerseTextMap vr = get(cid);
            if (vr == null) {
                vr = new VerseTextMap();
                vr.setChapterId(cid);
                put(cid, vr);
            }
            vr.put(vid, plain);
        }
    }

    @Override
    public int compareTo(BookSearchResults other) {
        return this.bookId - other.bookId;
    }

    /**
     * Sums the verse entries of every chapter, giving the book's total hit count.
     */
    public int count(){
        int total = 0;
        for (VerseTextMap vtm : this.values()){
            total += vtm.size();
        }
        return total;
    }
    
    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

}
