package org.dralelia.base.baiboly.search;

import java.util.TreeMap;

/**
 * Verse id to highlighted text for one chapter.
 */
public class VerseTextMap extends TreeMap<Integer, String> {

    private static final long serialVersionUID = 1L;

    private int chapterId;

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

}
