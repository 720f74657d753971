/*
 * Builds display samples from BUtil. The two-id form holds a Fihirana title, its reference and 0
 * as the third id; the three-id form holds the plain verse text and a reference made of the
 * chapter title, a colon and the verse id.
 */
package org.dralelia.user;

import org.dralelia.BUtil;

public class SampleUtil {
    private final BUtil butil;

    public SampleUtil(BUtil butil) {
        this.butil = butil;
    }

    public BcvSample sample(int fid, int hid) {
        String sample = butil.getFihiranaTitle(fid, hid);
        BcvSample bcvs = new BcvSample(fid, hid, 0, sample);
        bcvs.setRef(butil.getFihiranaRef(fid, hid));
        return bcvs;
    }

    public BcvSample sample(int bid, int cid, int vid) {
        String verse = butil.loadPlainVerse(bid, cid, vid);
        BcvSample bcvs = new BcvSample(bid, cid, vid, verse);
        bcvs.setRef(butil.getChapterTitle(bid, cid) + ":" + vid);
        return bcvs;
    }
}
