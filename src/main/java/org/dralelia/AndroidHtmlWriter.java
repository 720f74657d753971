/*
 * Turns the verse events of BaibolyProcessor into HTML appended to a caller-supplied
 * StringBuilder. Verse numbers and text sit inside a verse element that stays open across
 * callbacks, and inVerseTag records whether one is open so that breaks, titles, new verses and
 * chapter end close it first. setStringBuilder must be called before processing starts. The flags
 * from setParams decide whether notes, titles and numbers are written and whether the output is
 * wrapped in p elements.
 */
package org.dralelia;

public class AndroidHtmlWriter extends AndroidBaibolyProcessor<Void, Void>
{
    private boolean inVerseTag;
    private StringBuilder sb;
    private boolean notes;
    private boolean titles;
    private boolean numbers;
    private boolean fullParagraph;

    public AndroidHtmlWriter(DraleLiaApplication app)
    {
        super(app);
        // Defaults: notes, titles and numbers are on, and verses are not grouped into paragraphs.
        setParams(true, true, true, false);
    }


    public void setParams(boolean notes, boolean titles, boolean numbers, boolean fullParagraph)
    {
        this.notes = notes;
        this.titles = titles;
        this.numbers = numbers;
        this.fullParagraph = fullParagraph;
    }

    public void setStringBuilder(StringBuilder sb)
    {
        this.sb = sb;
    }

    @Override
    protected void onNewVerse()
    {
        if (inVerseTag)
        {
            sb.append("</verse>");
            inVerseTag = false;
        }
        // Separate verses with a space if fullParagraph
        if (fullParagraph)
        {
            sb.append(" ");
        }
    }

    @Override
    protected void onNote(String data, boolean hasAnchor)
    {
        if (!notes) return;
        // Write note
        sb.append("<span class=\"note\"");
        if (hasAnchor)
        {
            // Set anchor to current verse in chapter
            sb.append(" id=\"v" + vid + "\"");
        }
        sb.append("> [");
        sb.append(data);
        sb.append("] </span>");
    }

    @Override
    protected void onParagraphBreak()
    {
        if (inVerseTag)
        {
            sb.append("</verse>");
            inVerseTag = false;
        }
        if (fullParagraph)
        {
            sb.append("</p><p>");
        }
    }

    @Override
    protected void onTitle(String data)
    {
        if (!titles) return;
        // Start new paragraph if fullParagraph
        if (inVerseTag)
        {
            sb.append("</verse>");
            inVerseTag = false;
        }
        // The paragraph is closed before the heading and reopened after it, since an h3 cannot sit
        // inside a p.
        if (fullParagraph)
        {
            sb.append("</p>");
        }
        sb.append("<h3 id=\"h" + vid + "\">");
        sb.append(data);
        sb.append("</h3>");
        if (fullParagraph)
        {
            sb.append("<p>");
        }
    }

    @Override
    protected void onVerseNumber()
    {
        if (!numbers) return;
        // The verse element opens here when the number comes first and in onVerseText otherwise,
        // so a verse gets one element whether or not numbers are shown.
        if (!inVerseTag)
        {
            inVerseTag = true;
            sb.append("<verse touch='yes' data=\"" + vid + "\">");
        }
        sb.append("<span class=\"n\" id=\"v" + vid + "\">");
        sb.append(String.valueOf(vid));
        sb.append("</span> ");
    }

    @Override
    protected void onVerseText(String data)
    {
        if (!inVerseTag)
        {
            inVerseTag = true;
            sb.append("<verse touch='yes' data=\"" + vid + "\">");
        }
        sb.append(data);
    }

    @Override
    protected void processChapterVersesStart()
    {
        if (fullParagraph)
        {
            sb.append("<p>");
        }
        // Clears state from any earlier chapter so the first verse opens a fresh element.
        inVerseTag = false;
    }

    @Override
    protected void processChapterVersesStop()
    {
        if (inVerseTag)
        {
            sb.append("</verse>");
            inVerseTag = false;
        }
        if (fullParagraph)
        {
            sb.append("</p>");
        }
    }

}
