/*
 * Gives screens one place to get bible chapter HTML, fihirana text and display titles from the
 * application's data. A chapter goes through a reference check to get a verse range, then through
 * one shared AndroidHtmlWriter that is pointed at a fresh StringBuilder on each call. Fihirana
 * text is read from assets as a serialized String. fid, hid and cid are zero-based but shown
 * one-based, so cid 0 is titled with the book name and 1.
 */
package org.dralelia;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import org.dralelia.android.bridge.FihiranaInfo;
import org.dralelia.base.baiboly.model.BibleInfo;
import org.dralelia.base.baiboly.model.VerseFlow;
import org.dralelia.base.baiboly.query.ReferenceQueryUtil;
import org.dralelia.base.baiboly.query.VerseRange;

public class BUtil
{
    /**
     * ARGB ints whose alpha byte is FF, so both colours are fully opaque.
     */
    public static final int BLUE_FONT = 0xFF284B7E;
    public static final int GRAY_BG = 0xFFE0E0E0;

    private final BibleInfo bibleInfo;
    private final ArrayList<FihiranaInfo> findex;
    /**
     * One writer is reused, and loadChapter points it at a new builder before each run.
     */
    private final AndroidHtmlWriter htmlWriter;

    private final DraleLiaApplication app;

	public BUtil(DraleLiaApplication app)
    {
        this.app = app;
        this.findex = app.findex;
        this.htmlWriter = new AndroidHtmlWriter(app);
        this.bibleInfo = app.getBibleInfo();
    }

    public BibleInfo getBibleInfo()
    {
	    return bibleInfo;
    }

	public String getChapterTitle(int bid, int cid)
    {
    	return new StringBuilder(String.valueOf(bibleInfo.get(bid).name))
    		.append(" ").append(cid+1).toString();
	}
	
	public String getFihiranaRef(int fid, int hid)
    {
    	return new StringBuilder(String.valueOf(findex.get(fid).name))
    		.append(" ").append(String.valueOf(hid+1)).toString();
	}
	
	public String getFihiranaTitle(int fid, int hid)
    {
	    return findex.get(fid).titles[hid];
    }
	
	public ArrayList<FihiranaInfo> getFindex()
    {
    	return findex;
    }

    public String loadChapter(int bid, int cid)
    {
        StringBuilder sb = new StringBuilder();
        ReferenceQueryUtil rqutil = new ReferenceQueryUtil(bibleInfo, app.getLoader());
        VerseRange vrange = rqutil.validateReference(bid, String.valueOf(cid+1));
        // The range is checked using the one-based chapter string, then its chapter is set to the
        // zero-based cid before processing.
        vrange.setChapterId(cid);
        htmlWriter.setStringBuilder(sb);
        htmlWriter.processChapterVerses(bid, cid, vrange);
        return sb.toString();
    }

	public String loadFihirana(int fid, int hid)
    {
		try
		{
			String content = loadFihiranaInner(fid, hid);
			StringBuffer sb = new StringBuffer();
			// Wraps the text in a centred div of full width.
			sb.append("<div id=\"f\" align=\"center\" style=\"width: 100%;\"><p id=\"fp\">");
			sb.append(content);
			sb.append("</p></div>");
			return sb.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
    }

	public String loadFihiranaInner(int fid, int hid)
    {
		FihiranaInfo info = findex.get(fid);
		// The asset name is f/ plus the lower-cased short name and the one-based number, so hid 4
		// gives the suffix 5.
		final String filename = "f/" + info.shortName.toLowerCase() + String.valueOf(hid+1);
		try (InputStream s = app.getAssets().open(filename); ObjectInputStream in = new ObjectInputStream(s))
		{
			// The asset holds a single serialized String, and surrounding whitespace is trimmed.
			return ((String)in.readObject()).trim();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

    public String loadPlainVerse(int bid, int cid, int v)
    {
    	// The same plain text that the phrase search reads; "" for a verse the chapter lacks.
    	VerseFlow verse = app.getLoader().loadChapter(bibleInfo, bid, cid).get(v);
    	return verse == null ? "" : verse.getPlainText();
    }
}
