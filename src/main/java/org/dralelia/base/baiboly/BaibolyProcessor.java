/*
 * Walks the same token stream as BaibolyLoader but, instead of building model objects, calls
 * overridable hooks for each token. A subclass supplies the stream and overrides hooks. It reads
 * bid, cid and vid to know the current position, and stores what it builds in resultC and resultB,
 * which the two walks return. For a whole book the hooks run in this order:
 * processBookChaptersStart; then, per chapter, processChapterVersesStart, onNewVerse, the token
 * hooks and onVerseEnd for each verse, then processChapterVersesStop; and last
 * processBookChaptersStop.
 */
package org.dralelia.base.baiboly;

import java.io.DataInputStream;
import java.io.IOException;

import org.dralelia.base.baiboly.model.BibleInfo;
import org.dralelia.base.baiboly.model.BookInfo;
import org.dralelia.base.baiboly.model.HtmlToken;
import org.dralelia.base.baiboly.query.VerseRange;

public abstract class BaibolyProcessor<C,B> {

    protected final BibleInfo info;
    /**
     * Position of the current walk, updated before the hooks run so they can read it.
     */
    protected BookInfo bookInfo;
    protected int bid;
    protected int cid;
    protected int vid;

    /**
     * The base class never assigns these; hooks fill them and the walks return them as they stand,
     * even after an IOException.
     */
    protected C resultC;
    protected B resultB;

    public BaibolyProcessor(BibleInfo info) {
        this.info = info;
    }

    /**
     * Chapters 0 to nb-1 are read in order from one stream, rewound to its mark first. An
     * IOException stops the walk early, but the stop hook still runs and resultB is returned.
     */
    public final B processBookChapters(int bid) {
        this.bid = bid;
        bookInfo = info.get(bid);
        DataInputStream dis = getDataInputStreamForBook();
        processBookChaptersStart();
        try {
            dis.reset();
            for (int i = 0; i < bookInfo.nb; i++) {
                cid = i;
                processC(cid, null, dis);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        processBookChaptersStop();
        return resultB;
    }

    /**
     * Skips to chapter cid's offset from the mark and walks only that chapter; a non-null vr
     * limits the hooks to verses it contains. The book start and stop hooks do not run here.
     */
    public final C processChapterVerses(int bid, int cid, VerseRange vr) {
        this.bid = bid;
        bookInfo = info.get(bid);
        DataInputStream dis = getDataInputStreamForBook();
        try {
            dis.reset();
            dis.skip(bookInfo.chapterOffsets[cid]);
            processC(cid, vr, dis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultC;
    }

    /**
     * The same stream may be returned on every call, because both walks reset it before use.
     */
    protected abstract DataInputStream getDataInputStreamForBook();

    protected void onNewVerse() {
    }

    protected void onNote(String html, boolean hasAnchor) {
    }

    protected void onParagraphBreak() {
    }

    protected void onTitle(String html) {
    }

    protected void onVerseEnd() {
    }

    protected void onVerseNumber() {
    }

    protected void onVerseText(String html) {
    }

    protected void onXRef(String html) {
    }

    protected void processBookChaptersStart() {
    }

    protected void processBookChaptersStop() {
    }

    protected void processChapterVersesStart() {
    }

    protected void processChapterVersesStop() {
    }

    /**
     * Reads one chapter's entries up to END_OF_CHAPTER and sends each to its hook, framed by the
     * chapter start and stop hooks.
     */
    private void processC(int cid, VerseRange vr, DataInputStream dis) throws IOException {
        this.cid = cid;
        processChapterVersesStart();
        boolean verseStarted = false;
        while (true) {
            short type = dis.readShort();
            if (type == HtmlToken.Type.END_OF_CHAPTER.getValue()) {
                break;
            } else if (type == HtmlToken.Type.VERSE_ID.getValue()) {
                // onVerseEnd pairs with onNewVerse, so it fires only for a verse whose id passed
                // the range check.
                if (verseStarted) {
                    onVerseEnd();
                    verseStarted = false;
                }
                vid = dis.readShort();
            }
            // Verses outside vr still have their string payloads read and dropped, so the stream
            // stays on the next type code. With vr holding only verse 3, verses 1 and 2 run no
            // hooks, but their text is consumed.
            if (vr != null && !vr.contains(vid)) {
                switch (type) {
                    case 0:
                    case 1:
                    case 2:
                    case 5:
                    case 8:
                        dis.readUTF();
                        break;
                    default:
                        break;
                }
                continue;
            }
            switch (type) {
                case 0:
                    onTitle(dis.readUTF());
                    break;
                case 1:
                    onVerseText(dis.readUTF());
                    break;
                case 2:
                    onNote(dis.readUTF(), false);
                    break;
                case 3:
                    onParagraphBreak();
                    break;
                case 4:
                    onVerseNumber();
                    break;
                case 5:
                    onXRef(dis.readUTF());
                    break;
                case 7:
                    onNewVerse();
                    verseStarted = true;
                    break;
                case 8:
                    onNote(dis.readUTF(), true);
                    break;
                default:
                    break;
            }
        }

        if (verseStarted) {
            onVerseEnd();
        }
        processChapterVersesStop();
    }

}
