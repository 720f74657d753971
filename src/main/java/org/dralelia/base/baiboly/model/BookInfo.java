/*
 * Per-book metadata; the loaders read nb chapters and skip to a chapter by chapterOffsets, indexed
 * by chapter id.
 */
package org.dralelia.base.baiboly.model;

import java.io.Serializable;

public class BookInfo implements Serializable {

    private static final long serialVersionUID = 2491425963122116128L;
    public int bid;
    public int nb;
    public long[] chapterOffsets;
    public String name;
    public String shortName;
    public int[] chapterSize;
}
