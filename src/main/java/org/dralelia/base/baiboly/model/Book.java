/*
 * A loaded book: its id, its names, and its chapter contents in data, where BaibolyLoader stores
 * chapter i at index i. BaibolyLoader fills only bid and data and leaves the names and nbVerses
 * unset.
 */
package org.dralelia.base.baiboly.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Book implements Serializable {

    private static final long serialVersionUID = -1090155956374259120L;
    private int bid;
    private String name;
    private String shortName;
    /**
     * Empty, not null, when the loader got no stream for the book.
     */
    private ArrayList<ChapterFlow> data;
    private ArrayList<Integer> nbVerses;

    public int getBid() {
        return bid;
    }

    public ArrayList<ChapterFlow> getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Integer> getNbVerses() {
        return nbVerses;
    }

    public String getShortName() {
        return shortName;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setData(ArrayList<ChapterFlow> data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNbVerses(ArrayList<Integer> nbVerses) {
        this.nbVerses = nbVerses;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

}
