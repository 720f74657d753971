/*
 * A TITLE token holding its HTML; the no-argument form leaves html null.
 */
package org.dralelia.base.baiboly.model;

public class TitleToken extends HtmlToken {

    private static final long serialVersionUID = 5845992255862070530L;

    public TitleToken() {
        super(Type.TITLE);
    }

    public TitleToken(String html) {
        super(Type.TITLE, html);
    }
}
