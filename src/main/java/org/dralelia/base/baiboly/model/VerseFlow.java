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

    public void setVid(int vid) {
        this.vid = vid;
    }

}
