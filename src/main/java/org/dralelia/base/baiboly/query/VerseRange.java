/*
 * Sorted, duplicate-free set of verse numbers for one chapter, tagged with that chapter's
 * zero-based id.
 */
package org.dralelia.base.baiboly.query;

import java.util.TreeSet;

public class VerseRange extends TreeSet<Integer> {

    private int chapterId;

    /**
     * Adds every number between the two ends inclusive, in either order; addRange(5, 3) adds 3, 4
     * and 5.
     */
    public void addRange(int pFrom, int pTo) {
        int from;
        int to;
        if (pFrom < pTo) {
            from = pFrom;
            to = pTo;
        } else {
            from = pTo;
            to = pFrom;
        }
        for (int i = from; i <= to; i++) {
            add(i);
        }
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

}
