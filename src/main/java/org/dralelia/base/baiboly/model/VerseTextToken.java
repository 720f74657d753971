/*
 * Holds verse text HTML under type VERSE_TEXT; readChapterFlow builds one per type 1 entry.
 */
package org.dralelia.base.baiboly.model;

public class VerseTextToken extends HtmlToken {

    private static final long serialVersionUID = 6700932320859903588L;

    public VerseTextToken() {
        super(Type.VERSE_TEXT);
    }

    public VerseTextToken(String html) {
        super(Type.VERSE_TEXT, html);
    }
}
