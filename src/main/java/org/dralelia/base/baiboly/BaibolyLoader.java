/*
 * Loads Bible metadata and book contents from streams that a subclass supplies, and can keep whole
 * books in an optional map keyed by language code, version code and book id. loadBibleInfo
 * deserializes the BibleInfo that every other call needs for its codes, chapter counts and chapter
 * offsets. loadBook reads a whole book and caches it. loadChapter reuses a cached book when
 * present and otherwise reads one chapter by skipping to its offset. Both paths decode chapters
 * with readChapterFlow, so they share one stream format.
 */
package org.dralelia.base.baiboly;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Map;

import org.dralelia.base.baiboly.model.BibleInfo;
import org.dralelia.base.baiboly.model.Book;
import org.dralelia.base.baiboly.model.BookInfo;
import org.dralelia.base.baiboly.model.ChapterFlow;
import org.dralelia.base.baiboly.model.CrossReferenceToken;
import org.dralelia.base.baiboly.model.HtmlToken;
import org.dralelia.base.baiboly.model.NoteToken;
import org.dralelia.base.baiboly.model.ParagraphBreakToken;
import org.dralelia.base.baiboly.model.TitleToken;
import org.dralelia.base.baiboly.model.VerseFlow;
import org.dralelia.base.baiboly.model.VerseNumberToken;
import org.dralelia.base.baiboly.model.VerseTextToken;

public abstract class BaibolyLoader {

    /**
     * Builds the cache key: languageCode "en", versionCode "v1" and bookId 3 give "en/v1/3".
     */
    public static String getUniqueBookKey(BibleInfo bibleInfo, int bookId) {
        return bibleInfo.getLanguageCode() + "/" + bibleInfo.getVersionCode() + "/" + bookId;
    }
    /**
     * Null turns caching off; only loadBook adds entries, and loadChapter only reads them.
     */
    private Map<String, Book> cache;

    public BaibolyLoader() {
        cache = null;
    }

    public BaibolyLoader(Map<String, Book> cache) {
        this.cache = cache;
    }

    public void flushCache() {
        if (cache != null)
            cache.clear();
    }

    /**
     * Returns null on any failure, including a read error or a wrong object type. The stream is
     * closed here.
     */
    public BibleInfo loadBibleInfo(String langCode, String versionCode) {
        BibleInfo bi = null;
        InputStream is = getInputStreamForBibleInfo(langCode, versionCode);
        try (is; ObjectInputStream ois = new ObjectInputStream(is)) {
            bi = (BibleInfo) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bi;
    }

    /**
     * On a miss the book is read in full and stored, so later loadChapter calls for any of its
     * chapters are served from memory.
     */
    public Book loadBook(BibleInfo bibleInfo, int bookId) {
        String uniqueBookKey = getUniqueBookKey(bibleInfo, bookId);
        Book book;
        if (cache != null) {
            book = cache.get(uniqueBookKey);
            if (book == null) {
                book = loadBookNoCache(bibleInfo, bookId);
                cache.put(uniqueBookKey, book);
            }
        } else {
            book = loadBookNoCache(bibleInfo, bookId);
        }
        return book;
    }

    /**
     * Reads chapters 0 to nb-1 in order from one stream into data, so a chapter's index in data
     * equals its chapter id; only bid and data are set. Returns an empty book when the stream is
     * null and null on a read error.
     */
    public Book loadBookNoCache(BibleInfo bibleInfo, int bookId) {
        Book book = new Book();
        book.setBid(bookId);

        ArrayList<ChapterFlow> data = new ArrayList<ChapterFlow>();
        book.setData(data);

        InputStream is = getInputStreamForBook(bibleInfo.getLanguageCode(), bibleInfo.getVersionCode(), bookId);
        DataInputStream dis = new DataInputStream(is);
        if (is == null)
            return book;

        try (dis) {
            for (int i = 0; i < bibleInfo.get(bookId).nb; i++) {
                ChapterFlow cf = new ChapterFlow();
                readChapterFlow(i, dis, cf);
                data.add(cf);
            }
        } catch (IOException e) {
            e.printStackTrace();
            book = null;
        }

        return book;
    }

    /**
     * chapterId is the 0-based index into the cached book's data; a chapter read from the stream
     * here is not added to the cache.
     */
    public ChapterFlow loadChapter(BibleInfo bibleInfo, int bookId, int chapterId) {
        ChapterFlow result = null;

        if (cache != null) {
            String uniqueBookKey = getUniqueBookKey(bibleInfo, bookId);
            Book book = cache.get(uniqueBookKey);
            if (book != null)
                result = book.getData().get(chapterId);
        }
        if (result == null) {
            result = loadChapterNoCache(bibleInfo, bookId, chapterId);
        }
        return result;
    }

    public void setCache(Map<String, Book> cache) {
        this.cache = cache;
    }

    protected ChapterFlow loadChapterNoCache(BibleInfo bibleInfo, int bookId, int chapterId) {
        BookInfo info = bibleInfo.get(bookId);
        InputStream is = getInputStreamForBook(bibleInfo.getLanguageCode(), bibleInfo.getVersionCode(), bookId);
        ChapterFlow result = new ChapterFlow();
        // A null stream gives an empty chapter, as it gives loadBookNoCache an empty book.
        if (is == null)
            return result;
        try (DataInputStream dis = new DataInputStream(is)) {
            // chapterOffsets holds byte positions from the start of the book stream, so skipping
            // that many bytes lands on the chapter's first type code.
            dis.skip(info.chapterOffsets[chapterId]);
            readChapterFlow(chapterId, dis, result);
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Each entry is a short type code and its payload: a UTF string for types 0, 1, 2, 5 and 8, a
     * short verse id for type 7, and nothing for 3 and 4; type 6 ends the chapter. Tokens gather
     * in the current VerseFlow, which is stored under its vid when the next verse id or the
     * chapter end arrives.
     */
    protected void readChapterFlow(int chapterId, DataInputStream dis, ChapterFlow result) throws IOException {
        result.setCid(chapterId);
        VerseFlow vf = null;
        while (true) {
            short tokenType = dis.readShort();
            if (tokenType == HtmlToken.Type.END_OF_CHAPTER.getValue())
                break;

            if (tokenType == HtmlToken.Type.VERSE_ID.getValue()) {
                if (vf != null) {
                    result.put(vf.getVid(), vf);
                }
                vf = new VerseFlow();
                vf.setVid(dis.readShort());
                continue;
            }
            switch (tokenType) {
                case 0:
                    vf.add(new TitleToken(dis.readUTF()));
                    break;
                case 1:
                    vf.add(new VerseTextToken(dis.readUTF()));
                    break;
                case 2:
                case 8:
                    String html = dis.readUTF();
                    NoteToken nt = new NoteToken(html);
                    // Only type 8 ties the note to the current verse; type 2 notes keep a null
                    // vid.
                    if (tokenType == HtmlToken.Type.NOTE_WITH_ANCHOR.getValue())
                        nt.setVid(vf.getVid());
                    vf.add(nt);
                    break;
                case 3:
                    vf.add(new ParagraphBreakToken());
                    break;
                case 4:
                    vf.add(new VerseNumberToken());
                    break;
                case 5:
                    vf.add(new CrossReferenceToken(dis.readUTF()));
                    break;
                // Other codes read no payload and add no token.
                default:
                    break;
            }
        }

        if (vf != null)
            result.put(vf.getVid(), vf);

    }

    /**
     * The stream must hold one serialized BibleInfo object.
     */
    protected abstract InputStream getInputStreamForBibleInfo(String langCode, String versionCode);

    /**
     * Called anew on every book or chapter read; the caller closes the returned stream.
     */
    protected abstract InputStream getInputStreamForBook(String langCode, String versionCode, int bookId);
}
