/*
 * Unchecked exception that records a rejected index and its inclusive allowed bounds; no message
 * is set, so handlers read the three getters instead.
 */
package org.dralelia.base.baiboly.query;

public class InvalidIndexException extends IndexOutOfBoundsException {

    private final int arg;
    private final int min;
    private final int max;

    public InvalidIndexException(int arg, int min, int max) {
        this.arg = arg;
        this.min = min;
        this.max = max;
    }

    public int getArg() {
        return arg;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

}
