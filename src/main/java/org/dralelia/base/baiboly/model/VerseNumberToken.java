/*
 * Marks where a verse number goes; it carries no HTML text.
 */
package org.dralelia.base.baiboly.model;

public class VerseNumberToken extends HtmlToken {

    private static final long serialVersionUID = -6104999684690733402L;

    public VerseNumberToken() {
        super(Type.VERSE_NUMBER);
    }
}
