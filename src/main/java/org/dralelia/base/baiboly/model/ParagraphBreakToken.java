/*
 * Marks a paragraph break; carries no HTML, so toString returns null.
 */
package org.dralelia.base.baiboly.model;

public class ParagraphBreakToken extends HtmlToken {

    private static final long serialVersionUID = 1402243198194034203L;

    public ParagraphBreakToken() {
        super(Type.PARAGRAPH_BREAK, null);
    }
}
