package org.dralelia.base.baiboly.model;

import java.util.ArrayList;

/**
 * One verse's tokens in stream order.
 */
public class VerseFlow extends ArrayList<HtmlToken> {

    private static final long serialVersionUID = 1L;

    private int vid;

    public int getVid() {
        return vid;
    }

    /**
     * The verse's text tokens joined with spaces, so adjacent tokens do not fuse into one word.
     */
    public String getPlainText() {
        StringBuilder sb = new StringBuilder();
        for (HtmlToken ht : this) {
            if (HtmlToken.Type.VERSE_TEXT.equals(ht.getType())) {
                sb.append(" ").append(ht.getHtml());
            }
        }
        return sb.toString().trim();
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

}
