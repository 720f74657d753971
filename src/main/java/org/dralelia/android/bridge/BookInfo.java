/*
 * Serializable holder for nb, two names and a chapterSize array.
 */
package org.dralelia.android.bridge;

import java.io.Serializable;

public class BookInfo implements Serializable {
    public int nb;
    public String name;
    public String shortName;
    public int[] chapterSize;
}
