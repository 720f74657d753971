/*
 * Contract for a filler: queue samples, call process, and receive the results through the
 * listener's per-sample or whole-set callback.
 */
package org.dralelia.user;

import java.util.Collection;
import java.util.Set;

public interface ISampleFiller {
    interface OnSampleFilledListener {
        void onSampleFilled(BcvSample sample);
        void onSamplesFilled(Set<BcvSample> samples);
    }

    void addSamples(Collection<BcvSample> e);

    void process();

    void setOnSampleFilledListener(OnSampleFilledListener listener);

}
