/*
 * Signals a chapter outside a book's range; argument and bounds are zero-based.
 */
package org.dralelia.base.baiboly.query;

public class InvalidChapterException extends InvalidIndexException {

    public InvalidChapterException(int arg, int min, int max) {
        super(arg, min, max);
    }

}
