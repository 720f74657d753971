/*
 * Signals a verse number outside a chapter's one-based range, 1 to the verse count.
 */
package org.dralelia.base.baiboly.query;

public class InvalidVerseException extends InvalidIndexException {

    public InvalidVerseException(int arg, int min, int max) {
        super(arg, min, max);
    }

}
