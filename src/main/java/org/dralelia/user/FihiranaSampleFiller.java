/*
 * Collects samples in a sorted set; process fills each one's text through SampleUtil and then
 * passes the whole set to the listener in one call.
 */
package org.dralelia.user;

import java.util.Collection;
import java.util.TreeSet;

import org.dralelia.BUtil;

public class FihiranaSampleFiller implements ISampleFiller {

    private final SampleUtil sampleUtil;
    /**
     * Sorted set, so samples that compare equal are kept once; nothing is removed, so each process
     * call refills every sample added so far.
     */
    private final TreeSet<BcvSample> samples = new TreeSet<BcvSample>();

    private OnSampleFilledListener listener;

    public FihiranaSampleFiller(BUtil butil) {
        sampleUtil = new SampleUtil(butil);
    }

    @Override
    public void addSamples(Collection<BcvSample> newSamples) {
        this.samples.addAll(newSamples);
    }

    @Override
    public void process() {
        for (BcvSample s : samples) {
            String sampleText = sampleUtil.sample(s.getBid(), s.getCid()).getSample();
            s.setSample(sampleText);
        }
        if (listener != null) {
            listener.onSamplesFilled(samples);
        }
    }

    @Override
    public void setOnSampleFilledListener(OnSampleFilledListener listener) {
        this.listener = listener;
    }

}
