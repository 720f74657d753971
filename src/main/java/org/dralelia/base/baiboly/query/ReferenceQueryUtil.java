/*
 * Turns a chapter-and-verse string for a given book into a sorted set of verse numbers, checking
 * each number against the book metadata in the BibleInfo. The constructor also indexes lowercased
 * book names to book ids. The resulting VerseRange holds a zero-based chapter id and one-based
 * verse numbers, which is what VerseFlowWriter reads to render text.
 */
package org.dralelia.base.baiboly.query;

import java.util.HashMap;
import java.util.Map;

import org.dralelia.base.baiboly.BaibolyLoader;
import org.dralelia.base.baiboly.model.BibleInfo;
import org.dralelia.base.baiboly.model.BookInfo;

public class ReferenceQueryUtil {

    /**
     * Matches a chapter number, optionally followed by a colon and comma-separated items, each a
     * number, an open or closed dash range, or empty, e.g. "3" or "3:1-5,7".
     */
    public static final String REFERENCE_PATTERN = "(\\d+)(:(\\d*-?\\d*)(,(\\d*-?\\d*))*)?";
    protected final Map<String, Integer> bookIds;
    protected final BibleInfo bibleInfo;
    protected final BaibolyLoader loader;

    public ReferenceQueryUtil(BibleInfo bibleInfo, BaibolyLoader loader) {
        this.bookIds = new HashMap<String, Integer>();
        this.bibleInfo = bibleInfo;
        this.loader = loader;
        for (BookInfo bookInfo : bibleInfo) {
            // Two names that differ only by case share one key, and the book met later in
            // iteration wins.
            bookIds.put(bookInfo.name.toLowerCase(), Integer.valueOf(bookInfo.bid));
        }
    }

    public BibleInfo getBibleInfo() {
        return bibleInfo;
    }

    /**
     * Parses a "chapter[:verses]" reference and checks it against the book's bounds.
     *
     * @param bookId
     * @param chapterVerseRef
     * @return the verses referenced in the chapter
     * @throws InvalidIndexException if the chapter or a verse is out of range
     */
    public VerseRange validateReference(int bookId, String chapterVerseRef) throws InvalidIndexException {
        VerseRange verseRange = new VerseRange();
        BookInfo bookInfo = bibleInfo.get(bookId);
        String chapterAndVerses[] = chapterVerseRef.split(":");
        // The reference is one-based, so "3:..." becomes chapter index 2; a non-numeric chapter
        // throws NumberFormatException rather than an InvalidIndexException.
        int chapterId = Integer.valueOf(chapterAndVerses[0]) - 1;
        if (chapterId < 0 || chapterId >= bookInfo.nb) {
            throw new InvalidChapterException(chapterId, 0, bookInfo.nb - 1);
        }
        verseRange.setChapterId(chapterId);
        // Used as the chapter's verse count, so valid verse numbers run from 1 to this value.
        int maxVerseIndex = bookInfo.chapterSize[chapterId];
        if (chapterAndVerses.length > 1) {
            String verseRanges[] = chapterAndVerses[1].split(",");
            for (String range : verseRanges) {
                if (range.contains("-")) {
                    // A bare dash selects every verse of the chapter.
                    if (range.equals("-")) {
                        verseRange.addRange(1, maxVerseIndex);
                    } else if (range.startsWith("-")) {
                        int to = Integer.parseInt(range.substring(1));
                        if (to > maxVerseIndex || to < 1) {
                            throw new InvalidVerseException(to, 1, maxVerseIndex);
                        }
                        verseRange.addRange(1, to);
                    } else if (range.endsWith("-")) {
                        // from the given verse until end
                        int from = Integer.parseInt(range.substring(0, range.length() - 1));
                        if (from > maxVerseIndex || from < 1) {
                            throw new InvalidVerseException(from, 1, maxVerseIndex);
                        }
                        verseRange.addRange(from, maxVerseIndex);
                    } else {
                        // A-B
                        String[] bounds = range.split("-");
                        int from = Integer.parseInt(bounds[0]);
                        int to = Integer.parseInt(bounds[1]);
                        if (from > maxVerseIndex || from < 1) {
                            throw new InvalidVerseException(from, 1, maxVerseIndex);
                        }
                        if (to > maxVerseIndex || to < 1) {
                            throw new InvalidVerseException(to, 1, maxVerseIndex);
                        }
                        // A reversed range such as "7-3" passes both checks, and addRange swaps
                        // the ends to add 3 to 7.
                        verseRange.addRange(from, to);
                    }
                } else {
                    // An empty item, as in "1,,2", fails here with NumberFormatException.
                    int vid = Integer.parseInt(range);
                    if (vid > maxVerseIndex || vid < 1) {
                        throw new InvalidVerseException(vid, 1, maxVerseIndex);
                    }
                    verseRange.add(vid);
                }
            }
        } else {
            // Reached for "3" and also for "3:", because split drops the trailing empty string, so
            // the whole chapter is selected.
            verseRange.addRange(1, maxVerseIndex);
        }
        return verseRange;
    }

}
