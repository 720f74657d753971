/*
 * Fills in the text of BcvSample entries. addSamples groups them by chapter and process then reads
 * each chapter's chosen verses through the inherited processor hooks. addSamples must run before
 * process. process walks the chapters in ascending key order. For each chapter, the start hook
 * picks that chapter's samples, and each new verse moves to the next sample. Verse text is
 * collected until the next verse or the stop hook stores it, and the stop hook then notifies the
 * listener with that chapter's set.
 */
package org.dralelia.user;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

import org.dralelia.AndroidBaibolyProcessor;
import org.dralelia.DraleLiaApplication;
import org.dralelia.base.baiboly.query.VerseRange;

public class BaibolySampleFiller extends AndroidBaibolyProcessor<TreeSet<BcvSample>, Void> implements ISampleFiller {
    public BaibolySampleFiller(DraleLiaApplication app) {
        super(app);
    }

    @Override
    public void addSamples(Collection<BcvSample> newSamples) {
        for (BcvSample s : newSamples) {
            // The chapter key is bid * 1000 + cid, e.g. book 40, chapter 5 gives 40005; cid must
            // stay below 1000 for keys to be distinct.
            int key = getKeyForSample(s);
            TreeSet<BcvSample> set = samples.get(key);
            if (set == null) {
                set = new TreeSet<BcvSample>();
                samples.put(key, set);
            }
            set.add(s);
            TreeSet<Integer> chapterVids = vids.get(key);
            if (chapterVids == null) {
                chapterVids = new TreeSet<Integer>();
                vids.put(key, chapterVids);
            }
            chapterVids.add(s.getVid());
        }
    }

    @Override
    public void process() {
        for (Integer key : vids.keySet()) {
            // Splits the key back into its parts: 40005 / 1000 = 40 and 40005 % 1000 = 5.
            int bid = key / 1000;
            int cid = key % 1000;
            final TreeSet<Integer> verseIds = vids.get(key);
            // The range reports only this chapter's collected verse ids as contained.
            VerseRange vr = new VerseRange() {
                @Override
                public boolean contains(Object object) {
                    return verseIds.contains(object);
                }
            };
            vr.setChapterId(cid);
            processChapterVerses(bid, cid, vr);
        }
    }

    @Override
    public void setOnSampleFilledListener(OnSampleFilledListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onNewVerse() {
        finalizeSample();
        // Pairs each new verse with the next sample. Within one chapter the set is ordered by vid,
        // so the verses reported must match the samples one to one, in ascending vid order.
        currentSample = samplesIterator.next();
        sb = new StringBuilder();
    }

    @Override
    protected void onVerseText(String data) {
        // Each piece is preceded by a space, which finalizeSample strips, so "a" then "b" becomes
        // "a b".
        sb.append(" ");
        sb.append(data);
    }

    @Override
    protected void processChapterVersesStart() {
        // Uses the inherited bid and cid of the chapter now being processed, in the same key form
        // as addSamples.
        final int key = bid * 1000 + cid;
        resultC = samples.get(key);
        samplesIterator = resultC.iterator();
        currentSample = null;
        sb = null;
    }

    @Override
    protected void processChapterVersesStop() {
        finalizeSample();
        if (listener != null) {
            listener.onSamplesFilled(resultC);
        }
    }

    private void finalizeSample() {
        if (currentSample != null) {
            // substring(1) drops the leading space added by onVerseText.
            currentSample.setSample(sb.toString().substring(1));
        }
    }

    private int getKeyForSample(BcvSample s) {
        return s.getBid() * 1000 + s.getCid();
    }

    private final TreeMap<Integer, TreeSet<BcvSample>> samples = new TreeMap<Integer, TreeSet<BcvSample>>();
    private final TreeMap<Integer, TreeSet<Integer>> vids = new TreeMap<Integer, TreeSet<Integer>>();
    private OnSampleFilledListener listener;

    private BcvSample currentSample;
    private Iterator<BcvSample> samplesIterator;
    private StringBuilder sb;
}
