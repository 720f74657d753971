/*
 * Holds a book, chapter and verse id together with a display reference and sample text. Identity,
 * equality and ordering all come from the packed number (bid * 1000 + cid) * 1000 + vid, so ref
 * and sample never affect them.
 */
package org.dralelia.user;

import java.io.Serializable;

public class BcvSample implements Serializable, Comparable<BcvSample> {
    public BcvSample() {
    }

    public BcvSample(int bid, int cid, int vid) {
        this.bid = bid;
        this.cid = cid;
        this.vid = vid;
    }

    public BcvSample(int bid, int cid, int vid, String sample) {
        this(bid, cid, vid);
        this.sample = sample;
    }

    @Override
    public int compareTo(BcvSample another) {
        // Orders by the difference of packed numbers, e.g. (1,2,3) = 1002003 sorts before (1,2,4)
        // = 1002004.
        return hashCode() - another.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Any object with the same hash code counts as equal, whatever its type.
        return (o != null) && (o.hashCode() == hashCode());
    }

    public int getBid() {
        return bid;
    }

    public int getCid() {
        return cid;
    }

    public String getRef() {
        return ref;
    }

    public String getSample() {
        return sample;
    }

    public int getVid() {
        return vid;
    }

    @Override
    public int hashCode() {
        // For example, bid 2, cid 10, vid 7 gives 2010007; values stay distinct only while cid and
        // vid are below 1000.
        return (bid * 1000 + cid) * 1000 + vid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    @Override
    public String toString() {
        return ref;
    }

    private int bid;
    private int cid;
    private int vid;
    private String ref;
    private String sample;
}
