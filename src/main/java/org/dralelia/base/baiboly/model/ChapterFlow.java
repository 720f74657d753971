package org.dralelia.base.baiboly.model;

import java.util.TreeMap;

/**
 * One chapter's verses keyed by verse id, in verse order.
 */
public class ChapterFlow extends TreeMap<Integer, VerseFlow> {

    private static final long serialVersionUID = 1L;

    private int cid;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

}
