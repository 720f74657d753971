/*
 * Holds the canonized query; canonize runs inside this constructor, before subclass fields are
 * set, so it may use only static state.
 */
package org.dralelia.base.baiboly.search.phrase;

public abstract class VersePhraseMatcher {

    protected String canonized;

    public VersePhraseMatcher(String query) {
        this.canonized = canonize(query);
    }

    public abstract String canonize(String query);

    public abstract String matches(String toMatch);

}
