/*
 * Renders the selected verses of one chapter as HTML into a caller-supplied buffer. write loads
 * the chapter through the loader and can wrap everything in a paragraph. It passes each selected
 * verse that the chapter contains, in ascending order, to writeVerseFlow. That method walks the
 * verse's tokens and, steered by four flags, emits titles, verse spans, numbers, notes and
 * paragraph breaks, opening and closing its own span so the markup stays nested.
 */
package org.dralelia.base.baiboly.query;

import org.dralelia.base.baiboly.BaibolyLoader;
import org.dralelia.base.baiboly.model.BibleInfo;
import org.dralelia.base.baiboly.model.ChapterFlow;
import org.dralelia.base.baiboly.model.HtmlToken;
import org.dralelia.base.baiboly.model.HtmlToken.Type;
import org.dralelia.base.baiboly.model.NoteToken;
import org.dralelia.base.baiboly.model.VerseFlow;

public class VerseFlowWriter {

    private final BaibolyLoader loader;

    public VerseFlowWriter(BaibolyLoader loader) {
        this.loader = loader;
    }

    /**
     * The range's chapter id must be zero-based, as validateReference sets it; verse numbers with
     * no entry in the loaded chapter are skipped silently.
     */
    public void write(BibleInfo bibleInfo, int bookId, VerseRange range, StringBuffer target, boolean notes, boolean titles, boolean numbers,
            boolean fullParagraph) {
        ChapterFlow source = loader.loadChapter(bibleInfo, bookId, range.getChapterId());
        if (fullParagraph) {
            target.append("<p>");
        }
        for (Integer vid : range) {
            VerseFlow verseFlow = source.get(vid);
            if (verseFlow != null) {
                writeVerseFlow(verseFlow, target, notes, titles, numbers, fullParagraph);
            }
        }
        if (fullParagraph) {
            target.append("</p>");
        }
    }

    /**
     * inVerseTag records whether a verse span is open; block-level tokens close it first, and it
     * is closed at the end. With numbers on, verse 3 gives a verse span with n set to 3, holding a
     * number span with id v3, the digit 3 and a space, then the text.
     */
    private void writeVerseFlow(VerseFlow verseFlow, StringBuffer sb, boolean notes, boolean titles, boolean numbers, boolean fullParagraph) {
        int vid = verseFlow.getVid();
        Type previous = null;
        boolean inVerseTag = false;
        for (HtmlToken ht : verseFlow) {
            switch (ht.getType()) {
                // When fullParagraph is on, a title closes the current paragraph and reopens one
                // after the heading, so the heading never sits inside a paragraph.
                case TITLE:
                    if (titles) {
                        if (inVerseTag) {
                            sb.append("</span>");
                            inVerseTag = false;
                        }
                        if (fullParagraph) {
                            sb.append("</p>");
                        }
                        sb.append("<h3 id=\"v" + vid + "\">");
                        sb.append(ht.getHtml());
                        sb.append("</h3>");
                        if (fullParagraph) {
                            sb.append("<p>");
                        }
                    }
                    break;
                case VERSE_TEXT:
                    if (!inVerseTag) {
                        inVerseTag = true;
                        sb.append("<span class=\"verse\" n=\"" + vid + "\">");
                    }

                    // previous is set even for skipped tokens, so text after a note still gets a
                    // space when notes are hidden.
                    if (Type.NOTE.equals(previous)) {
                        sb.append(" ");
                    }
                    sb.append(ht.getHtml());
                    break;
                case NOTE:
                    if (notes) {
                        NoteToken nt = (NoteToken) ht;
                        sb.append("<span class=\"note\"");
                        // The note's own verse id, when present, becomes an anchor id; otherwise
                        // the span has no id.
                        if (nt.getVid() != null) {
                            sb.append(" id=\"v" + nt.getVid() + "\"");
                        }
                        sb.append("> [");
                        sb.append(ht.getHtml());
                        sb.append("] </span>");
                    }
                    break;
                // The break closes the verse span so the paragraph can end; the next text token
                // opens a new span with the same verse number.
                case PARAGRAPH_BREAK:
                    if (inVerseTag) {
                        sb.append("</span>");
                        inVerseTag = false;
                    }
                    if (fullParagraph) {
                        sb.append("</p><p>");
                    }
                    break;
                case VERSE_NUMBER:
                    if (numbers) {
                        if (!inVerseTag) {
                            inVerseTag = true;
                            sb.append("<span class=\"verse\" n=\"" + vid + "\">");
                        }
                        sb.append("<span class=\"n\" id=\"v" + vid + "\">");
                        sb.append(String.valueOf(vid));
                        sb.append("</span> ");
                    }
                    break;
                default:
                    break;
            }
            previous = ht.getType();
        }
        if (inVerseTag) {
            sb.append("</span>");
        }
        if (fullParagraph) {
            // Separates consecutive verses within one paragraph.
            sb.append(" ");
        }
    }
}
