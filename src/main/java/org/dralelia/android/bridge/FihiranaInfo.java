/*
 * Serializable holder for two names, nb and an array of titles.
 */
package org.dralelia.android.bridge;

import java.io.Serializable;

public class FihiranaInfo implements Serializable {
    public String name;
    public String shortName;
    public int nb;
    public String[] titles;
}
